/*
 * Presenter contract that shows a preview in a given ImageView and clears it.
 */
package com.example.diyi.contract;

import android.widget.ImageView;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface ImageListView<V extends BaseView> extends MvpPresenter<V> {

    //显示预览
    void showPreview(ImageView img);

    //清除预览
    void clearPreview();
}
