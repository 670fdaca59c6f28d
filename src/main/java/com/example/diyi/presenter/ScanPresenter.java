/*
 * Connects a tip view to the account model: refreshHome fetches account info and shows it as a
 * tip, showing errors as messages, and loadCache clears the model's session.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.api.pickup.RegisterQrPresenter;
import com.example.diyi.contract.AccountModel;
import com.example.diyi.contract.HomePresenter;
import com.example.diyi.contract.TipView;
import com.example.diyi.mvp.base.BasePresenter;

public class ScanPresenter extends BasePresenter<TipView, AccountModel> implements HomePresenter<TipView> {
    public ScanPresenter(Context context) {
        super(context);
    }

    @Override
    public void refreshHome() {
        // Without a model this call, like loadCache, does nothing.
        if(hasModel()) {
            getModel().fetchAccountInfo(new AccountModel.Callback2<String>() {
                @Override
                public void onSuccess(String ret) {
                    if(!isViewAttached()) {
                        return ;
                    }
                    // Only text longer than one character is shown, so a null, empty or
                    // one-character result leaves the tip as it is.
                    if (ret!=null&&ret.length()>1){
                        getView().showTip(ret);
                    }
                }

                @Override
                public void onError(String why) {
                    if(!isViewAttached()) {
                        return ;
                    }
                    getView().showMessage(0, why);
                }
            });
        }
    }

    @Override
    public void loadCache() {
        if(hasModel()) {
            getModel().clearSession();
        }
    }


    @Override
    public AccountModel createModel() {
        return new RegisterQrPresenter(context);
    }
}
