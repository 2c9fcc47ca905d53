/*
 * Parses user-related responses with one shared pattern. The inherited PICOParser reads the
 * envelope, and only when the code equals SUCCESS_CODE is the data mapped with fastjson and stored
 * through setResult. The user's own card and QR code come back as single objects (ContactsModel,
 * QrCodeModel), while materials and collections come back as lists (MaterialModel,
 * HomerSearchModel), so each caller must cast the result to its method's type.
 */
package pico.com.pico.exhibition.connect.net.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;

import java.util.List;

import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.HomerSearchModel;
import pico.com.pico.exhibition.connect.Model.MaterialModel;
import pico.com.pico.exhibition.connect.Model.QrCodeModel;

/**
 * TODO 用户信息
 */

public class UserParser extends BaseParser {
    /**
     * 个人名片
     */
    public static PICOBaseModel getUserInfoParser(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            // The user's own card reuses ContactsModel, so it is read as one JSON object.
            ContactsModel userModel = JSON.parseObject(model.getData(), ContactsModel.class);
            model.setResult(userModel);
        }
        return model;
    }

    /**
     * 资料管理
     */
    public static PICOBaseModel getMaterialsData(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            List<MaterialModel> userModel = JSON.parseArray(model.getData(), MaterialModel.class);
            model.setResult(userModel);
        }
        return model;
    }

    /**
     * 我的二维码
     */
    public static PICOBaseModel getQrCode(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            QrCodeModel userModel = JSON.parseObject(model.getData(), QrCodeModel.class);
            model.setResult(userModel);
        }
        return model;
    }

    /**
     * 我的收藏
     */
    public static PICOBaseModel getMyCollectionData(String jsonStr) {
        PICOBaseModel model = PICOParser(jsonStr);
        if (model.getCode() == SUCCESS_CODE) {
            // Collection entries are mapped to HomerSearchModel, so the data must be a JSON array
            // of objects with that shape.
            List<HomerSearchModel> userModel = JSON.parseArray(model.getData(), HomerSearchModel.class);
            model.setResult(userModel);
        }
        return model;
    }
}
