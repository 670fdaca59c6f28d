/*
 * Builds Retrofit proxies for the router's message and log endpoints, each with its own OkHttp
 * client and the router address taken from the router_url setting. Both share one Gson converter
 * and one RxJava 2 call adapter; getMessageApi targets port 9999, while getLogApi keeps the port
 * of the address. Each proxy is created on first use and then reused, so the address is read only
 * at that point.
 */
package com.example.diyi.net;

import android.content.Context;

import com.brirafen.dynetlib.http.DyRequestApi;
import com.brirafen.jd.R;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.api.service.LogApi;
import com.example.diyi.api.service.MessageApi;
import com.example.diyi.net.interceptor.RequestHeaderInterceptor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    private static Converter.Factory converterFactory = GsonConverterFactory.create();
    private static CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();
    private static MessageApi messageApi;
    private static LogApi logApi;

    public static MessageApi getMessageApi() {
        if (messageApi == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connection failures are not retried, and connect, read and write each have a 15
            // second limit.
            builder.retryOnConnectionFailure(false);
            builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
            builder.readTimeout(15000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(15000, TimeUnit.MILLISECONDS);
            // The header interceptor is added before logging, so the logged request already
            // carries the headers it adds.
            builder.addInterceptor(new RequestHeaderInterceptor());
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
            // Both bases are the router's address (router_url); this one uses port 9999, LogApi
            // the address's own port.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(routerUrl(9999))
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build();
            messageApi = retrofit.create(MessageApi.class);
        }
        return messageApi;
    }

    /**
     * The router's address: the router_url setting, or its fixed LAN address while it is unset. A
     * port other than -1 replaces the address's own.
     */
    static String routerUrl(int port) {
        Context context = DyRequestApi.Companion.getInstance().getContext();
        String url = context == null ? null : SettingsStore.getSetting(context, context.getString(R.string.router_url));
        // HttpUrl.get throws IllegalArgumentException for a setting that is not a valid http or
        // https URL, and Retrofit requires the resulting base to end in /.
        HttpUrl base = HttpUrl.get(url == null || url.isEmpty() ? "http://192.168.1.1/" : url);
        return port == -1 ? base.toString() : base.newBuilder().port(port).build().toString();
    }

    public static LogApi getLogApi() {
        if (logApi == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.retryOnConnectionFailure(false);
            builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
            builder.readTimeout(15000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(15000, TimeUnit.MILLISECONDS);
            builder.addInterceptor(new RequestHeaderInterceptor());
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(routerUrl(-1))
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build();
            logApi = retrofit.create(LogApi.class);
        }
        return logApi;
    }
}
