package com.melvetix.model;

/**
 * The server's reply envelope {@code {code, message, data}}. {@code data} keeps the raw JSON text
 * for a parser to decode; the parser puts the decoded value in {@code result}.
 */
public class PICOBaseModel<T> {

    private int code;
    private String message;
    private String data;
    private T result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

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
