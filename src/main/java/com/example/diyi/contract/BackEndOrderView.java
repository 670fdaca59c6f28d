/*
 * Paged back-end order search screen: a presenter reads the filter getters, then returns the total
 * count and one page of order rows.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.BackEndOrderEntity;

import java.util.List;

public interface BackEndOrderView extends BaseView {
    String getPhone();
    String getCourierPhone();
    int getPageIndex();
    String getExpressNumber();
    int getStatus();
    long getStartTime();
    long getEndTime();
    void setTotalCount(int totalCount);
    void showOrders(List<BackEndOrderEntity.RowsBean> orders);
}
