package com.example.diyi.net;

import com.example.diyi.api.service.LogApi;
import com.example.diyi.api.service.MessageApi;
import com.example.diyi.net.interceptor.RequestHeaderInterceptor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    private static Converter.Factory converterFactory = GsonConverterFactory.create();
    private static CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.a();
    private static MessageApi messageApi;
    private static LogApi logApi;

    public static MessageApi getMessageApi() {
        if (messageApi == null) {
            // Both clients are configured the same apart from the base URL, so keep the c(false)
            // call and the three 15000 ms settings in step.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.c(false);
            builder.a(15000, TimeUnit.MILLISECONDS);
            builder.b(15000, TimeUnit.MILLISECONDS);
            builder.c(15000, TimeUnit.MILLISECONDS);
            builder.a(new RequestHeaderInterceptor());
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level writes full request and response bodies to the log.
            logging.a(HttpLoggingInterceptor.Level.BODY);
            builder.a(logging);
            // Both bases are plain HTTP on one fixed LAN address; this one uses port 9999, LogApi
            // the default port.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.a())
                    .baseUrl("http://192.168.1.1:9999/")
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build();
            messageApi = retrofit.create(MessageApi.class);
        }
        return messageApi;
    }

    public static LogApi getLogApi() {
        if (logApi == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.c(false);
            builder.a(15000, TimeUnit.MILLISECONDS);
            builder.b(15000, TimeUnit.MILLISECONDS);
            builder.c(15000, TimeUnit.MILLISECONDS);
            builder.a(new RequestHeaderInterceptor());
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.a(HttpLoggingInterceptor.Level.BODY);
            builder.a(logging);
            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.a())
                    .baseUrl("http://192.168.1.1/")
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build();
            logApi = retrofit.create(LogApi.class);
        }
        return logApi;
    }
}
