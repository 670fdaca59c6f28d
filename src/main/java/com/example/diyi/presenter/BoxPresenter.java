/*
 * Pairs the dialog view with a PickupApi model and adds nothing beyond BasePresenter.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.api.pickup.PickupApi;
import com.example.diyi.contract.BaseDialogView;
import com.example.diyi.contract.DialogView;
import com.example.diyi.contract.PagedView;
import com.example.diyi.mvp.base.BasePresenter;

public class BoxPresenter extends BasePresenter<BaseDialogView, DialogView> implements PagedView<BaseDialogView> {

    public BoxPresenter(Context context) {
        super(context);
    }

    /**
     * BasePresenter calls this to build the model, here on the presenter's context.
     */
    @Override
    public DialogView createModel() {
        return new PickupApi(context);
    }

}
