/*
 * Loads one banner picture into an ImageView with Picasso, whatever object the path is given as.
 */
package com.example.diyi.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads one banner picture, a downloaded file's "file://" name or an http(s) URL, into its page.
 */
public class BannerImageLoad {

    public void displayImage(Context context, Object path, ImageView imageView) {
        // String.valueOf turns any path object into text, so a null path is loaded as "null".
        Picasso.with(context).load(String.valueOf(path)).into(imageView);
    }
}
