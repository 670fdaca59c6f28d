/*
 * Shows two DatePickers inflated in onCreate; confirming formats both picked days, passes them to
 * the listener and dismisses the dialog. setDateBounds applies the same allowed range to both
 * pickers. The two days are passed exactly as picked, in whichever order they stand.
 */
package com.example.diyi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;

import com.brirafen.jd.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a start and an end day for an order query and hands both on as "yyyy-MM-dd".
 */
public class DateChooseDialog extends Dialog {

    public interface OnDateSetListener {
        void setDateRange(String startDate, String endDate);
    }

    private final OnDateSetListener listener;
    private DatePicker startPicker;
    private DatePicker endPicker;

    public DateChooseDialog(Context context, OnDateSetListener listener) {
        super(context, R.style.Dialog_bocop);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_choose);
        startPicker = findViewById(R.id.dp_start);
        endPicker = findViewById(R.id.dp_end);
        Button confirm = findViewById(R.id.btn_date_confirm);
        confirm.setOnClickListener(v -> {
            listener.setDateRange(day(startPicker), day(endPicker));
            dismiss();
        });
    }

    /**
     * Limits both pickers to the days from the first date to the second (months from 1).
     */
    public void setDateBounds(int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) {
        // Call only after onCreate has run, because the pickers are looked up there and are null
        // before that.
        long from = millis(fromYear, fromMonth, fromDay);
        long to = millis(toYear, toMonth, toDay);
        for (DatePicker picker : new DatePicker[]{startPicker, endPicker}) {
            picker.setMinDate(from);
            picker.setMaxDate(to);
        }
    }

    private static long millis(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, so each bound is local midnight of its day.
        c.clear();
        // Calendar months run from 0, so month 3 is stored as 2.
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    private static String day(DatePicker picker) {
        // getMonth is 0-based, hence the + 1; month index 0 prints as "01" and day 5 prints as
        // "05".
        return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }
}
