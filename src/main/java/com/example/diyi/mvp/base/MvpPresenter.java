/*
 * Contract for presenters: view attachment, model release, teardown, and the busy gate with its
 * delayed release.
 */
package com.example.diyi.mvp.base;

import com.example.diyi.mac.base.BaseView;

public interface MvpPresenter<V extends BaseView> {
    void attachView(V view);
    void detachModel();
    void onDestroy();
    boolean tryAcquire();
    void startCooldown();
    void postDelayed(int millis);
}
