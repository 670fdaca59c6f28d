/*
 * Fetches router messages as raw text; the caller supplies the value of the query parameter named
 * _.
 */
package com.example.diyi.api.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface MessageApi {
    @GET("/messages")
    @Headers({"Content-Type: text/html","Accept: */*" })
    Call<ResponseBody> getMessages(@Query("_") String timestamp);
}
