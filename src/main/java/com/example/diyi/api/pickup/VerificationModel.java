/*
 * Sends and checks SMS verification codes through the remote API, and shows a logo or uploaded ad
 * image in an ImageView. The latest send and check callbacks are kept in fields so refreshCaptcha
 * can cancel both pending requests at once. Callback2 here takes a leading int: 0 when the server
 * answered but rejected the request, and the transport error code when the request itself failed.
 * Both requests are signed with RequestSigner over a string map built from the device serial and
 * send Type 1.
 */
package com.example.diyi.api.pickup;

import android.content.Context;
import android.widget.ImageView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.contract.VerifyCodeView;
import com.example.diyi.data.AdvDao;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.CheckVerificationCodeEntity;
import com.example.diyi.net.response.SendVerificationCodeEntity;
import com.example.diyi.util.AppPaths;
import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class VerificationModel extends BaseModelImpl implements VerifyCodeView {
    /**
     * Only the most recent check subscription is kept. Each checkVerifyCode call overwrites it, so
     * refreshCaptcha can cancel only the latest one.
     */
    private ApiCallback<CheckVerificationCodeEntity> checkCallback = null;
    private ApiCallback<SendVerificationCodeEntity> sendCallback = null;

    public VerificationModel(Context context) {
        super(context);
    }

    @Override
    public void sendVerifyCode(String phone, final Callback2<SendVerificationCodeEntity> callback2) {

        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> map = RequestBuilder.createParams(sn);
        map.put("Mobile", phone);
        // Send and check both use Type "1".
        map.put("Type", "1");


        RequestSigner.sign(map, model);
        RequestBody json = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().sendVerificationCode(json)).subscribe(
                this.sendCallback = new ApiCallback<SendVerificationCodeEntity>() {
                    @Override
                    public void onSuccess(SendVerificationCodeEntity entity) {
                        if (entity.isIsSendSuccess()) {
                            callback2.onSuccess(0, entity);
                        } else {
                            // A server-side refusal is reported with code 0 and the server's send
                            // message.
                            callback2.onFailure(0, entity.getSendMsg());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // Network failures pass their own error code through, so callers can tell
                        // them from the 0 used for server refusals.
                        callback2.onFailure(errorCode, errorMsg);
                    }
                }
        );
    }

    @Override
    public void refreshCaptcha() {
        // Both callbacks are cancelled and cleared. With nothing pending, the call only resets the
        // fields to null.
        if (this.sendCallback != null) {
            this.sendCallback.cancel();
        }
        this.sendCallback = null;
        if (this.checkCallback != null) {
            this.checkCallback.cancel();
        }
        this.checkCallback = null;
    }

    @Override
    public void checkVerifyCode(String phone, String code, final Callback2<CheckVerificationCodeEntity> callback2) {

        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> map = RequestBuilder.createParams(sn);
        map.put("Mobile", phone);
        map.put("Code", code);
        map.put("Type", "1");


        RequestSigner.sign(map, model);
        RequestBody json = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().checkVerificationCode(json)).subscribe(
                this.checkCallback = new ApiCallback<CheckVerificationCodeEntity>() {
                    @Override
                    public void onSuccess(CheckVerificationCodeEntity entity) {
                        // isRight decides the outcome. A wrong code gives onFailure(0, ...) with
                        // the server's check message.
                        if (entity.isRight()) {
                            callback2.onSuccess(0, entity);
                        } else {
                            callback2.onFailure(0, entity.getCheckMsg());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        callback2.onFailure(errorCode, errorMsg);
                    }
                }
        );
    }

    @Override
    public void showCaptcha(ImageView img) {
        // Only the first uploaded entry is considered. If its AdvertisingId is not valid, the logo
        // is shown even when later entries are valid.
        List<ZiYuan> ziYuans = AdvDao.findSiteTwoUploaded(this.context);
        if (ziYuans.size() > 0 && AdvDao.isValid(this.context, ziYuans.get(0).AdvertisingId)) {
            String localPath = ziYuans.get(0).localPath;
            RequestCreator requestCreator = Picasso.with(this.context).load("file://" + localPath);
            requestCreator.placeholder(R.drawable.picuplogo);
            requestCreator.into(img);
            return;
        }
        // The fallback image is advLogo.png in the download folder under AppPaths.basePath, with
        // the same placeholder.
        RequestCreator requestCreator = Picasso.with(this.context).load("file://" + AppPaths.basePath + "/download/" + "advLogo" + ".png");
        requestCreator.placeholder(R.drawable.picuplogo);
        requestCreator.into(img);
    }
}
