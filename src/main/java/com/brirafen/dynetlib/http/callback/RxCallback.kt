/*
 * Forwards each value of a local stream to onSuccess and ignores subscription and completion.
 */
package com.brirafen.dynetlib.http.callback

import android.util.Log
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Subscribed to a local Observable whose values go to onSuccess; an error is only logged.
 */
abstract class RxCallback<T> : Observer<T> {

    abstract fun onSuccess(data: T)

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {
        onSuccess(t)
    }

    /**
     * The error is logged under the tag RxCallback and goes no further.
     */
    override fun onError(e: Throwable) {
        Log.e("RxCallback", e.toString())
    }

    override fun onComplete() {}
}
