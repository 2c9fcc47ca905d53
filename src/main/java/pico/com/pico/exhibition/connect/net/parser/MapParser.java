/*
 * Unwraps a map reply. PICOParser reads the envelope, and only on SUCCESS_CODE is the data field
 * parsed as one MapUrlModel and set as the result.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import pico.com.pico.exhibition.connect.Model.MapUrlModel;

public class MapParser extends BaseParser {
    public static PICOBaseModel mapParser(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            MapUrlModel userModel = JSON.parseObject(baseModel.getData(),MapUrlModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
}
