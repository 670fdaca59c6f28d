/*
 * On a click, attaches the keyboard popup to the tapped field and shows it at the bottom of the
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
 * 触摸显示弹窗处理类
 */
public class ShowPopupClickListener implements View.OnClickListener{
    private Activity activity;
    private FormalKeyboardPopup keyboard;

    public ShowPopupClickListener(Activity activity, FormalKeyboardPopup keyboard) {
        this.activity = activity;
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View view) {
        // The field is looked up in the activity by the tapped view's id, so that id must belong
        // to an EditText in that activity.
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
