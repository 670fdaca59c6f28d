/*
 * Shows operation log entries in a list view on top of ArrayAdapter: operator code, formatted
 * time, module and description, plus a highlight on the row at selectedPosition. The four TextView
 * fields are reassigned on every getView call, so they only point at the row bound most recently.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.domain.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OperationLogAdapter extends ArrayAdapter<Log> {

    private TextView operatorIdView;//操作人编码

    private TextView operatingTimeView;//操作时间
    private TextView moduleView;//模块
    private TextView descriptionView;//描述

    private int selectedPosition = -1;//当前的选项


    public OperationLogAdapter(Context context, ArrayList<Log> configs) {
        super(context, R.layout.layout_back_end_operation_log_adapter, configs);

    }

    /**
     * Clearing the selection on removal keeps the highlight from jumping to whichever entry shifts
     * into the removed index.
     */
    @Override
    public void remove(Log log) {
        super.remove(log);
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).
                    inflate(R.layout.layout_back_end_operation_log_adapter, parent, false);
        }


        // Both branches set a background, so a recycled row that was highlighted loses the
        // translucent white when it shows an unselected entry.
        if (selectedPosition == position)
            convertView.setBackgroundColor(Color.parseColor("#55ffffff"));
        else
            convertView.setBackgroundColor(Color.parseColor("#00ffffff"));

        operatorIdView = (TextView) convertView.findViewById(R.id.operator_id);
        operatingTimeView = (TextView) convertView.findViewById(R.id.operating_time);
        moduleView = (TextView) convertView.findViewById(R.id.module);
        descriptionView = (TextView) convertView.findViewById(R.id.description);


        Log log = getItem(position);


        operatorIdView.setText(String.valueOf(log.getOperatecode()));



        // The log time is a single run of digits from year down to milliseconds; it is parsed with
        // this pattern and then reprinted with dashes and colons.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
        Date date = new Date();
        // If parsing fails, the stack trace is printed and the row shows the current time from the
        // Date created above.
        try {
            date = simpleDateFormat.parse(log.getTime_s());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        operatingTimeView.setText(simpleDateFormat2.format(date));
        moduleView.setText(log.getModlename());
        descriptionView.setText(log.getDescription());




        return convertView;
    }

}
