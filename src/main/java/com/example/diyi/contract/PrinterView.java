/*
 * Presenter contract that shows the result string of a print.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface PrinterView<V extends BaseView> extends MvpPresenter<V> {

    void showPrintResult(String result);
}
