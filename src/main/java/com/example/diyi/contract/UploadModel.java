/*
 * Model for uploading a file. fetchToken gets a QiniuTokenEntity, which uploadFile needs, together
 * with a key, to send the file through QiniuUploader. submitUpload posts parameters with a key and
 * reports a BaseEntity.
 */
package com.example.diyi.contract;

import com.example.diyi.net.QiniuUploader;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.presenter.base.BaseModel;

import java.io.File;
import java.util.Map;

public interface UploadModel extends BaseModel {
    void submitUpload(Map<String, String> params, String key, ApiCallback<BaseEntity> callback);

    void fetchToken(Map<String, String> params, String key, ApiCallback<QiniuTokenEntity> callback);

    void uploadFile(File file, QiniuTokenEntity token, String key, QiniuUploader.UploadCallback callback);
}
