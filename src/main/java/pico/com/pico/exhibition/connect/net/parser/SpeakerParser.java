/*
 * Parses speaker responses. The inherited PICOParser reads the envelope, and on SUCCESS_CODE the
 * data becomes either a List of SpeakerDetailModel or a single SpeakerDetailModel, which is set as
 * the result.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import java.util.List;

import pico.com.pico.exhibition.connect.Model.SpeakerDetailModel;

/**
 * TODO 嘉宾解析
 */

public class SpeakerParser extends BaseParser {
    /**
     * 获取嘉宾列表
     */
    public static PICOBaseModel getSpeakerListData(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            List<SpeakerDetailModel> userModel = JSON.parseArray(model.getData(), SpeakerDetailModel.class);
            model.setResult(userModel);
        }
        return model;
    }

    /**
     * 获取嘉宾详情
     */
    public static PICOBaseModel getSpeakerLDetailData(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            // The detail call maps to the same SpeakerDetailModel class as each list entry, so
            // here the data must be one JSON object rather than an array.
            SpeakerDetailModel userModel = JSON.parseObject(model.getData(), SpeakerDetailModel.class);
            model.setResult(userModel);
        }
        return model;
    }
}
