/*
 * Confirms the parcel is in its cell or sends the sender to pick another, with a presenter backed
 * by MailCommonModel. confirm takes the box number, pay order number, order id, code and user
 * phone, while rechoice needs only the code. The view offers navigateBackOrHome and
 * navigateToRechoice as its two ways out, and start, stop and detachView frame the presenter's
 * life.
 */
package com.example.diyi.contract.mail;

import android.content.Context;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.BasePresenter;

/**
 * Confirming that the parcel is in its cell, or going to choose another cell.
 */
public interface MailOkContract {

    interface IView extends BaseView {
        void navigateBackOrHome();

        void navigateToRechoice();
    }

    abstract class IPresenter<V extends IView> extends BasePresenter<V, MailCommonModel> {
        public IPresenter(Context context) {
            super(context);
        }

        public abstract void start();

        public abstract void stop();

        public abstract void detachView();

        public abstract void confirm(int boxNo, String payOrderNo, String orderId, String code, String userPhone);

        public abstract void rechoice(String code);
    }
}
