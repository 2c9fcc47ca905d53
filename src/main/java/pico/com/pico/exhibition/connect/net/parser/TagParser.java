/*
 * Parses the questionnaire response. After the inherited PICOParser reads the envelope, the data
 * of a SUCCESS_CODE response is mapped as a JSON array into a List of QuestionnaireModel and set
 * as the result.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import java.util.List;

import pico.com.pico.exhibition.connect.Model.QuestionnaireModel;

/**
 * TODO 标签解析
 */

public class TagParser extends BaseParser {
    /**
     * 首页标签
     */
    public static PICOBaseModel getQuestionnaire(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            List<QuestionnaireModel> userModel = JSON.parseArray(model.getData(), QuestionnaireModel.class);
            model.setResult(userModel);
        }
        return model;
    }
}
