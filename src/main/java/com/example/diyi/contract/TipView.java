/*
 * View contract with a single call that shows a tip message string.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface TipView extends BaseView {

    void showTip(String message);
}
