/*
 * Contract through which presenters talk back to a screen without knowing its class.
 * BaseMvpActivity implements every message method as a toast and setTimeout as a no-op, so only
 * timed screens give setTimeout an effect.
 */
package com.example.diyi.mac.base;

/**
 * What every screen offers its presenter: messages with a type (mostly 0; a toast reads it
 * as its duration, NoticeDialog as its countdown preset) and the idle countdown of timed screens.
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
