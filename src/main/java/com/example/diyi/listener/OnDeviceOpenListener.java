/*
 * Single-method callback that tells the caller whether the scanner or ID reader opened.
 */
package com.example.diyi.listener;

/**
 * 设备（扫描器、身份证阅读器）打开结果
 */
public interface OnDeviceOpenListener {
    void onOpenResult(boolean isSuccess);
}
