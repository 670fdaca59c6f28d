/*
 * Supplies the QR code pickup screen with two things. One is an image loaded by the same rule as
 * AdvImageApi: the first valid advert file, otherwise the downloaded logo. The other is a signed
 * request for the pickup QR code URL. uploadImage gives up early when the device model is empty,
 * because that value is passed to the signer; otherwise results reach the caller asynchronously
 * through Callback2.
 */
package com.example.diyi.api.pickup;

import android.content.Context;
import android.widget.ImageView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.contract.ImageModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.data.AdvDao;
import com.example.diyi.util.AppPaths;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.brirafen.dynetlib.http.callback.ApiCallback;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class QrCodePickupApi extends BaseModelImpl
        implements ImageModel {

    public QrCodePickupApi(Context context) {
        super(context);
    }

    @Override
    public void loadImage(ImageView imageView) {
        List<ZiYuan> AdvInfos = AdvDao.findSiteTwoUploaded(context);
        // The size check comes first, so an empty list never reaches the index access; the
        // placeholder shows while Picasso reads the file.
        if (AdvInfos.size() > 0 && AdvDao.isValid(context, AdvInfos.get(0).AdvertisingId)) {
            String picPath = AdvInfos.get(0).localPath;
            RequestCreator requestCreator = Picasso.with(context).load("file://" + picPath);
            requestCreator.placeholder(R.drawable.picuplogo);
            requestCreator.into(imageView);
        } else {
            RequestCreator requestCreator = Picasso.with(context).load("file://" + AppPaths.rootPath + "/download/advLogo.png");
            requestCreator.placeholder(R.drawable.picuplogo);
            requestCreator.into(imageView);
        }
    }

    @Override
    public void uploadImage(final Callback2<BaseEntity> callback) {
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        // With an empty device model, the caller gets code 0 and an empty message, and no request
        // is sent.
        if ("".equals(deviceModel)) {
            callback.onFailure(0, "");
            return;
        }
        String deviceSn = BaseApplication.getInstance().getDeviceSn();

        Map<String, String> parameters = RequestBuilder.createParams(deviceSn);
        // The only field added is the fixed UrlType value QrCodePickUp.
        parameters.put("UrlType", "QrCodePickUp");

        // The map is signed before serialization, so the body is made from the signed map.
        RequestSigner.sign(parameters, deviceModel);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(parameters));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().getQrCodeUrl(body))
                .subscribe(new ApiCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity info) {
                        // A true execute result reaches the caller as success; a false one is written
                        // to the interface log and passed to the caller with the server's message.
                        if (info.isExcuteResult()) {

                            callback.onSuccess(0, info);
                        } else {
                            LogFacade.saveLog(context, "接口日志", "取件二维码", info.getExcuteMsg());
                            callback.onFailure(0, info.getExcuteMsg());

                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Unlike the refusal path, a network error passes the real error code
                        // through, and the caller is told before the log is written.
                        callback.onFailure(code, msg);

                        LogFacade.saveLog(context, "接口日志", "取件二维码", "errorMsg: " + msg);
                    }
                });
    }

}
