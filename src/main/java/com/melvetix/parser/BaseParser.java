/*
 * Turns a JSON response string into a BaseModel or a PICOBaseModel using fastjson, and holds the
 * 200 status code that a successful backend request carries.
 */
package com.melvetix.parser;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.BaseModel;
import com.melvetix.model.PICOBaseModel;

/**
 * 返回Json解析
 */

public class BaseParser {

    public static final int SUCCESS_CODE = 200; // 后台请求成功代码

    public static BaseModel parser(String response) {
        return JSON.parseObject(response, BaseModel.class);
    }

    public static PICOBaseModel PICOParser(String response) {
        return JSON.parseObject(response, PICOBaseModel.class);
    }
}
