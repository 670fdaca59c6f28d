/*
 * Turns taps on an on-screen keyboard into key events. Each known key view id is mapped to an
 * Android KeyEvent code and handed to NetworkUtil.sendKeyCode, and then a click sound is played.
 * Letters A to Z, digits 0 to 9, two delete ids and a line key that sends minus are covered.
 * Unknown ids return early, so neither a key code nor a sound goes out for them.
 */
package com.example.diyi.listener;

import android.view.KeyEvent;
import android.view.View;

import com.brirafen.jd.R;
import com.example.diyi.util.NetworkUtil;
import com.example.diyi.util.app.SoundPlayer;

/**
 * 全键盘按键点击监听器，将点击的按键转换为对应键码
 **/
public class FullKeyClickListener implements View.OnClickListener {

    /**
     * Holds no state, so one instance can serve every key view of a layout.
     */
    public FullKeyClickListener() {
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by the tapped view's id; each fullKey letter id sends the KeyEvent code of
        // the same letter, so fullKeyQ sends KEYCODE_Q.
        switch (view.getId()) {
            case R.id.fullKeyA:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_A);
                break;
            case R.id.fullKeyB:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_B);
                break;
            case R.id.fullKeyC:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_C);
                break;
            case R.id.fullKeyD:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_D);
                break;
            case R.id.fullKeyE:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_E);
                break;
            case R.id.fullKeyF:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_F);
                break;
            case R.id.fullKeyG:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_G);
                break;
            case R.id.fullKeyH:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_H);
                break;
            case R.id.fullKeyI:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_I);
                break;
            case R.id.fullKeyJ:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_J);
                break;
            case R.id.fullKeyK:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_K);
                break;
            case R.id.fullKeyL:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_L);
                break;
            case R.id.fullKeyM:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_M);
                break;
            case R.id.fullKeyN:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_N);
                break;
            case R.id.fullKeyO:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_O);
                break;
            case R.id.fullKeyP:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_P);
                break;
            case R.id.fullKeyQ:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_Q);
                break;
            case R.id.fullKeyR:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_R);
                break;
            case R.id.fullKeyS:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_S);
                break;
            case R.id.fullKeyT:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_T);
                break;
            case R.id.fullKeyU:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_U);
                break;
            case R.id.fullKeyV:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_V);
                break;
            case R.id.fullKeyW:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_W);
                break;
            case R.id.fullKeyX:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_X);
                break;
            case R.id.fullKeyY:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_Y);
                break;
            case R.id.fullKeyZ:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_Z);
                break;

            // Both the full-keyboard delete id and the keyDel id send KEYCODE_DEL, so a delete key
            // with either id works with this listener.
            case R.id.fullKeyDel:
            case R.id.keyDel:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_DEL);
                break;

            // The line key sends KEYCODE_MINUS, the key code of the minus sign.
            case R.id.fullKeyLine:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_MINUS);
                break;
            // Digit keys use the keyNum ids, and each sends the matching code from KEYCODE_0 to
            // KEYCODE_9.
            case R.id.keyNum0:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_0);
                break;
            case R.id.keyNum1:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_1);
                break;
            case R.id.keyNum2:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_2);
                break;
            case R.id.keyNum3:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_3);
                break;
            case R.id.keyNum4:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_4);
                break;
            case R.id.keyNum5:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_5);
                break;
            case R.id.keyNum6:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_6);
                break;
            case R.id.keyNum7:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_7);
                break;
            case R.id.keyNum8:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_8);
                break;
            case R.id.keyNum9:
                NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_9);
                break;

            // Returning here skips the sound below, so taps on views that are not listed stay
            // silent.
            default:
                return;
        }
        // Reached only after one of the cases above has sent a key code; the same sound file is
        // played for every key.
        SoundPlayer.getInstance().playSound("keysound/Button.wav");
    }
}
