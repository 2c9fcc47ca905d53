/*
 * Turns raw schedule replies into PICOBaseModel objects, and each method follows one pattern.
 * BaseParser's PICOParser reads the envelope, and only when its code equals SUCCESS_CODE is the
 * data field parsed with fastjson into the method's model type and stored as the result. On any
 * other code the envelope comes back with no result set here, so callers check the code before
 * casting getResult to the list or object type the method reads.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import java.util.List;

import pico.com.pico.exhibition.connect.Model.ScheduleCollectionResultModel;
import pico.com.pico.exhibition.connect.Model.ScheduleEventDetailModel;
import pico.com.pico.exhibition.connect.Model.ScheduleEventModel;
import pico.com.pico.exhibition.connect.Model.ScheduleModel;
import pico.com.pico.exhibition.connect.Model.ScheduleSublistTitleModel;

public class DayParser extends BaseParser {
    /**
     * Expects the data field to hold a JSON array; the result is a List of ScheduleModel.
     */
    public static PICOBaseModel getScheduleListData(String data){
        PICOBaseModel model = PICOParser(data);
        if(model.getCode() == SUCCESS_CODE){
            List<ScheduleModel> userModel = JSON.parseArray(model.getData(), ScheduleModel.class);
            model.setResult(userModel);
        }
        return model;
    }
    public static PICOBaseModel getScheduleSearchListData(String data){
        PICOBaseModel model = PICOParser(data);
        if(model.getCode() == SUCCESS_CODE){
            List<ScheduleEventModel> userModel = JSON.parseArray(model.getData(), ScheduleEventModel.class);
            model.setResult(userModel);
        }
        return model;
    }
    /**
     * Reads a single object, not a list: the result is one ScheduleEventDetailModel.
     */
    public static PICOBaseModel getScheduleSearchDetailData(String data){
        PICOBaseModel model = PICOParser(data);
        if(model.getCode() == SUCCESS_CODE){
            ScheduleEventDetailModel userModel = JSON.parseObject(model.getData(), ScheduleEventDetailModel.class);
            model.setResult(userModel);
        }
        return model;
    }
    public static PICOBaseModel getScheduleSublistData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            List<ScheduleSublistTitleModel> userModel = JSON.parseArray(baseModel.getData(), ScheduleSublistTitleModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
    /**
     * Parses the data field as one ScheduleCollectionResultModel, whereas getMyRemindData below
     * reads the same type as a list, so callers must cast the two results differently.
     */
    public static PICOBaseModel getScheduleCollectionResult(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            ScheduleCollectionResultModel userModel = JSON.parseObject(baseModel.getData(), ScheduleCollectionResultModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
    public static PICOBaseModel getMyRemindData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            List<ScheduleCollectionResultModel> userModel = JSON.parseArray(baseModel.getData(), ScheduleCollectionResultModel.class);
            baseModel.setResult(userModel);
        }
        return baseModel;
    }
}
