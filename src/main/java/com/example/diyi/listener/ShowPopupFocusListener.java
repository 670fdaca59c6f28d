/*
 * When a field gains focus, attaches the keyboard popup to it and shows it at the bottom of the
 * screen. It does so only when the popup is not null, is not already showing, and the activity is
 * on top of ActivityStack.
 */
package com.example.diyi.listener;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.example.diyi.util.app.ActivityStack;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;

/**
 * 获焦显示弹窗处理类
 */
public class ShowPopupFocusListener implements View.OnFocusChangeListener {

    private Activity activity;
    private FormalKeyboardPopup keyboard;

    public ShowPopupFocusListener(Activity activity, FormalKeyboardPopup keyboard) {
        this.activity = activity;
        this.keyboard = keyboard;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
            // Losing focus does nothing here; this listener never dismisses the popup.
            if (hasFocus) {
                // The field is found again in the activity by the focused view's id, so that id
                // must belong to an EditText there.
                PopupWindow popupWindow = keyboard.attachTo((EditText) activity.findViewById(view.getId()));

                if (popupWindow!=null){
                    if (!popupWindow.isShowing()){//未显示时才进行显示
                        if (ActivityStack.getInstance().isTopActivity(activity)){//仅当此activity位于栈顶时才显示
                            popupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
                        }
                    }
                }


            }
    }
}
