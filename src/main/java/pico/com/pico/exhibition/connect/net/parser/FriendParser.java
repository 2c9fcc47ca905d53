/*
 * Unwraps contact replies. PICOParser reads the envelope, and only on SUCCESS_CODE is the data
 * field parsed with fastjson and stored as the result. Any other code leaves the result unset by
 * these methods.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import java.util.List;

import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.RelationModel;

public class FriendParser extends BaseParser {
    /**
     * ContactsModel serves here as the list element type and in getContactsDetailData as a single
     * object.
     */
    public static PICOBaseModel getContactsListData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            List<ContactsModel> userModel = JSON.parseArray(baseModel.getData(),ContactsModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
    public static PICOBaseModel getContactsDetailData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            ContactsModel userModel = JSON.parseObject(baseModel.getData(), ContactsModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
    /**
     * Despite the word Detail in its name, this reads an array into a List of RelationModel.
     */
    public static PICOBaseModel getrelationlistDetailData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            List<RelationModel> userModel = JSON.parseArray(baseModel.getData(), RelationModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
}
