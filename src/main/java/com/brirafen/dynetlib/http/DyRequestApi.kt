package com.brirafen.dynetlib.http

import android.content.Context
import com.brirafen.dynetlib.http.listener.RequestListener

/**
 * Entry point of the network library: the application gives it its context and listener, then
 * the app's name and type, the device serial number and the server's base URL.
 */
class DyRequestApi private constructor() {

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
        this.context = context.applicationContext
        this.listener = listener
    }

    fun configure(appName: String, appType: String, deviceSn: String?, baseUrl: String, debug: Boolean) {
        this.appName = appName
        this.appType = appType
        this.deviceSn = deviceSn ?: ""
        this.baseUrl = baseUrl
        this.debug = debug
    }

    companion object {
        val instance: DyRequestApi by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { DyRequestApi() }
    }
}
