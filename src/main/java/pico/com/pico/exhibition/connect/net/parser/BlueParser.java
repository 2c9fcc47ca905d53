/*
 * Turns a raw server reply into a PICOBaseModel. Only when its code equals SUCCESS_CODE is the
 * data field parsed as one PickBlueModel and stored as the result.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import pico.com.pico.exhibition.connect.Model.PickBlueModel;

public class BlueParser extends BaseParser {
    public static PICOBaseModel pickupinfo(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            PickBlueModel userModel = JSON.parseObject(baseModel.getData(), PickBlueModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
}
