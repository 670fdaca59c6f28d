/*
 * Same shape as the generic reply wrapper but with the payload fixed to a String, so callers get
 * raw text rather than a typed object; every field is set by the one constructor and can be
 * replaced by setters.
 */
package com.example.diyi.net.response.base;

/**
 * 返回响应的数据结构(返回内容为字符串)
 */
public class HttpStringResponse {
    private boolean IsSuccess; //是否成功
    private int Code; //返回码
    private String Message; //返回说明
    private String RespTime; // 响应时间
    private String Data; //返回内容

    public HttpStringResponse(boolean isSuccess, int code, String message, String respTime, String data) {
        IsSuccess = isSuccess;
        Code = code;
        Message = message;
        RespTime = respTime;
        Data = data;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    /**
     * True only when Code equals 200, whatever IsSuccess holds; Code 201 gives false.
     */
    public boolean isSuccessful() {return Code==200 ;}

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public String getRespTime() {
        return RespTime;
    }

    public void setRespTime(String respTime) {
        RespTime = respTime;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
}
