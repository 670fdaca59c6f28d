/*
 * Base for presenters that pairs a weakly held view with a model built by the subclass, and adds a
 * one-shot busy gate. The constructor stores the context before calling createModel, so subclass
 * factories can use it. Callers claim the gate with tryAcquire, then release it after a delay
 * through the handler with startCooldown or postDelayed. onDestroy drops the view and any pending
 * release.
 */
package com.example.diyi.mvp.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.diyi.presenter.base.BaseModel;
import com.example.diyi.mac.base.BaseView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends BaseView, M extends BaseModel> implements MvpPresenter<V> {
    public boolean busy = false;
    /**
     * Created with no Looper argument, so it binds to the Looper of the constructing thread.
     * Message 0x3e8 is the only one it acts on, and it only clears busy.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x3e8:
                    busy = false;
                    break;
            }
        }
    };
    protected Context context;
    private M model;
    private Reference<V> viewRef;

    public BasePresenter(Context context) {
        this.context = context;
        this.model = createModel();
    }

    public M getModel() {
        return model;
    }

    public abstract M createModel();

    @Override
    public void attachView(V view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Returns true while a previous action is still cooling down, otherwise marks the presenter busy.
     */
    @Override
    public boolean tryAcquire() {
        if (busy) {
            return true;
        } else {
            busy = true;
            return false;
        }
    }

    @Override
    public void startCooldown() {
        handler.sendEmptyMessageDelayed(0x3e8, 1000);
    }

    @Override
    public void postDelayed(int millis) {
        handler.sendEmptyMessageDelayed(0x3e8, millis);
    }

    @Override
    public void detachModel() {
        if (model != null) {
            model = null;
        }
    }

    public V getView() {
        return viewRef.get();
    }

    /**
     * Check if the Ui layer is attached
     */
    public boolean isViewAttached() {
        // Tests only that attachView has run and onDestroy has not; it does not check whether the
        // weakly held view is still reachable.
        return viewRef != null;
    }

    /**
     * Check if the BaseModel is attached
     */
    public boolean hasModel() {
        return model != null;
    }

    /**
     * Releases the view reference and removes pending handler messages.
     */
    @Override
    public void onDestroy() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
