/*
 * Declares only a constructor that hands the context to BaseModelImpl, exposing the class as a
 * DialogView.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.contract.DialogView;

public class PickupApi extends BaseModelImpl
        implements DialogView {


    public PickupApi(Context context) {
        super(context);
    }

}
