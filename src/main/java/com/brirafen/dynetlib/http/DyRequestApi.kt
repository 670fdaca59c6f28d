/*
 * Holds process-wide network settings in one lazily made instance and builds Retrofit clients from
 * them. An application calls init with its context and listener, then configure with its names,
 * serial and URL. The IoT init leads DyIotLink to fill appKey. createApi reads debug when it
 * builds a client, so configure must run first for logging to apply.
 */
package com.brirafen.dynetlib.http

import android.content.Context
import com.brirafen.dynetlib.bean.request.DeviceInfo
import com.brirafen.dynetlib.bean.result.IotInitResult
import com.brirafen.dynetlib.http.listener.RequestListener
import com.brirafen.dynetlib.iot.DyIotLink
import com.brirafen.dynetlib.iot.callback.IotCallback
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Entry point of the network library: the application gives it its context and listener, then
 * the app's name and type, the device serial number and the server's base URL.
 */
class DyRequestApi private constructor() {

    /**
     * These settings change only through init and configure; any caller may read them.
     */
    var context: Context? = null
        private set
    var listener: RequestListener? = null
        private set
    var appName: String = ""
        private set
    var appType: String = ""
        private set
    var deviceSn: String = ""
        private set
    var baseUrl: String = ""
        private set
    var debug: Boolean = false
        private set

    /** Set once the IoT link has registered this device; "" until then. */
    @JvmField
    var appKey: String = ""

    fun init(context: Context, listener: RequestListener) {
        // Only the application context is kept, so the singleton holds no Activity alive.
        this.context = context.applicationContext
        this.listener = listener
    }

    /** Registers the device with the IoT link at url (see DyIotLink). */
    fun init(url: String, info: DeviceInfo, debug: Boolean, callback: IotCallback<IotInitResult>) =
        DyIotLink.instance.init(url, info, debug, callback)

    fun configure(appName: String, appType: String, deviceSn: String?, baseUrl: String, debug: Boolean) {
        this.appName = appName
        this.appType = appType
        // A null serial number is stored as an empty string.
        this.deviceSn = deviceSn ?: ""
        this.baseUrl = baseUrl
        this.debug = debug
    }

    /**
     * A Retrofit client of the given interface at baseUrl: JSON through Gson, calls as RxJava2
     * Observables, timeout (ms) for connect, read and write, the given interceptors (null entries
     * skipped), and the body logged when debug is on.
     */
    fun <T> createApi(service: Class<T>, baseUrl: String, timeout: Long, interceptors: Array<Interceptor?>, retryOnFailure: Boolean): T {
        val client = OkHttpClient.Builder()
            .connectTimeout(timeout, TimeUnit.MILLISECONDS)
            .readTimeout(timeout, TimeUnit.MILLISECONDS)
            .writeTimeout(timeout, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(retryOnFailure)
        // Interceptors run in the order given. The logging one is added after them, so it logs
        // each request as the caller's interceptors left it.
        interceptors.filterNotNull().forEach { client.addInterceptor(it) }
        if (debug) client.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        // Uses the baseUrl passed here, not the configured field. Retrofit rejects a base URL
        // whose path does not end in a slash.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }

    companion object {
        /**
         * Built on first access; the lock keeps two threads from making two instances.
         */
        val instance: DyRequestApi by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { DyRequestApi() }
    }
}
