/*
 * Supplies lazily created service proxies for the server API and the RxJava transformers used on
 * their results. Each proxy is built by DyRequestApi against the server_url setting and cached in
 * a static field, so the URL is read only once. getSchedulers runs requests on the io pool and
 * delivers them on the Android main thread. extractData and extractDataOrFail turn an HttpResponse
 * envelope into its payload or an ApiException, and extractWithSchedulers chains the thread switch
 * with the extraction in that order.
 */
package com.example.diyi.net;

import com.example.diyi.net.response.base.HttpResponse;
import android.content.Context;

import com.brirafen.dynetlib.http.DyRequestApi;
import com.brirafen.dynetlib.http.execption.ApiException;
import com.brirafen.jd.R;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.net.api.BoxDeviceApi;
import com.example.diyi.net.api.BoxUserApi;
import com.example.diyi.api.service.ExpressOutApi;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Interceptor;

public class ApiManager {
    private static ApiManager instance;

    private static ExpressOutApi expressOutApi;
    private static BoxUserApi boxUserApi;
    private static BoxDeviceApi boxDeviceApi;

    static {
        new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        new ArrayList<>();
    }

    /**
     * One raw transformer is shared for every type: it subscribes and unsubscribes on the io pool
     * and delivers results on the Android main thread.
     */
    static final ObservableTransformer schedulers = new ObservableTransformer() {
        @Override
        public ObservableSource apply(Observable upstream) {
            return upstream.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };
    /**
     * Returns the shared instance cast to the caller's type; it only changes threads, so the
     * element type passes through.
     */
    public static <T> ObservableTransformer<HttpResponse<T>, HttpResponse<T>> getSchedulers() {
        return schedulers;
    }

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
    public static <T> ObservableTransformer<HttpResponse<T>, T> extractData() {
        return new ObservableTransformer<HttpResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<HttpResponse<T>> upstream) {
                return upstream.map(new Function<HttpResponse<T>, T>() {
                    @Override
                    public T apply(HttpResponse<T> response) throws Exception {

                        // A failed envelope becomes an ApiException with the server's own code and
                        // message, ending the stream through onError.
                        if (!response.isSuccessful()) {
                            throw new ApiException(response.getCode(), response.getMessage());
                        }

                        // RxJava 2 map may not return null, so a successful response without data
                        // becomes ApiException code 1001 instead.
                        if (response.getData() == null) {
                            throw new ApiException(1001, response.getMessage());
                        }
                        return response.getData();
                    }
                });
            }
        };
    }

    public static <T> ObservableTransformer<HttpResponse<T>, T> extractDataOrFail() {
        return new ObservableTransformer<HttpResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<HttpResponse<T>> upstream) {
                return upstream.map(new Function<HttpResponse<T>, T>() {
                    @Override
                    public T apply(HttpResponse<T> response) throws Exception {
                        if (!response.isSuccessful()) {
                            throw new ApiException(response.getCode(), response.getMessage());
                        }
                        if (response.getData() == null) {
                            // The checks are the same as in extractData; the only difference is
                            // code 5001 for a missing payload.
                            throw new ApiException(5001, response.getMessage());
                        }
                        return response.getData();
                    }
                });
            }
        };
    }

    public BoxUserApi getBoxUserApi() {
        if (boxUserApi == null) {
            synchronized (ApiManager.class) {
                if (boxUserApi == null) {
                    // The base URL is read here only once, so a later change to server_url does
                    // not affect a proxy that already exists.
                    boxUserApi = DyRequestApi.Companion.getInstance().createApi(BoxUserApi.class, baseUrl(),
                                    20000L, new Interceptor[]{null}, false);
                }
            }
        }
        return boxUserApi;
    }

    public BoxDeviceApi getBoxDeviceApi() {
        if (boxDeviceApi == null) {
            synchronized (ApiManager.class) {
                if (boxDeviceApi == null) {
                    boxDeviceApi = DyRequestApi.Companion.getInstance().createApi(BoxDeviceApi.class, baseUrl(),
                                    20000L, new Interceptor[]{null}, false);
                }
            }
        }
        return boxDeviceApi;
    }

    public ExpressOutApi getExpressOutApi() {
        if (expressOutApi == null) {
            synchronized (ApiManager.class) {
                if (expressOutApi == null) {
                    // Express-out calls get a timeout value of 3000, where the box APIs use 20000.
                    expressOutApi = DyRequestApi.Companion.getInstance().createApi(ExpressOutApi.class, baseUrl(),
                            3000L, new Interceptor[]{null}, false);
                }
            }
        }
        return expressOutApi;
    }

    /**
     * The server's base URL: the server_url setting, or the placeholder host while it is unset.
     */
    static String baseUrl() {
        Context context = DyRequestApi.Companion.getInstance().getContext();
        String url = context == null ? null : SettingsStore.getSetting(context, context.getString(R.string.server_url));
        return url == null || url.isEmpty() ? "https://api.example" : url;
    }

    public static <T> Observable<T> extractWithSchedulers(Observable<HttpResponse<T>> upstream) {
        // The thread switch is composed first, so the extraction map runs after observeOn, on the
        // main thread, and its ApiException reaches onError there.
        return upstream.compose(getSchedulers()).compose(extractDataOrFail());
    }

}
