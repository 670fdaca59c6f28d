/*
 * Loads the sender's post orders for an account through PostInfoModel and hands them to the view
 * as a list of PostOrderEntity. release closes what a load left open, so it pairs with
 * loadMailList.
 */
package com.example.diyi.contract.mail;

import android.content.Context;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.PostOrderEntity;

import java.util.List;

/**
 * The sender's post orders waiting to be put into the cabinet.
 */
public interface MailListContract {

    interface IView extends BaseView {
        void showMailList(List<PostOrderEntity> postOrders);
    }

    abstract class IPresenter<V extends IView> extends BasePresenter<V, PostInfoModel> {
        public IPresenter(Context context) {
            super(context);
        }

        /**
         * The account is the key the orders are looked up by.
         */
        public abstract void loadMailList(String account);

        /**
         * Closes what a load left open.
         */
        public abstract void release();
    }
}
