/*
 * View that supplies the page, time range, keyword and receive code for a query, and shows a
 * count, a check flag and a range.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface ReceiveView extends BaseView {

    int getPageNo();

    long getStartTime();

    long getEndTime();

    String getKeyword();

    String getReceiveCode();

    void showCount(int size);

    void showCheck(boolean isRegex);

    void showRange(int range, int index);
}
