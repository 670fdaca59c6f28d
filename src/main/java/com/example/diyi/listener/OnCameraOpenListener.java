/*
 * Callback that reports through one boolean whether opening the camera succeeded.
 */
package com.example.diyi.listener;

/**
 * 摄像头打开结果
 */
public interface OnCameraOpenListener {
    void onOpenResult(boolean isSuccess);
}
