/*
 * View contract for box screens: messages, a success flag with result text, a loading indicator
 * and a box code.
 */
package com.example.diyi.contract2;

import com.example.diyi.mac.base.BaseView;

// 开箱相关 View
public interface BoxView extends BaseView {

    void showMessage(String message);

    void showResult(boolean success, String result);

    void showLoading();

    void hideLoading();

    void showBoxCode(String boxCode);

}
