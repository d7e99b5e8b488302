package com.LorreLio.potobase.utils.apimanager;

/**
 * The content server's reply envelope: {"code":1,"msg":"...","data":...}; code 1 is success.
 */
public class HttpResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
