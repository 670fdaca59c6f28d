/*
 * Sends the sender back to choose another cell size. The presenter's rechoice takes the account,
 * pay order number and code, and the view's navigateToChoice moves the screen on. start, stop and
 * detachView frame the presenter's time on screen.
 */
package com.example.diyi.contract.mail;

import android.content.Context;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.presenter.base.BaseModel;

/**
 * The parcel did not fit: the sender goes back to choose another cell size.
 */
public interface MailBoxRechoiceContract {

    interface IView extends BaseView {
        void navigateToChoice();
    }

    abstract class IPresenter<V extends IView> extends BasePresenter<V, BaseModel> {
        public IPresenter(Context context) {
            super(context);
        }

        public abstract void start();

        public abstract void stop();

        public abstract void detachView();

        public abstract void rechoice(String account, String payOrderNo, String code);
    }
}
