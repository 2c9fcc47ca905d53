/*
 * Unwraps e-mail template and message history replies. Each method reads the envelope with
 * PICOParser, and only when the code equals SUCCESS_CODE does it parse the data field with
 * fastjson and store it as the result. Any other code leaves the result unset by these methods.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import java.util.List;

import pico.com.pico.exhibition.connect.Model.EMailModel;
import pico.com.pico.exhibition.connect.Model.FriendMessageDetailModel;

public class EMailParser extends BaseParser {
    /**
     * Expects one JSON object, so the result is a single EMailModel.
     */
    public static PICOBaseModel getContactsEMailData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            EMailModel eMailModel = JSON.parseObject(baseModel.getData(), EMailModel.class);
            baseModel.setResult(eMailModel);
        }
        return baseModel;
    }
    /**
     * Parses exactly as MessageParser.getContactsMessageHistoryData does, giving a List of
     * FriendMessageDetailModel.
     */
    public static PICOBaseModel getContactsMessageHistoryData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            List<FriendMessageDetailModel> modelList = JSON.parseArray(baseModel.getData(), FriendMessageDetailModel.class);
            baseModel.setResult(modelList);
        }
        return baseModel;
    }
}
