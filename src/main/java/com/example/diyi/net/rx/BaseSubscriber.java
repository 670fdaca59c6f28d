/*
 * Adapts RxJava's Observer to one abstract accept method. onSubscribe keeps the Disposable, onNext
 * forwards each value, onError only logs, and onComplete does nothing.
 */
package com.example.diyi.net.rx;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Subscribed to a background job: each value goes to accept; an error is logged. unSubscribe
 * drops the job, after which accept is no longer called.
 */
public abstract class BaseSubscriber<T> implements Observer<T> {
    private Disposable disposable;

    public abstract void accept(T value);

    /**
     * Does nothing if called before onSubscribe, since disposable is still null then.
     */
    public void unSubscribe() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T value) {
        accept(value);
    }

    @Override
    public void onError(Throwable e) {
        // The error is neither rethrown nor passed on, so a subclass learns of failures only by
        // overriding this.
        Log.e("BaseSubscriber", String.valueOf(e));
    }

    @Override
    public void onComplete() {
    }
}
