/*
 * Presenter contract for uploads: shows tips, hides progress, and handles success with the key, a
 * result string and the token entity.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.net.response.QiniuTokenEntity;

public interface UploadPresenterView<V extends BaseView> extends MvpPresenter<V> {

    void showUploadTip(String msg);

    void hideUploadProgress();

    void onUploadSuccess(String key, String result, QiniuTokenEntity response);
}
