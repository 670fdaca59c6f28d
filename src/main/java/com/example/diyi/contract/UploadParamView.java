/*
 * View that supplies upload parameters and receives the loaded token, the upload key, and a
 * success flag with a message.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.QiniuTokenEntity;

import java.util.Map;

public interface UploadParamView extends BaseView {

    Map<String, String> getUploadParams();

    void onTokenLoaded(QiniuTokenEntity response);

    void showResult(boolean isSuccess, String msg);

    void showUploadKey(String key);
}
