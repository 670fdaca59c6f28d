package com.example.diyi.net.interceptor;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * For the router's web pages: a user and password written in the address (http://user:pass@host/)
 * go out as a Basic Authorization header, which OkHttp does not do by itself.
 */
public class RequestHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (!url.username().isEmpty() && request.header("Authorization") == null) {
            request = request.newBuilder()
                    .header("Authorization", Credentials.basic(url.username(), url.password()))
                    .build();
        }
        return chain.proceed(request);
    }
}
