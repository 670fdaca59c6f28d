/*
 * Drives a three-step image upload for the view: showUploadTip asks the model for an upload token
 * for a file key, onUploadSuccess sends the local file at that path using the token, and
 * hideUploadProgress submits the view's upload parameters to the server. Each step reports to the
 * view only while it is attached, and every request failure shows the same wrong_request string.
 * Results of the first two steps reach the view through onTokenLoaded and showUploadKey.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.util.Log;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.pickup.QiniuUploadApi;
import com.example.diyi.contract.UploadModel;
import com.example.diyi.contract.UploadParamView;
import com.example.diyi.contract.UploadPresenterView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.QiniuUploader;
import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.google.gson.Gson;

import java.io.File;
import java.util.Map;

/**
 * 七牛图片上传代理器
 */
public class QiniuUploadPresenter extends BasePresenter<UploadParamView, UploadModel>
        implements UploadPresenterView<UploadParamView> {

    public QiniuUploadPresenter(Context context) {
        super(context);
    }

    @Override
    public UploadModel createModel() {
        return new QiniuUploadApi(context);
    }

    @Override
    public void showUploadTip(String uploadKey) {
        if (!hasModel()) {
            return;
        }
        // Base parameters come from RequestBuilder keyed by the device serial; FileKey and Type
        // "1" are added on top.
        Map<String, String> params = RequestBuilder.createParams(BaseApplication.getInstance().getDeviceSn());
        params.put("FileKey", uploadKey);
        params.put("Type", "1");

        getModel().fetchToken(params, BaseApplication.getInstance().getDeviceModel(), new ApiCallback<QiniuTokenEntity>() {
            @Override
            public void onSuccess(QiniuTokenEntity tokenEntity) {
                if (isViewAttached()) {
                    getView().onTokenLoaded(tokenEntity);
                }
            }

            @Override
            public void onFailure(int what, String msg) {
                if (isViewAttached()) {
                    getView().showResult(false, context.getString(R.string.wrong_request));
                }
            }
        });
    }

    @Override
    public void hideUploadProgress() {
        if (!isViewAttached()){
            return;
        }
        if (!hasModel()){
            return;
        }

        Map<String, String> params = RequestBuilder.createParams(BaseApplication.getInstance().getDeviceSn());
        // View parameters are merged after the base ones, so any key the view also supplies
        // replaces the base value.
        params.putAll(getView().getUploadParams());
        Gson gson = new Gson();
        Log.e("TGA", gson.toJson(params));
        getModel().submitUpload(params, BaseApplication.getInstance().getDeviceModel(), new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity result) {
                if (isViewAttached()) {
                    // The view gets the server's result flag and message from the entity, so a
                    // reply marked as failed still comes through here.
                    getView().showResult(result.isExcuteResult(), result.getExcuteMsg());
                }
            }

            @Override
            public void onFailure(int what, String msg) {
                if (isViewAttached()) {
                    getView().showResult(false, context.getString(R.string.wrong_request));
                }
            }
        });
    }

    @Override
    public void onUploadSuccess(String uploadKey, String token, QiniuTokenEntity tokenEntity) {
        if (!hasModel()){
            return;
        }

        // uploadKey is used as a local file path here, not as a remote key.
        File file = new File(uploadKey);
        getModel().uploadFile(file, tokenEntity, token, new QiniuUploader.UploadCallback() {
            @Override
            public void onSuccess(String key) {
                if (isViewAttached()) {
                    // The local file is deleted only after a successful upload and only if the
                    // view is still attached; on failure it is kept.
                    file.delete();
                    getView().showUploadKey(key);
                }
            }

            @Override
            public void onFailure(String error) {
                if (isViewAttached()) {

                    getView().showResult(false, context.getString(R.string.wrong_request));
                    // Errors of 100 or more characters are logged as a fixed short message, while
                    // a 40-character error is logged as is.
                    LogFacade.saveLog(context, "接口日志", "七牛图片上传(实名认证)", error.length()>=100 ? "七牛图片上传异常" : error);
                }
            }
        });
    }

}
