/*
 * Presenter that, when told the list is empty, shows the model's code as a warning and its name as
 * info on the attached view; the model is a PhoneInfoModel built from the context.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.contract.MessageView;
import com.example.diyi.contract.ZiYuanInfo;
import com.example.diyi.contract.ZiYuanListView;
import com.example.diyi.mvp.base.BasePresenter;

public class PickupCountPresenter extends BasePresenter<MessageView, ZiYuanInfo> implements ZiYuanListView<MessageView> {

    public PickupCountPresenter(Context context){
        super(context);
    }

    @Override
    public void showEmptyList() {
        // Does nothing while no view is attached.
        if(!isViewAttached()) return;
        getView().showWarning(getModel().getCode());
        getView().showInfo(getModel().getName());
    }

    @Override
    public ZiYuanInfo createModel() {
        return new com.example.diyi.api.pickup.PhoneInfoModel(context);
    }

}
