package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

/**
 * Two message levels, warning and info, each a single string.
 */
public interface MessageView extends BaseView {
    void showWarning(String msg);
    void showInfo(String msg);
}
