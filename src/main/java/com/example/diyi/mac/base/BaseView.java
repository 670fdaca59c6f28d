package com.example.diyi.mac.base;

/**
 * What every screen offers its presenter: messages by type (0 normal, 1/2/3 as ToastUtils and
 * NoticeDialog read them) and the idle countdown of timed screens.
 */
public interface BaseView {

    void showMessage(int type, String message);

    void showError(int type, String message);

    void showToast(int type, String message);

    void showMessageDialog(int type, String message);

    /**
     * Restarts the idle countdown from this many seconds.
     */
    void setTimeout(int seconds);

    /**
     * Window progress; activities have it as Activity.setProgress.
     */
    void setProgress(int progress);
}
