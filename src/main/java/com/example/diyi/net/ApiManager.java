package com.example.diyi.net;

import com.brirafen.dynetlib.bean.base.HttpResponse;
import com.brirafen.dynetlib.http.DyRequestApi;
import com.brirafen.dynetlib.http.execption.ApiException;
import com.example.diyi.net.api.BoxDeviceApi;
import com.example.diyi.net.api.BoxUserApi;
import com.example.diyi.api.service.ExpressOutApi;

import io.reactivex.j;
import io.reactivex.m;
import io.reactivex.n;
import io.reactivex.u.f;

import java.util.ArrayList;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.w;

/**
 * Holds the lazily built API clients and the response transformers that callers share.
 */
public class ApiManager {
    private static ApiManager instance;

    private static ExpressOutApi expressOutApi;
    private static BoxUserApi boxUserApi;
    private static BoxDeviceApi boxDeviceApi;

    static {
        new HttpLoggingInterceptor().a(HttpLoggingInterceptor.Level.BODY);
        new ArrayList<>();
    }

    /**
     * One stateless transformer instance is shared; getSchedulers hands it out cast to whatever
     * response type the caller needs.
     */
    static final n schedulers = new n() {
        @Override
        public m a(j upstream) {
            return upstream.b(io.reactivex.y.b_2.b())
                    .c(io.reactivex.y.b_2.b())
                    .a(io.reactivex.t.b.a_2.a());
        }
    };
    public static <T> n<HttpResponse<T>, HttpResponse<T>> getSchedulers() {
        return schedulers;
    }

    /**
     * Every lazy getter here locks on ApiManager.class, so first-time creation is serialized
     * across all of them.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * <p>描述：判断是否请求成功的转换器</p>
     */
    public static <T> n<HttpResponse<T>, T> extractData() {
        return new n<HttpResponse<T>, T>() {
            @Override
            public m<T> a(j<HttpResponse<T>> upstream) {
                return upstream.b(new f<HttpResponse<T>, T>() {
                    @Override
                    public T a(HttpResponse<T> response) throws Exception {

                        // A failed response surfaces the server's own code and message.
                        if (!response.isSuccessful()) {
                            throw new ApiException(response.getCode(), response.getMessage());
                        }

                        // A successful response with null data still fails, with code 1001, so
                        // callers never receive null.
                        if (response.getData() == null) {
                            throw new ApiException(1001, response.getMessage());
                        }
                        return response.getData();
                    }
                });
            }
        };
    }

    /**
     * Same checks as extractData; only the code for null data differs (5001). Pick by the code the
     * caller tests for.
     */
    public static <T> n<HttpResponse<T>, T> extractDataOrFail() {
        return new n<HttpResponse<T>, T>() {
            @Override
            public m<T> a(j<HttpResponse<T>> upstream) {
                return upstream.b(new f<HttpResponse<T>, T>() {
                    @Override
                    public T a(HttpResponse<T> response) throws Exception {
                        if (!response.isSuccessful()) {
                            throw new ApiException(response.getCode(), response.getMessage());
                        }
                        if (response.getData() == null) {
                            throw new ApiException(5001, response.getMessage());
                        }
                        return response.getData();
                    }
                });
            }
        };
    }

    /**
     * Built once. BoxUser and BoxDevice use the same base URL and 20000L, while ExpressOut passes
     * 3000L.
     */
    public BoxUserApi getBoxUserApi() {
        if (boxUserApi == null) {
            synchronized (ApiManager.class) {
                if (boxUserApi == null) {
                    boxUserApi = DyRequestApi.h
                            .a()
                            .a(BoxUserApi.class, "https://api.example",
                                    20000L, new w[]{null}, false);
                }
            }
        }
        return boxUserApi;
    }

    public BoxDeviceApi getBoxDeviceApi() {
        if (boxDeviceApi == null) {
            synchronized (ApiManager.class) {
                if (boxDeviceApi == null) {
                    boxDeviceApi = DyRequestApi.h
                            .a()
                            .a(BoxDeviceApi.class, "https://api.example",
                                    20000L, new w[]{null}, false);
                }
            }
        }
        return boxDeviceApi;
    }

    public ExpressOutApi getExpressOutApi() {
        if (expressOutApi == null) {
            synchronized (ApiManager.class) {
                if (expressOutApi == null) {
                    expressOutApi = DyRequestApi.h.a().a(ExpressOutApi.class, "https://api.example",
                            3000L, new w[]{null}, false);
                }
            }
        }
        return expressOutApi;
    }

    /**
     * Schedulers are applied before extraction, so null data fails here with 5001, not 1001.
     */
    public static <T> j<T> extractWithSchedulers(j<HttpResponse<T>> upstream) {
        return upstream.a(getSchedulers()).a(extractDataOrFail());
    }

}
