/*
 * Maps whatever exception ends a request to a numeric code and a user message. Server HTTP errors
 * keep their status, and local failures get the 100x codes below.
 */
package com.brirafen.dynetlib.http.callback

import com.brirafen.dynetlib.http.DyRequestApi
import com.brirafen.dynetlib.http.execption.ApiException
import com.google.gson.JsonParseException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Subscribed to a request's Observable: hands the data to onSuccess, or a failure as (code,
 * message) to onError, which passes it to onFailure; a caller overrides whichever of the two it
 * uses. The application's RequestListener hears of each start and each failure. cancel() drops
 * the request, after which no callback runs.
 */
abstract class ApiCallback<T> : Observer<T> {

    /**
     * Kept from onSubscribe so cancel() can dispose the subscription; before that, cancel does
     * nothing.
     */
    private var disposable: Disposable? = null

    abstract fun onSuccess(data: T)

    open fun onError(code: Int, message: String?) {
        onFailure(code, message)
    }

    open fun onFailure(code: Int, message: String?) {}

    fun cancel() {
        disposable?.dispose()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        DyRequestApi.instance.listener?.onEvent()
    }

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        val code: Int
        val message: String
        // Order matters: SocketTimeoutException is an IOException, so its branch must come first.
        // An HTTP 404 from either HttpException type gives code 404 and 服务器异常(404).
        when (e) {
            is ApiException -> { code = e.code; message = e.message ?: "" }
            is retrofit2.HttpException -> { code = e.code(); message = "服务器异常(" + e.code() + ")" }
            is com.jakewharton.retrofit2.adapter.rxjava2.HttpException -> { code = e.code(); message = "服务器异常(" + e.code() + ")" }
            is SocketTimeoutException -> { code = TIMEOUT; message = "网络连接超时" }
            is IOException -> { code = NETWORK; message = "网络连接异常" }
            is JsonParseException -> { code = PARSE; message = "数据解析异常" }
            else -> { code = UNKNOWN; message = e.message ?: e.toString() }
        }
        // The listener hears the message before the caller's onError runs.
        DyRequestApi.instance.listener?.onEvent(message)
        onError(code, message)
    }

    override fun onComplete() {}

    companion object {
        /**
         * Codes for failures that never got an HTTP status.
         */
        const val NETWORK = 1002
        const val TIMEOUT = 1003
        const val PARSE = 1004
        const val UNKNOWN = 1000
    }
}
