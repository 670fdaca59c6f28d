/*
 * View that can hide or show itself and show a toast.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface SimpleView extends BaseView {
    void hideView();

    void showToast(String msg);
    void showView();
}
