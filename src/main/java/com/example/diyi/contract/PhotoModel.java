/*
 * Model contract that loads an image into an ImageView and saves one under an area, index and
 * path.
 */
package com.example.diyi.contract;

import android.widget.ImageView;

import com.example.diyi.presenter.base.BaseModel;

public interface PhotoModel extends BaseModel {

    void loadImageInto(ImageView imageView);

    void saveImage(int area, int index, String path);
}
