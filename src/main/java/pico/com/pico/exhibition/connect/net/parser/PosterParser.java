/*
 * Turns a raw JSON response into a PICOBaseModel through the inherited PICOParser, then, only when
 * its code equals SUCCESS_CODE, maps the data field to a List of PosterModel and stores it as the
 * result.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import java.util.List;

import pico.com.pico.exhibition.connect.Model.PosterModel;

/**
 * TODO 海报
 */

public class PosterParser extends BaseParser {
    public static PICOBaseModel getPosterData(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            List<PosterModel> userModel = JSON.parseArray(model.getData(), PosterModel.class);
            model.setResult(userModel);
        }
        return model;
    }


}
