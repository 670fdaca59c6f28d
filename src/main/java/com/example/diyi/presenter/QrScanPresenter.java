/*
 * Starts a cancellable QR scan request on the model and extracts the register code from the
 * scanned text for the view; cancel forwards to the model so a pending scan can be stopped.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.contract.CancelableModel;
import com.example.diyi.contract.DataEmptyView;
import com.example.diyi.contract.TagView;
import com.example.diyi.api.pickup.RegisterQrCodeApi;
import com.example.diyi.mvp.base.BasePresenter;

/**
 * 二维码扫描代理类
 */
public class QrScanPresenter extends BasePresenter<TagView, CancelableModel> implements DataEmptyView<TagView> {

    public QrScanPresenter(Context context) {
        super(context);
    }

    @Override
    public CancelableModel createModel() {
        return new RegisterQrCodeApi(context);
    }

    @Override
    public void cancel() {
        if (hasModel()) {
            getModel().cancel();
        }
    }

    @Override
    public void showDataEmpty() {
        if (!hasModel()) {
            return;
        }

        getModel().startRequest(new CancelableModel.Callback2<String>() {
            /**
             * @param result 扫码结果
             */
            @Override
            public void onSuccess(int requestCode, String result) {
                handleResult(requestCode, result);
            }

            public void handleResult(int requestCode, String result) {
                // The text is split on "registerCode=" and the piece after the first marker goes
                // to the view, so "a?registerCode=ABC" yields "ABC". Text without the marker gives
                // a one-element array and the resolve-wrong error, and a second marker would end
                // the value at that point.
                String[] abc = result.split("registerCode=");
                if (isViewAttached() && abc != null && abc.length > 1) {
                    getView().showTagValue(result, abc[1]);

                } else {
                    if (isViewAttached()) {
                        getView().showError(0, context.getString(R.string.l_resolve_wrong));
                    }
                }
            }

            @Override
            public void onFailure(int what, String msg) {
                if (isViewAttached()) {
                    // Request failures pass the model's message through with code 0.
                    getView().showError(0, msg);
                }
            }
        });
    }

}
