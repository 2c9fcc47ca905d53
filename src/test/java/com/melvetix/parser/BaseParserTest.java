/*
 * Checks that BaseParser.PICOParser splits a reply envelope into its code, message and data. Data
 * is kept as raw JSON text whether it holds an object or an array, so callers parse it again
 * themselves, as these tests do with fastjson. A reply without data still keeps its code and
 * message and leaves data null.
 */
package com.melvetix.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.melvetix.model.PICOBaseModel;

import org.junit.Test;

public class BaseParserTest {

    @Test
    public void keepsAnObjectsJsonAsText() {
        PICOBaseModel model = BaseParser.PICOParser("{\"code\":200,\"message\":\"ok\",\"data\":{\"u\":\"7\"}}");
        assertEquals(200, model.getCode());
        assertEquals("ok", model.getMessage());
        assertEquals("7", JSON.parseObject(model.getData()).getString("u"));
    }

    @Test
    public void keepsAListsJsonAsText() {
        PICOBaseModel model = BaseParser.PICOParser("{\"code\":200,\"message\":\"ok\",\"data\":[{\"u\":\"1\"},{\"u\":\"2\"}]}");
        assertEquals(2, JSON.parseArray(model.getData()).size());
    }

    @Test
    public void leavesMissingDataNullAndKeepsTheError() {
        PICOBaseModel model = BaseParser.PICOParser("{\"code\":401,\"message\":\"bad sign\"}");
        assertEquals(401, model.getCode());
        assertEquals("bad sign", model.getMessage());
        assertNull(model.getData());
    }
}
