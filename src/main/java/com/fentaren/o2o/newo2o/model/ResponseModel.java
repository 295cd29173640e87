/*
 * Base extended by reply models such as ThirdLoginResponseModel and AddCartModel, which each add
 * their own data field next to code and msg.
 */
package com.fentaren.o2o.newo2o.model;

/**
 * 服务器返回的公共部分：code为10000表示成功，msg为提示信息
 */
public class ResponseModel {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
