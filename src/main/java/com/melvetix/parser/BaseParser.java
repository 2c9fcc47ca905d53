package com.melvetix.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.BaseModel;
import com.melvetix.model.PICOBaseModel;

/**
 * 返回Json解析
 */

public class BaseParser {

    public static final int SUCCESS_CODE = 200; // 后台请求成功代码

    /**
     * Maps the whole response body onto the model class; malformed JSON makes fastjson throw
     * rather than return a partial model.
     */
    public static BaseModel parser(String response) {
        BaseModel baseModel = JSON.parseObject(response, BaseModel.class);
        return baseModel;
    }

    public static com.melvetix.model.PICOBaseModel PICOParser(String response) {
        com.melvetix.model.PICOBaseModel baseModel = JSON.parseObject(response, com.melvetix.model.PICOBaseModel.class);
        return baseModel;
    }
}
