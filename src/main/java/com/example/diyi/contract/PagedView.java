/*
 * Presenter contract that adds nothing to MvpPresenter and serves as a named type.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

public interface PagedView<V extends BaseView> extends MvpPresenter<V> {
}
