/*
 * Unwraps home page replies. Each method reads the envelope with PICOParser, and only when the
 * code equals SUCCESS_CODE does it parse the data field as a JSON array and store the list as the
 * result. Any other code returns the envelope with no result set here.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import java.util.List;

import pico.com.pico.exhibition.connect.Model.BannerModel;
import pico.com.pico.exhibition.connect.Model.HomerSearchChildrenModel;
import pico.com.pico.exhibition.connect.Model.HomerSearchModel;

public class HomeParser extends BaseParser {
    /**
     * Result is a List of BannerModel.
     */
    public static PICOBaseModel getHomerBannerData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            List<BannerModel> modelList = JSON.parseArray(baseModel.getData(),BannerModel.class);
            baseModel.setResult(modelList);
        }
        return baseModel;
    }
    /**
     * Search results are a List of HomerSearchModel, the same element type
     * getHomerRecommendAllData uses.
     */
    public static PICOBaseModel getHomerSearchData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            List<HomerSearchModel> modelList = JSON.parseArray(baseModel.getData(),HomerSearchModel.class);
            baseModel.setResult(modelList);
        }
        return baseModel;
    }
    /**
     * Reads recommendations as HomerSearchChildrenModel elements, unlike the search and
     * recommend-all methods, which read HomerSearchModel.
     */
    public static PICOBaseModel getHomerRecommendData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            List<HomerSearchChildrenModel> modelList = JSON.parseArray(baseModel.getData(),HomerSearchChildrenModel.class);
            baseModel.setResult(modelList);
        }
        return baseModel;
    }
    public static PICOBaseModel getHomerRecommendAllData(String data){
        PICOBaseModel baseModel = PICOParser(data);
        if(baseModel.getCode() == SUCCESS_CODE){
            List<HomerSearchModel> modelList = JSON.parseArray(baseModel.getData(),HomerSearchModel.class);
            baseModel.setResult(modelList);
        }
        return baseModel;
    }

}
