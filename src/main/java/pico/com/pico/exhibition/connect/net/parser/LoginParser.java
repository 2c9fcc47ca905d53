/*
 * Unwraps user replies. PICOParser reads the envelope, and only on SUCCESS_CODE is the data field
 * parsed as one object and set as the result.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import pico.com.pico.exhibition.connect.Model.UserDetailInfo;
import pico.com.pico.exhibition.connect.Model.UserInfoModel;

public class LoginParser extends BaseParser {
    public static PICOBaseModel getUserInfoParser(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            UserInfoModel userModel = JSON.parseObject(baseModel.getData(),UserInfoModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
    /**
     * Handles the envelope the same way as getUserInfoParser, but the data field becomes one
     * UserDetailInfo.
     */
    public static PICOBaseModel getUserDetailInfoParser(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            UserDetailInfo userModel = JSON.parseObject(baseModel.getData(),UserDetailInfo.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
}
