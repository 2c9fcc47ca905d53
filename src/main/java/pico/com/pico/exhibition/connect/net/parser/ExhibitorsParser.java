/*
 * Unwraps exhibitor replies. PICOParser reads the envelope, and only when its code equals
 * SUCCESS_CODE is the data field parsed with fastjson and stored as the result. Otherwise the
 * model is returned with no result set here.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import java.util.List;

import pico.com.pico.exhibition.connect.Model.ExhibitionFilterModel;
import pico.com.pico.exhibition.connect.Model.ExhibitionListInfoModel;
import pico.com.pico.exhibition.connect.Model.ExhibitionModel;

public class ExhibitorsParser extends BaseParser {
    /**
     * Reads the list reply as one ExhibitionListInfoModel object, not as a JSON array, so
     * getResult must be cast to that type.
     */
    public static PICOBaseModel getListData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            ExhibitionListInfoModel userModel = JSON.parseObject(baseModel.getData(), ExhibitionListInfoModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
    public static PICOBaseModel getDetailData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            ExhibitionModel userModel = JSON.parseObject(baseModel.getData(), ExhibitionModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
    /**
     * Only this method here expects an array; its result is a List of ExhibitionFilterModel.
     */
    public static PICOBaseModel getFilterListData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            List<ExhibitionFilterModel> userModel = JSON.parseArray(baseModel.getData(),ExhibitionFilterModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
}
