/*
 * View contract exposing page count and selected index, and showing a selection, hiding the
 * selector or an empty state.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface SelectorView extends BaseView {

    int getPageCount();

    int getSelectedIndex();

    void showSelected(String selectedValue);

    void hideSelector();

    void showNoData();
}
