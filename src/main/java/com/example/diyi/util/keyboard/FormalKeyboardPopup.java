/*
 * Shows an in-app keyboard in a PopupWindow: a numeric pad and a letter pad inflated from one
 * layout, with only one of them visible at a time. The constructor inflates the view, looks up
 * every key and wires the listeners. attachTo then binds an EditText, registers this object as its
 * TextWatcher and returns the popup for the caller to show. Digit, letter and line keys share one
 * FullKeyClickListener, and both delete keys pass KEYCODE_DEL to NetworkUtil.sendKeyCode. The
 * shift flag drives onTextChanged, which upper-cases each single inserted character; a delete
 * press can skip that conversion once. Confirm keys notify the optional OnConfirmListener and then
 * dismiss the popup.
 */
package com.example.diyi.util.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.brirafen.jd.R;
import com.example.diyi.listener.FullKeyClickListener;
import com.example.diyi.util.NetworkUtil;
import com.example.diyi.util.app.SoundPlayer;

public class FormalKeyboardPopup implements TextWatcher {
    /**
     * Kept for switchLayout, which needs a Context to clone constraints from a layout resource.
     */
    private Context context;
    /**
     * Created once in buildPopup and set to null by release; dismissIfShowing checks for null,
     * isShowing does not, so isShowing expects a popup that has not been released.
     */
    private PopupWindow popupWindow;
    /**
     * Root view inflated from layout_formal_keyboard; it holds both pads, and bindViews finds
     * every key in it.
     */
    private View formalView;
    /**
     * Set only by attachTo; onTextChanged and both delete listeners read it, so attachTo must run
     * before keys are pressed.
     */
    private EditText inputText;
    // 数字
    private ConstraintLayout numberLayout;
    /**
     * Letter pad; keyAbc, fullKeyDigit and switchLayout each show one of the two pads and hide the
     * other.
     */
    private ConstraintLayout fullLayout;

    private Button keyNum0;
    private Button keyNum1;
    private Button keyNum2;
    private Button keyNum3;
    private Button keyNum4;
    private Button keyNum5;
    private Button keyNum6;
    private Button keyNum7;
    private Button keyNum8;
    private Button keyNum9;
    private Button keyAbc;
    private ImageView keyDel;
    private ImageView keyClose;
    private Button keyConfirm;

    // 全键盘
    private Button fullKeyA;
    private Button fullKeyB;
    private Button fullKeyC;
    private Button fullKeyD;
    private Button fullKeyE;
    private Button fullKeyF;
    private Button fullKeyG;
    private Button fullKeyH;
    private Button fullKeyI;
    private Button fullKeyJ;
    private Button fullKeyK;
    private Button fullKeyL;
    private Button fullKeyM;
    private Button fullKeyN;
    private Button fullKeyO;
    private Button fullKeyP;
    private Button fullKeyQ;
    private Button fullKeyR;
    private Button fullKeyS;
    private Button fullKeyT;
    private Button fullKeyU;
    private Button fullKeyV;
    private Button fullKeyW;
    private Button fullKeyX;
    private Button fullKeyY;
    private Button fullKeyZ;
    private ImageView fullKeyShift;
    private ImageView fullKeyDelete;
    private ImageView fullKeyExit;
    private Button fullKeyConfirm;
    private Button fullKeyLine;
    private Button fullKeyDigit;

    /**
     * Starts false and is flipped only by the shift key's listener, which keeps the letter labels
     * and the key's selected state in step with it.
     */
    private boolean shiftOn;

    // 删除键按下后，跳过下一次的大写转换
    public boolean suppressUpperCase;

    /**
     * While null, the confirm keys only dismiss the popup.
     */
    private OnConfirmListener confirmListener = null;

