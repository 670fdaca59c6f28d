/*
 * Lets a presenter read the typed package number and then show that package's record, every field
 * passed as a String in showDetail's parameter order.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

/**
 * View of the package query: the typed number and one package's record.
 */
public interface PickupQueryView extends BaseView {

    String getExpressNo();

    void showDetail(String expressNo, String receiveNumber, String startTime, String pickupNumber,
                    String endTime, String status, String picture, String info, String remark);
}
