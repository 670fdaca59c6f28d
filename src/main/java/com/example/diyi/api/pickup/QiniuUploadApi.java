/*
 * Wraps the upload steps used for real-name checks and face recognition. fetchToken obtains an
 * upload token from the box user API, uploadFile hands a file and that token to the QiniuUploader
 * singleton, and submitUpload sends the face recognition request. Callers supply ready parameter
 * maps and the url used for signing. Each server response is forwarded to the given ApiCallback,
 * and failures are also logged.
 */
package com.example.diyi.api.pickup;

import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import android.content.Context;

import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.contract.UploadModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.QiniuUploader;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.brirafen.dynetlib.http.callback.ApiCallback;

import java.io.File;
import java.util.Map;

import okhttp3.RequestBody;

public class QiniuUploadApi extends BaseModelImpl
        implements UploadModel {

    public QiniuUploadApi(Context context) {
        super(context);
    }


    @Override
    public void fetchToken(Map<String, String> requestParams, String url, final ApiCallback<QiniuTokenEntity> callback) {
        // Here the value returned by RequestSigner.sign, not the input map, is what gets
        // serialized, with url as the second signing argument.
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(RequestSigner.sign(requestParams, url)));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().getQiniuToken(body))
                .subscribe(new ApiCallback<QiniuTokenEntity>() {
                    public void onSuccess(QiniuTokenEntity info) {
                        callback.onSuccess(info);
                    }

                    // The error reaches the caller before it is logged, the reverse of
                    // submitUpload; the numeric code is forwarded unchanged.
                    public void onError(int i2, String errorMsg) {
                        callback.onError(i2, errorMsg);

                        LogFacade.saveLog(context, "接口日志", "获取token(实名认证)", "errorMsg: " + errorMsg);
                    }
                });
    }

    @Override
    public void submitUpload(Map<String, String> parameters, String url, final ApiCallback<BaseEntity> callback) {
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(RequestSigner.sign(parameters, url)));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().faceRecognition(body))
                .subscribe(new ApiCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity info) {
                        callback.onSuccess(info);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogFacade.saveLog(context, "接口日志", "人脸识别", "errorMsg: " + msg);

                        callback.onError(code, msg);
                    }
                });
    }


    @Override
    public void uploadFile(File file, QiniuTokenEntity token, String key, QiniuUploader.UploadCallback callback) {
        // The token is a QiniuTokenEntity, the type fetchToken delivers; this method only
        // delegates, and the result arrives on the UploadCallback.
        QiniuUploader.getInstance().uploadFile(file, token, key, callback);
    }
}
