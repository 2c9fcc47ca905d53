/*
 * result stays null until something calls setResult, whatever data holds, so a reader of getResult
 * relies on the parsing step having run first.
 */
package com.melvetix.model;

/**
 * The server's reply envelope {@code {code, message, data}}: a BaseModel with its data. {@code data}
 * keeps the raw JSON text for a parser to decode; the parser puts the decoded value in {@code result}.
 */
public class PICOBaseModel<T> extends BaseModel {

    private String data;
    private T result;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
