/*
 * Serves the mail screen's image needs: it posts a box-command event, shows an advertisement
 * image, and reports a finished business result to the server. loadMailImage reads the stored
 * records and shows the first one's local file only when AdvDao confirms its AdvertisingId;
 * otherwise it shows a logo file under the download folder. uploadMailImage builds a parameter map
 * keyed by the device serial, signs it, turns it into JSON and posts it to syncBizResult. It then
 * passes the outcome to the caller's Callback2 with code 0. Image loading relies on the context
 * kept by BaseModelImpl.
 */
package com.example.diyi.api.order;

import android.content.Context;
import android.widget.ImageView;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.mail.ImageMailModel;
import com.example.diyi.data.AdvDao;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.util.AppPaths;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

import com.example.diyi.event.BoxCommandEvent;
import okhttp3.RequestBody;

public class AdvertisementApi extends BaseModelImpl implements ImageMailModel {

    public AdvertisementApi(Context context) {
        super(context);
    }

    @Override
    public void saveMailImage(int boxNo, int cellNo, String orderNo) {
        // Makes no network call: it only posts a BoxCommandEvent on the default EventBus, with the
        // fixed values 1000 and 1 next to the order, box and cell, and whatever subscribes acts on
        // it.
        EventBus.getDefault().post(new BoxCommandEvent(1000, orderNo, 1, boxNo, cellNo));
    }

    @Override
    public void loadMailImage(ImageView adverView) {
        List<ZiYuan> data = AdvDao.findSiteTwoUploaded(context);
        // Only the first record counts, and only if the list is non-empty and AdvDao reports its
        // AdvertisingId as valid. An empty list never reaches isValid, because the && stops first.
        if (data.size() > 0 && AdvDao.isValid(context, data.get(0).AdvertisingId)) {
            String localPath = data.get(0).localPath;
            RequestCreator request = Picasso.with(context).load("file://" + localPath);
            // The bundled logo drawable stays in the view until the file has loaded.
            request.placeholder(R.drawable.picuplogo);
            request.into(adverView);
        } else {
            // fall back to the default logo in the download folder
            RequestCreator request = Picasso.with(context).load("file://" + AppPaths.basePath + "/download" + "/advLogo.png");
            request.placeholder(R.drawable.picuplogo);
            request.into(adverView);
        }
    }

    @Override
    public void uploadMailImage(String cellNo, final Callback2<BaseEntity> callback) {
        String device = BaseApplication.getInstance().getDeviceSn();
        String type = BaseApplication.getInstance().getDeviceModel();

        Map<String, Object> params = RequestBuilder.createObjectParams(device);
        // BizType 1 with Success true. MailPickupApi.cancelPickUp sends the same BizType with
        // Success false, so the flag alone separates the two reports.
        params.put("BizType", 1);
        params.put("BizId", cellNo);
        params.put("Success", true);

        // Signing runs after every field is in the map and before toJson, so whatever the signer
        // leaves in the map ends up in the JSON body.
        RequestSigner2.sign(params, type);

        String json = RequestBuilder.toJson(params);
        RequestBody body = RequestBuilder.toRequestBody(json);

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi()
                .syncBizResult(body))
                .subscribe(new ApiCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        // The server entity is passed on without checking any result flag inside
                        // it, and both paths report code 0 whatever code the callback received.
                        callback.onSuccess(0, entity);
                    }

                    @Override
                    public void onError(int i, String s) {
                        callback.onError(0, s);
                    }
                });
    }
}
