package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

/**
 * Supplies box number, count, time range and type, and receives box and order updates.
 */
public interface CabinetStatusView extends BaseView {
    String getBoxNo();
    int getBoxCount();
    long getStartTime();
    long getEndTime();
    int getCabinetType();

    void updateBoxState(int addBoxCount, int cabinetStaus, int state);
    void updateOrder(long startTime, String endTime, String outCode, int count);
}
