/*
 * Gives BoxTaskModel an implementation on BaseModelImpl that adds no members and only passes its
 * context up.
 */
package com.example.diyi.deposit.pickup.remote;

import android.content.Context;

import com.example.diyi.contract2.BoxTaskModel;
import com.example.diyi.presenter.base.BaseModelImpl;

public class PickupStubRemote extends BaseModelImpl implements BoxTaskModel {

    public PickupStubRemote(Context context) {
        super(context);
    }

}
