/*
 * Sends JSON requests to the IoT server on a new thread per call and posts every outcome back to
 * the main thread. init must come first: it sets the base URL and the device that sendHeart relies
 * on. Its answer fills DyRequestApi.appKey, which each heartbeat then carries.
 */
package com.brirafen.dynetlib.iot

import android.os.Handler
import android.os.Looper
import com.brirafen.dynetlib.bean.request.DeviceInfo
import com.brirafen.dynetlib.bean.request.IotHeart
import com.brirafen.dynetlib.bean.result.IotHeartResult
import com.brirafen.dynetlib.bean.result.IotInitResult
import com.brirafen.dynetlib.http.DyRequestApi
import com.brirafen.dynetlib.iot.callback.IotCallback
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.util.concurrent.TimeUnit

/**
 * The IoT link: registers the device with the IoT server (POST device/init, which gives the
 * AppKey) and sends its heartbeats (POST device/heart, which may carry a command). Bodies are
 * JSON; answers are {"Code": 200, "Message", "Data"}.
 */
class DyIotLink private constructor() {
    private val client = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
    private val main = Handler(Looper.getMainLooper())
    private var baseUrl = ""
    private var device: DeviceInfo? = null

    fun init(url: String, info: DeviceInfo, debug: Boolean, callback: IotCallback<IotInitResult>) {
        baseUrl = url
        device = info
        post("device/init", info, callback) { data ->
            DyRequestApi.instance.appKey = data?.get("AppKey")?.asString ?: ""
            IotInitResult()
        }
    }

    fun sendHeart(heart: IotHeart, callback: IotCallback<IotHeartResult>) {
        // The body is the heartbeat's own fields plus DeviceSn and AppKey, so IotHeart(1) becomes
        // Status 1 with those two added.
        val body = Gson().toJsonTree(heart).asJsonObject
        body.addProperty("DeviceSn", device?.DeviceSn)
        body.addProperty("AppKey", DyRequestApi.instance.appKey)
        post("device/heart", body, callback) { data -> Gson().fromJson(data, IotHeartResult::class.java) }
    }

    private fun <T> post(path: String, body: Any, callback: IotCallback<T>, read: (JsonObject?) -> T) {
        val request = try {
            // path is appended to baseUrl as is, so the url given to init must end with a slash.
            Request.Builder().url(baseUrl + path)
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), Gson().toJson(body))).build()
        } catch (e: IllegalArgumentException) {
            // OkHttp throws this for a URL it cannot parse; the failure is still delivered on the
            // main thread.
            main.post { callback.onFailure(-1, "bad IoT server address: $baseUrl") }
            return
        }
        Thread {
            try {
                client.newCall(request).execute().use { response ->
                    val json = Gson().fromJson(response.body()?.string(), JsonObject::class.java)
                    // The body's Code wins over the HTTP status. A body without Code falls back to
                    // the status, so a plain HTTP 200 counts as success.
                    val code = json?.get("Code")?.asInt ?: response.code()
                    if (code == 200) {
                        val result = read(json.getAsJsonObject("Data"))
                        main.post { callback.onSuccess(result) }
                    } else {
                        main.post { callback.onFailure(code, json?.get("Message")?.asString ?: "") }
                    }
                }
            } catch (e: Exception) {
                // Network errors, unparsable JSON and errors thrown by read all end here with code
                // -1.
                main.post { callback.onFailure(-1, e.toString()) }
            }
        }.start()
    }

    companion object {
        val instance: DyIotLink by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { DyIotLink() }
    }
}