    /**
     * popupWindow is always null on a new instance, so all three steps always run, and in this
     * order: bindViews needs the view from buildPopup, and bindListeners needs the fields
     * bindViews fills.
     */
    public FormalKeyboardPopup(Activity context) {
        this.context = context;
        if (popupWindow == null) {
            buildPopup(context);
            bindViews();
            bindListeners();
        }
    }

    // 大写模式下，将新输入的单个字符转为大写
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // before == 0 means nothing was replaced, and count == 1 means exactly one character was
        // inserted; pastes and deletions are never converted.
        boolean isInsert = before == 0;
        if (isInsert && count == 1 && shiftOn && !suppressUpperCase) {
            try {
                // Unregistering first keeps the setText below from calling this method again;
                // finally re-registers even when a substring or setText throws.
                inputText.removeTextChangedListener(this);
                String sourceStr = s.toString();
                int length = sourceStr.length();
                // Example: text "ab", typing "c" at the end gives start 2, count 1, end 3 and
                // length 3; "c" becomes "C", the text becomes "abC" and the cursor goes to 3.
                int end = count + start;
                if (end <= length) {
                    String changeStr = sourceStr.substring(start, end);
                    String upperStr = changeStr.toUpperCase();
                    String beforeStr = sourceStr.substring(0, start);
                    String afterStr = sourceStr.substring(end, length);
                    // setText replaces the whole text and moves the cursor, so setSelection puts
                    // it back right after the converted character.
                    inputText.setText(beforeStr + upperStr + afterStr);
                    inputText.setSelection(start + 1);
                }
            } catch (Exception ignored) {
            } finally {
                inputText.addTextChangedListener(this);
            }
        }
        // Runs on every callback, converting or not, so one delete press suppresses upper-casing
        // for one change only.
        suppressUpperCase = false;
    }

    /**
     * Called by both confirm keys before the popup is dismissed.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setOnConfirmClickListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    /**
     * Looks up the keys of both pads by their layout ids.
     */
    private void bindViews() {

        numberLayout = formalView.findViewById(R.id.numberKeyBoard);
        fullLayout = formalView.findViewById(R.id.fulKeyBoard);
        keyNum1 = formalView.findViewById(R.id.keyNum1);
        keyNum2 = formalView.findViewById(R.id.keyNum2);
        keyNum3 = formalView.findViewById(R.id.keyNum3);
        keyNum4 = formalView.findViewById(R.id.keyNum4);
        keyNum5 = formalView.findViewById(R.id.keyNum5);
        keyNum6 = formalView.findViewById(R.id.keyNum6);
        keyNum7 = formalView.findViewById(R.id.keyNum7);
        keyNum8 = formalView.findViewById(R.id.keyNum8);
        keyNum9 = formalView.findViewById(R.id.keyNum9);
        keyNum0 = formalView.findViewById(R.id.keyNum0);
        keyAbc = formalView.findViewById(R.id.keyAbc);
        keyDel = formalView.findViewById(R.id.keyDel);
        keyClose = formalView.findViewById(R.id.keyClose);
        keyConfirm = formalView.findViewById(R.id.KeyConfirm);

        fullKeyA = formalView.findViewById(R.id.fullKeyA);
        fullKeyB = formalView.findViewById(R.id.fullKeyB);
        fullKeyC = formalView.findViewById(R.id.fullKeyC);
        fullKeyD = formalView.findViewById(R.id.fullKeyD);
        fullKeyE = formalView.findViewById(R.id.fullKeyE);
        fullKeyF = formalView.findViewById(R.id.fullKeyF);
        fullKeyG = formalView.findViewById(R.id.fullKeyG);
        fullKeyH = formalView.findViewById(R.id.fullKeyH);
        fullKeyI = formalView.findViewById(R.id.fullKeyI);
        fullKeyJ = formalView.findViewById(R.id.fullKeyJ);
        fullKeyK = formalView.findViewById(R.id.fullKeyK);
        fullKeyL = formalView.findViewById(R.id.fullKeyL);
        fullKeyM = formalView.findViewById(R.id.fullKeyM);
        fullKeyN = formalView.findViewById(R.id.fullKeyN);
        fullKeyO = formalView.findViewById(R.id.fullKeyO);
        fullKeyP = formalView.findViewById(R.id.fullKeyP);
        fullKeyQ = formalView.findViewById(R.id.fullKeyQ);
        fullKeyR = formalView.findViewById(R.id.fullKeyR);
        fullKeyS = formalView.findViewById(R.id.fullKeyS);
        fullKeyT = formalView.findViewById(R.id.fullKeyT);
        fullKeyU = formalView.findViewById(R.id.fullKeyU);
        fullKeyV = formalView.findViewById(R.id.fullKeyV);
        fullKeyW = formalView.findViewById(R.id.fullKeyW);
        fullKeyX = formalView.findViewById(R.id.fullKeyX);
        fullKeyY = formalView.findViewById(R.id.fullKeyY);
        fullKeyZ = formalView.findViewById(R.id.fullKeyZ);

        fullKeyShift = formalView.findViewById(R.id.fullKeyShift);
        fullKeyDelete = formalView.findViewById(R.id.fullKeyDel);
        fullKeyExit = formalView.findViewById(R.id.fullKeyExit);
        fullKeyConfirm = formalView.findViewById(R.id.fullKeyConfirm);
        fullKeyLine = formalView.findViewById(R.id.fullKeyLine);
        fullKeyDigit = formalView.findViewById(R.id.fullKeyDigit);
    }

    private void bindListeners() {
        // One instance serves all 26 letter keys, the ten digit keys and the line key; what a
        // press inserts is decided inside FullKeyClickListener.
        FullKeyClickListener clickListener = new FullKeyClickListener();

        fullKeyA.setOnClickListener(clickListener);
        fullKeyB.setOnClickListener(clickListener);
        fullKeyC.setOnClickListener(clickListener);
        fullKeyD.setOnClickListener(clickListener);
        fullKeyE.setOnClickListener(clickListener);
        fullKeyF.setOnClickListener(clickListener);
        fullKeyG.setOnClickListener(clickListener);
        fullKeyH.setOnClickListener(clickListener);
        fullKeyI.setOnClickListener(clickListener);
        fullKeyJ.setOnClickListener(clickListener);
        fullKeyK.setOnClickListener(clickListener);
        fullKeyL.setOnClickListener(clickListener);
        fullKeyM.setOnClickListener(clickListener);
        fullKeyN.setOnClickListener(clickListener);
        fullKeyO.setOnClickListener(clickListener);
        fullKeyP.setOnClickListener(clickListener);
        fullKeyQ.setOnClickListener(clickListener);
        fullKeyR.setOnClickListener(clickListener);
        fullKeyS.setOnClickListener(clickListener);
        fullKeyT.setOnClickListener(clickListener);
        fullKeyU.setOnClickListener(clickListener);
        fullKeyV.setOnClickListener(clickListener);
        fullKeyW.setOnClickListener(clickListener);
        fullKeyX.setOnClickListener(clickListener);
        fullKeyY.setOnClickListener(clickListener);
        fullKeyZ.setOnClickListener(clickListener);

        keyNum0.setOnClickListener(clickListener);
        keyNum1.setOnClickListener(clickListener);
        keyNum2.setOnClickListener(clickListener);
        keyNum3.setOnClickListener(clickListener);
        keyNum4.setOnClickListener(clickListener);
        keyNum5.setOnClickListener(clickListener);
        keyNum6.setOnClickListener(clickListener);
        keyNum7.setOnClickListener(clickListener);
        keyNum8.setOnClickListener(clickListener);
        keyNum9.setOnClickListener(clickListener);
        fullKeyLine.setOnClickListener(clickListener);

        // Flips shiftOn and relabels A to Z to match it; while shiftOn is true, onTextChanged
        // upper-cases each single typed character.
        fullKeyShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shiftOn) {
                    shiftOn = false;

                    fullKeyA.setText("a");
                    fullKeyB.setText("b");
                    fullKeyC.setText("c");
                    fullKeyD.setText("d");
                    fullKeyE.setText("e");
                    fullKeyF.setText("f");
                    fullKeyG.setText("g");
                    fullKeyH.setText("h");
                    fullKeyI.setText("i");
                    fullKeyJ.setText("j");
                    fullKeyK.setText("k");
                    fullKeyL.setText("l");
                    fullKeyM.setText("m");
                    fullKeyN.setText("n");
                    fullKeyO.setText("o");
                    fullKeyP.setText("p");
                    fullKeyQ.setText("q");
                    fullKeyR.setText("r");
                    fullKeyS.setText("s");
                    fullKeyT.setText("t");
                    fullKeyU.setText("u");
                    fullKeyV.setText("v");
                    fullKeyW.setText("w");
                    fullKeyX.setText("x");
                    fullKeyY.setText("y");
                    fullKeyZ.setText("z");

                } else {
                    shiftOn = true;

                    fullKeyA.setText("A");
                    fullKeyB.setText("B");
                    fullKeyC.setText("C");
                    fullKeyD.setText("D");
                    fullKeyE.setText("E");
                    fullKeyF.setText("F");
                    fullKeyG.setText("G");
                    fullKeyH.setText("H");
                    fullKeyI.setText("I");
                    fullKeyJ.setText("J");
                    fullKeyK.setText("K");
                    fullKeyL.setText("L");
                    fullKeyM.setText("M");
                    fullKeyN.setText("N");
                    fullKeyO.setText("O");
                    fullKeyP.setText("P");
                    fullKeyQ.setText("Q");
                    fullKeyR.setText("R");
                    fullKeyS.setText("S");
                    fullKeyT.setText("T");
                    fullKeyU.setText("U");
                    fullKeyV.setText("V");
                    fullKeyW.setText("W");
                    fullKeyX.setText("X");
                    fullKeyY.setText("Y");
                    fullKeyZ.setText("Z");
                }
                SoundPlayer.getInstance().playSound("keysound/Button.wav");
                // Mirrors shiftOn in the key's selected state so its drawable can show the mode.
                fullKeyShift.setSelected(shiftOn);
            }
        });

        // The suppression flag is set only when the field already holds text; on an empty field
        // the key code is still sent but no flag is set.
        fullKeyDelete.setOnClickListener(v -> {
            SoundPlayer.getInstance().playSound("keysound/Button.wav");
            NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_DEL);
            if (inputText.getText().toString().length() != 0){
                suppressUpperCase = true;
            }
        });

        // Same behaviour as the letter pad's delete key.
        keyDel.setOnClickListener(v -> {
            SoundPlayer.getInstance().playSound("keysound/Button.wav");
            NetworkUtil.sendKeyCode(KeyEvent.KEYCODE_DEL);
            if (inputText.getText().toString().length() != 0){
                suppressUpperCase = true;
            }
        });

        // Exit and close only dismiss; the confirm listener is not called.
        fullKeyExit.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        keyClose.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        // Switches from the numeric pad to the letter pad; fullKeyDigit below does the reverse.
        keyAbc.setOnClickListener(v -> {
            numberLayout.setVisibility(View.GONE);
            fullLayout.setVisibility(View.VISIBLE);
        });

        fullKeyDigit.setOnClickListener(v -> {
            numberLayout.setVisibility(View.VISIBLE);
            fullLayout.setVisibility(View.GONE);
        });

        // The listener runs while the popup is still showing and before it is dismissed.
        keyConfirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            popupWindow.dismiss();
        });

        fullKeyConfirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            popupWindow.dismiss();
        });
    }

    // 是否显示
    public boolean isShowing() {
        // Reads popupWindow without a null check, so it expects release not to have been called.
        return popupWindow.isShowing();
    }

    // 隐藏
    public void dismissIfShowing() {
        // Safe to call repeatedly and after release, since both null and hidden popups are
        // skipped.
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
    }

    // 绑定输入框，并返回键盘弹窗
    public PopupWindow attachTo(EditText editText) {
        // Removing before adding leaves this watcher registered at most once on this EditText,
        // even when attachTo is called again with it.
        inputText = editText;
        inputText.removeTextChangedListener(this);
        inputText.addTextChangedListener(this);
        // The caller positions and shows the returned popup; after release this is null.
        return popupWindow;
    }

    // 确保字母大写
    public void ensureShiftOn() {
        // performClick runs the shift listener itself, so labels, selected state and sound all
        // change as with a tap; nothing happens if shift is already on.
        if (!shiftOn) fullKeyShift.performClick();
    }

    // 初始化键盘
    private void buildPopup(Activity context) {
        // Both null checks pass when called from the constructor, so the view and the popup are
        // created here exactly once.
        if (formalView == null) {
            this.formalView = LayoutInflater.from(context).inflate(R.layout.layout_formal_keyboard, null);
        }
        if (popupWindow == null) {
            // Full width and content height, with focusable false so the popup does not take input
            // focus away from the bound EditText.
            popupWindow = new PopupWindow(formalView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, false);
            // With a background drawable set, an outside-touchable popup is dismissed by touches
            // outside it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.AnimationFade);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        }
    }

    // 释放
    public void release() {
        // Dismisses, unregisters the watcher from the bound EditText and drops the popup; the key
        // views and fields stay assigned.
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        if (inputText != null) inputText.removeTextChangedListener(this);
        popupWindow = null;
    }

    /**
     * Type 0 shows the numeric pad with the abc key, 1 shows the letter pad, and 2 shows the
     * numeric pad without the abc key; any other value changes nothing.
     */
    public void switchLayout(int type) {
        switch (type) {
            case 0:
                numberLayout.setVisibility(View.VISIBLE);
                fullLayout.setVisibility(View.GONE);
                keyAbc.setVisibility(View.VISIBLE);
                // Re-cloning constraints from layout_number_keyboard resets the numeric pad,
                // undoing the moves that case 2 makes.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(context, R.layout.layout_number_keyboard);
                constraintSet.applyTo(numberLayout);
                break;
            case 1:
                numberLayout.setVisibility(View.GONE);
                fullLayout.setVisibility(View.VISIBLE);
                keyAbc.setVisibility(View.VISIBLE);
                ConstraintSet constraintSet1 = new ConstraintSet();
                constraintSet1.clone(context, R.layout.layout_number_keyboard);
                constraintSet1.applyTo(numberLayout);
                break;
            case 2:
                numberLayout.setVisibility(View.VISIBLE);
                fullLayout.setVisibility(View.GONE);
                // INVISIBLE hides the abc key but keeps its space in the layout, unlike GONE.
                keyAbc.setVisibility(View.INVISIBLE);
                ConstraintSet constraintSet2 = new ConstraintSet();
                // Starts from the pad's current constraints, then reconnects and re-margins only
                // keyNum0 and keyClose, passing the sides as raw integer constants.
                constraintSet2.clone(numberLayout);
                constraintSet2.connect(R.id.keyNum0, 1, 0, 1);
                constraintSet2.connect(R.id.keyNum0, 2, R.id.keyNum8, 2, 0);
                constraintSet2.setMargin(R.id.keyNum0, 7, 0);

                constraintSet2.connect(R.id.keyClose, 1, R.id.keyNum9, 1, 0);
                constraintSet2.setMargin(R.id.keyClose, 6, 0);
                constraintSet2.applyTo(numberLayout);
                break;
        }
    }

    /**
     * Left empty; only onTextChanged does any work for this watcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
