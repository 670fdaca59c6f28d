/*
 * Maps taps on numeric keypad views to key events. Ids no0 to no9 send KEYCODE_0 to KEYCODE_9
 * through NetworkUtil.sendKeyCode, the clear key sends KEYCODE_DEL, and a click sound follows each
 * code that is sent. Any other id returns without sending or playing anything.
 */
package com.example.diyi.listener;

import android.view.KeyEvent;
import android.view.View;

import com.brirafen.jd.R;
import com.example.diyi.util.NetworkUtil;
import com.example.diyi.util.app.SoundPlayer;

/**
 * 数字键盘点击事件
 *
 */
public class NumKeyClickListener implements View.OnClickListener {

    /**
     * Holds no state, so one instance can be shared by all keypad buttons.
     */
    public NumKeyClickListener() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no0_num_keyboard:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_0);
                break;
            case R.id.no1_num_keyboard:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_1);
                break;
            case R.id.no2_num_keyboard:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_2);
                break;
            case R.id.no3_num_keyboard:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_3);
                break;
            case R.id.no4_num_keyboard:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_4);
                break;
            case R.id.no5_num_keyboard:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_5);
                break;
            case R.id.no6_num_keyboard:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_6);
                break;
            case R.id.no7_num_keyboard:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_7);
                break;
            case R.id.no8_num_keyboard:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_8);
                break;
            case R.id.no9_num_keyboard:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_9);
                break;
            // The clear key sends KEYCODE_DEL, the single delete key code.
            case R.id.clear_num_keyboard:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_DEL);
                break;
            // Unlisted ids return before the sound, so a click is heard only after a key code was
            // sent.
            default:
                return;
        }
        SoundPlayer.getInstance().playSound("keysound/Button.wav");
    }
}
