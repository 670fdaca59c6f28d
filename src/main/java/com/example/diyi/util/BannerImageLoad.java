package com.example.diyi.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Loads one banner picture, a downloaded file's path or an http(s) URL, into its page.
 */
public class BannerImageLoad {

    public void displayImage(Context context, Object path, ImageView imageView) {
        String source = String.valueOf(path);
        if (source.startsWith("http://") || source.startsWith("https://")) {
            Picasso.with(context).load(source).into(imageView);
        } else {
            Picasso.with(context).load(new File(source)).into(imageView);
        }
    }
}
