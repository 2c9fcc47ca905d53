/*
 * Unwraps a device reply. PICOParser reads the envelope, and only on SUCCESS_CODE is the data
 * field parsed as one DeviceModel and set as the result.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import pico.com.pico.exhibition.connect.Model.DeviceModel;

public class DeviceParser extends BaseParser {
    public static PICOBaseModel getUserDevice(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            DeviceModel userModel = JSON.parseObject(baseModel.getData(), DeviceModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
}
