/*
 * Unwraps a photo reply. PICOParser reads the envelope, and only on SUCCESS_CODE is the data field
 * parsed as one PhotoModel and set as the result.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import pico.com.pico.exhibition.connect.Model.PhotoModel;

public class PhotoParser extends BaseParser {
    public static PICOBaseModel getPhotoData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            PhotoModel userModel = JSON.parseObject(baseModel.getData(), PhotoModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
}
