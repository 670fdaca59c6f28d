/*
 * Declares the single hook a scan helper calls with each decoded result.
 */
package com.solbelix.zxing.lib;

/**
 * Receives the text of a decoded code; returning true tells the helper the result was taken.
 */
public interface OnCaptureCallback {

    boolean onResultCallback(String result);
}
