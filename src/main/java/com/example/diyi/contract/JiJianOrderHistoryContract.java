/*
 * Binds the mail order history screen to a presenter whose model is plain BaseModel. The presenter
 * is built with a Context and must accept every DeviceEvent the lock board delivers through
 * onBoardEvent.
 */
package com.example.diyi.contract;

import android.content.Context;

import com.example.diyi.event.DeviceEvent;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.presenter.base.BaseModel;

/**
 * The mail order history screen and the lock board's answers it receives.
 */
public interface JiJianOrderHistoryContract {

    interface IView extends BaseView {
    }

    abstract class IPresenter<V extends IView> extends BasePresenter<V, BaseModel> {
        public IPresenter(Context context) {
            super(context);
        }

        /**
         * Subclasses decide what each answer means for the screen; the view declares nothing
         * beyond BaseView.
         */
        public abstract void onBoardEvent(DeviceEvent event);
    }
}
