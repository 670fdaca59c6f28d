/*
 * Binds a Context to the MailBaseModel contract through BaseModelImpl and adds no behaviour of its
 * own.
 */
package com.example.diyi.api.order;

import android.content.Context;

import com.example.diyi.contract.mail.MailBaseModel;
import com.example.diyi.presenter.base.BaseModelImpl;

public class PlainCellPresenter extends BaseModelImpl implements MailBaseModel {

    public PlainCellPresenter(Context context) {
        super(context);
    }


}
