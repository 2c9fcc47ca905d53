/*
 * Parses the tag list response. The inherited PICOParser reads the envelope, and only on
 * SUCCESS_CODE is the data mapped as a JSON array into a List of TagModel and set as the result.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import java.util.List;

import pico.com.pico.exhibition.connect.Model.TagModel;

/**
 * TODO 标签列表
 */

public class TagsParser extends BaseParser {
    /**
     * 个性化标签
     */
    public static PICOBaseModel getTagListData(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            List<TagModel> userModel = JSON.parseArray(model.getData(), TagModel.class);
            model.setResult(userModel);
        }
        return model;
    }
}
