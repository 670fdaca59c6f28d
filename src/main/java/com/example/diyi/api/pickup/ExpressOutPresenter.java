/*
 * Presenter for ConfirmView that has no behavior of its own and only passes the context to
 * BaseModelImpl.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.example.diyi.contract.ConfirmView;
import com.example.diyi.presenter.base.BaseModelImpl;

public class ExpressOutPresenter extends BaseModelImpl implements ConfirmView {

    public ExpressOutPresenter(Context context) {
        super(context);
    }

}
