/*
 * Retrofit declarations for the two password-based express-out calls, each posting a caller-built
 * JSON body and emitting the server's HttpResponse envelope, which ApiManager's extraction
 * transformers then unwrap into the payload.
 */
package com.example.diyi.api.service;

import com.example.diyi.net.response.base.HttpResponse;
import com.example.diyi.net.response.pickup.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.pickup.ConfirmExpressOutByPasswordEntity;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ExpressOutApi {
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/SendOrder/ConfirmExpressOutByPassword")
    Observable<HttpResponse<ConfirmExpressOutByPasswordEntity>> confirmExpressOutByPassword(@Body RequestBody body);

    /**
     * The request body is passed through unchanged, so the caller alone decides its JSON fields.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/SendOrder/ApplyExpressOutByPassword")
    Observable<HttpResponse<ApplyExpressOutByPasswordEntity>> applyExpressOutByPassword(@Body RequestBody body);

}
