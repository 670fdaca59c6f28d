/*
 * Gives BoxHelperModel an implementation on BaseModelImpl that adds no members and only passes its
 * context up.
 */
package com.example.diyi.deposit.pickup.remote;

import android.content.Context;

import com.example.diyi.contract2.BoxHelperModel;
import com.example.diyi.presenter.base.BaseModelImpl;

public class DepositStubRemote extends BaseModelImpl implements BoxHelperModel {

    public DepositStubRemote(Context context) {
        super(context);
    }

}
