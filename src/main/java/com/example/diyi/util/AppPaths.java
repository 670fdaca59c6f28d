/*
 * Fixed folders under external storage, all derived from rootPath, plus mutable settings for the
 * upload server's credentials and port.
 */
package com.example.diyi.util;

import android.os.Environment;

/**
 * Where the app keeps its files on external storage, beside the database that
 * ExternalStorageContext puts under DIYI/jd/data, and the upload server's login.
 */
public class AppPaths {
    /**
     * Evaluated once when the class loads, so later changes to external storage are not reflected.
     */
    public static final String rootPath = Environment.getExternalStorageDirectory() + "/DIYI/jd";
    public static final String dataPath = rootPath + "/data";
    /** Downloaded ads and logos (download/) and videos (videos/). */
    public static final String basePath = rootPath + "/resource";
    /** ID-card and face pictures of the real-name check. */
    public static final String imageDir = rootPath + "/image";
    /** Delivery photos; p_photo rows keep paths relative to it. */
    public static final String photoPath = rootPath + "/photo";

    /**
     * Not final: other code can assign these before they are used.
     */
    public static String serverUser = "";
    public static String serverPassword = "";
    public static int serverPort = 56666;
}
