package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

/**
 * Supplies the order number, delivery type, time range and page, and receives box and order
 * updates.
 */
public interface CabinetStatusView extends BaseView {
    String getExpressNumber();
    int getDeliveryType();
    long getStartTime();
    long getEndTime();
    int getPageIndex();

    void updateBoxState(int addBoxCount, int cabinetStaus, int state);
    void updateOrder(long startTime, String endTime, String outCode, int count);
}
