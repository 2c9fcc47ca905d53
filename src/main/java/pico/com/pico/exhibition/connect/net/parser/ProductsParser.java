/*
 * Three static parsers share one pattern. The inherited PICOParser reads the response envelope,
 * and only when its code equals SUCCESS_CODE is the data string mapped with fastjson and attached
 * through setResult. The list call yields one ProductsListInfoModel object, the detail call yields
 * a ProductsModel, and the tag filter yields a List of ExhibitionFilterModel.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import java.util.List;

import pico.com.pico.exhibition.connect.Model.ExhibitionFilterModel;
import pico.com.pico.exhibition.connect.Model.ProductsListInfoModel;
import pico.com.pico.exhibition.connect.Model.ProductsModel;

/**
 * TODO 展览解析
 */

public class ProductsParser extends BaseParser {
    /**
     * 获取我的展会列表
     */
    public static PICOBaseModel getListData(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        // On any other code the result is not set here and the model is returned as parsed, so
        // callers should check getCode before using the result.
        if (model.getCode() == SUCCESS_CODE) {
            ProductsListInfoModel userModel = JSON.parseObject(model.getData(), ProductsListInfoModel.class);
            model.setResult(userModel);
        }
        return model;
    }

    /**
     * 获取我的展会、产品详情
     */
    public static PICOBaseModel getDetailData(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {

            ProductsModel userModel = JSON.parseObject(model.getData(), ProductsModel.class);
            model.setResult(userModel);
        }
        return model;
    }

    /**
     * 获取标签搜索列表
     */
    public static PICOBaseModel getFilterListData(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            List<ExhibitionFilterModel> userModel = JSON.parseArray(model.getData(), ExhibitionFilterModel.class);
            model.setResult(userModel);
        }
        return model;
    }
}
