/*
 * Presenter contract for a photo: show it in an ImageView or from a URL, clear it, and show a
 * dialog with a title.
 */
package com.example.diyi.contract;

import android.widget.ImageView;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface ImageActionView<V extends BaseView> extends MvpPresenter<V> {

    void showPhoto(ImageView img);

    void showDialog(String title, String msg);

    void clearPhoto();

    void showPhotoUrl(String url);
}
