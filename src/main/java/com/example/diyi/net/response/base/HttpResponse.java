/*
 * Wraps one reply: a success flag, an integer code, a message, a response time string and a
 * payload of the caller's chosen type T, all set by the constructor and replaceable through
 * setters.
 */
package com.example.diyi.net.response.base;

/**
 * 返回响应的数据结构
 * @param <T> 返回内容的实体类型
 */
public class HttpResponse<T> {
    private boolean IsSuccess; //是否成功
    private int Code; //返回码
    private String Message; //返回说明
    private String RespTime; // 响应时间
    private T Data; //返回内容(实体类)

    public HttpResponse(boolean isSuccess, int code, String message, String respTime, T data) {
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
     * Judges success from Code alone, apart from IsSuccess: a reply with IsSuccess true and Code
     * 500 gives isSuccess() true but isSuccessful() false.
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

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }
}
