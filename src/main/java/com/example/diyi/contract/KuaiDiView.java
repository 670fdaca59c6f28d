/*
 * Presenter contract for a selectable KuaiDiVO list. It can select or clear all items, refresh,
 * show the list, a title and a confirmation, and read the selected items and id.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.KuaiDiVO;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.MvpPresenter;

import java.util.ArrayList;

public interface KuaiDiView<V extends BaseView> extends MvpPresenter<V> {

    void onSelectAll();
    void onUnselectAll();

    void showConfirm();

    void showTitle(String msg);

    ArrayList<KuaiDiVO> getSelectedList();

    void refreshKuaiDi();

    void onClear();

    long getSelectedId();

    void showKuaiDiList();
}
