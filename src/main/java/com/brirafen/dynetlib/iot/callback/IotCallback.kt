/*
 * onFailure gets -1 for local errors, otherwise the server's code.
 */
package com.brirafen.dynetlib.iot.callback

/** The answer of an IoT link request, on the main thread. */
interface IotCallback<T> {
    fun onSuccess(obj: T)

    fun onFailure(errorCode: Int, errorMsg: String)
}
