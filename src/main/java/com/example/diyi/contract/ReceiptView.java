/*
 * View that shows a receipt from a single string.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface ReceiptView extends BaseView {

    void showReceipt(String upper);
}
