/*
 * A dialog whose whole content is one centred TextView built in code. showResult picks the message
 * for the result code from TEXTS, colours it and shows the dialog.
 */
package com.example.diyi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.brirafen.jd.R;

/**
 * Tells the customer the outcome of the forbid-delivery choice: 0 deliveries stay accepted,
 * 1 deliveries are now forbidden, 2 the setting failed.
 */
public class ResultDialog extends Dialog {
    /**
     * Indexed by result code, so the order must stay kept, done, failed; a code outside 0 to 2
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] TEXTS = {R.string.p_forbid_kept, R.string.p_forbid_done, R.string.p_forbid_failed};
    private final TextView resultText;

    public ResultDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        resultText = new TextView(context);
        resultText.setGravity(Gravity.CENTER);
        // Padding is in pixels, while setTextSize(24) below is in scaled pixels.
        resultText.setPadding(48, 48, 48, 48);
        resultText.setTextSize(24);
        resultText.setBackgroundColor(Color.WHITE);
        setContentView(resultText);
    }

    public void showResult(int result) {
        resultText.setText(TEXTS[result]);
        // Only code 2 is shown in red; codes 0 and 1 are shown in green.
        resultText.setTextColor(result == 2 ? Color.parseColor("#D32F2F") : Color.parseColor("#2E7D32"));
        show();
    }
}
