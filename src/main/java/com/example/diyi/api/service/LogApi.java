/*
 * Retrofit calls to the router's web pages that return raw response bodies for the caller to
 * parse; RetrofitFactory binds them to the router address.
 */
package com.example.diyi.api.service;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LogApi {
    @GET("/Status_Log.asp")
    @Headers({"Content-Type: text/html","Accept: */*" })
    Call<ResponseBody> getStatusLog();

    /**
     * Each map entry becomes one form-encoded field in the request body.
     */
    @FormUrlEncoded
    @Headers({"Content-Type: text/html","Accept: */*" })
    @POST("/applyuser.cgi")
    Call<ResponseBody> applyUser(@FieldMap Map<String, Object> parameters);

    @FormUrlEncoded
    @Headers({"Content-Type: text/html","Accept: */*" })
    @POST("/apply.cgi")
    Call<ResponseBody> submitApply(@FieldMap Map<String, Object> parameters);
}
