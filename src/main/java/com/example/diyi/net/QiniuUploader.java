/*
 * Uploads files to Qiniu cloud storage through one lazily built UploadManager and reports the
 * outcome to a callback. getUploadManager builds the SDK configuration once from the
 * qiniu_upload_url setting. uploadFile checks its arguments, stores the file under the token's sub
 * folder and maps the SDK result to either a file path or a message.
 */
package com.example.diyi.net;

import android.content.Context;
import android.text.TextUtils;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONObject;

public class QiniuUploader {

    /**
     * Created once together with configuration and kept for the uploader's lifetime, so a later
     * change to the upload host setting is not picked up.
     */
    private UploadManager uploadManager;
    private Configuration configuration;

    public static QiniuUploader instance;

    public static QiniuUploader getInstance() {
        if (instance == null) {
            synchronized (QiniuUploader.class) {
                if (instance == null) {
                    instance = new QiniuUploader();
                }
            }
        }
        return instance;
    }

    public UploadManager getUploadManager() {
        if (uploadManager == null) {
            synchronized (UploadManager.class) {
                if (uploadManager == null) {
                    if (configuration == null) {
                        // Files above the 1 MB put threshold are uploaded in 512 KB chunks.
                        // Timeouts are in seconds, and the zone is fixed rather than looked up:
                        // the upload host setting (http:// or https:// and host[:port]), else
                        // Qiniu's zone 0. A set host also turns off the SDK's log upload to Qiniu.
                        String url = uploadUrl();
                        if (!url.isEmpty()) Config.isUpload = false;
                        configuration = new Configuration.Builder()
                                .chunkSize(512 * 1024)
                                .putThreshhold(1024 * 1024)
                                .connectTimeout(40).useHttps(!url.startsWith("http://"))
                                .responseTimeout(60)
                                .zone(url.isEmpty() ? FixedZone.zone0 : new FixedZone(new String[]{url.replaceFirst("^https?://", "")})).build();
                    }
                    uploadManager = new UploadManager(configuration);
                }
            }
        }
        return uploadManager;
    }

    static String uploadUrl() {
        Context context = BaseApplication.getInstance();
        String url = context == null ? null : SettingsStore.getSetting(context, context.getString(R.string.qiniu_upload_url));
        // Null becomes an empty string, which getUploadManager treats as unset.
        return url == null ? "" : url;
    }

    public void uploadFile(File file, final QiniuTokenEntity token, String fileName, final UploadCallback callback) {
        // A missing file, token or name fails at once through the callback without contacting the
        // server; with a null callback nothing is reported.
        if (file == null || token == null || TextUtils.isEmpty(fileName)) {
            if (callback != null) {
                callback.onFailure("请求参数不全");
            }
            return;
        }
        // The storage key is subFolder/fileName, for example photos/a.jpg, while success reports
        // the token's file path rather than this key.
        getUploadManager().put(file, token.getSubFolder() + "/" + fileName, token.getQNToken(), new UpCompletionHandler() {
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    if (callback != null) {
                        callback.onSuccess(token.getFilePath());
                    }
                } else {
                    if (callback != null) {
                        // An empty error text is replaced by a fixed failure message and a
                        // non-empty one is passed on, both prefixed with the upload duration; with
                        // no error text only the fixed message is sent.
                        String error = info.error;
                        if (error != null) {
                            String str = "";
                            if ("".equals(error)) {
                                str = "耗时:" + info.duration + "，上传签收图片失败";
                            } else {
                                str = "耗时:" + info.duration + "," + info.error;
                            }
                            callback.onFailure(str);
                        } else {
                            callback.onFailure("上传签收图片失败");
                        }
                    }
                }
            }
        }, null);
    }

    /**
     * Receives the results of uploadFile: onSuccess gets the token's file path and onFailure a
     * readable message.
     */
    public interface UploadCallback {
        void onSuccess(String url);
        void onFailure(String msg);
    }
}
