/*
 * Moves a post order to status 3 for a given cell and passes the server's result message to a
 * Callback2; it also releases held resources on request. fetchMailCode signs the parameters and
 * subscribes a callback stored in orderCall, which clearMailCache can cancel. resetMail resets and
 * releases the MediaPlayer field when one is set.
 */
package com.example.diyi.api.order;

import android.content.Context;
import android.media.MediaPlayer;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.BaseApplication;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.contract.mail.MailModel;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.PostPrintInfoEntity;
import com.example.diyi.presenter.base.BaseModelImpl;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

public class OrderStatusPresenter extends BaseModelImpl implements MailModel {
    /**
     * Handle for the latest fetchMailCode request; null after clearMailCache.
     */
    private ApiCallback<BaseEntity> orderCall;
    private ApiCallback<PostPrintInfoEntity> printInfoCall;
    private MediaPlayer mediaPlayer;

    public OrderStatusPresenter(Context context) {
        super(context);
        String[] code_content = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T"};
        new ArrayList<>();
    }


    @Override
    public void fetchMailCode(String postOrderId, int cellSn, Callback2<String> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        params.put("PostOrderId", postOrderId);
        params.put("PosterPhone", BaseApplication.getInstance().getAccount());
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        // The status is sent as the string "3", together with the cell number, the poster account
        // and the account id; the map is signed after all of them are in.
        params.put("Status", "3");
        params.put("CellSN", String.valueOf(cellSn));
        RequestSigner.sign(params, deviceModel);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().updatePostOrderStatus(body)).subscribe(orderCall = new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                // A false result flag goes to onError with code 0 and the server's message, and
                // transport failures also report code 0.
                if (entity.isExcuteResult()) {
                    callback.onSuccess(0, entity.getExcuteMsg());
                } else {
                    callback.onError(0, entity.getExcuteMsg());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callback.onError(0, errorMsg);
            }
        });
    }


    @Override
    public void clearMailCache() {
        // Each handle is cancelled only when it is set and is then nulled, so repeat calls do
        // nothing.
        if (null != orderCall) {
            orderCall.cancel();
        }
        orderCall = null;
        if (null != printInfoCall) {
            printInfoCall.cancel();
        }
        printInfoCall = null;
    }


    @Override
    public void resetMail() {
        // The player is reset before it is released and is then nulled, so a second resetMail
        // skips it.
        if (null != mediaPlayer) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
