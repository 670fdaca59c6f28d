/*
 * Extends BaseView and receives scan results as a QueryPackageAdapter, plus coded messages.
 */
package com.example.diyi.contract;

import com.example.diyi.adapter.QueryPackageAdapter;
import com.example.diyi.mac.base.BaseView;

public interface ScanModel extends BaseView {

    void onScanResult(QueryPackageAdapter msg);
    void showScanMessage(int code, String msg);
}
