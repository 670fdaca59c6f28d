/*
 * Binds scheduled light-alarm rows: a 1-based number, the stored time or a click-to-set hint when
 * there is none, and a switch and a checkbox whose states come from codes on LightAlarmVO.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.domain.LightAlarmVO;

import java.util.ArrayList;

public class LightAlarmAdapter extends GenericListAdapter<LightAlarmVO> {

    public Context context;

    public LightAlarmAdapter(int layoutId, Context context, ArrayList<LightAlarmVO> datas) {
        super(layoutId, datas);
        this.context = context;
    }

    @Override
    public void bindView(int position, ViewHolder holder, LightAlarmVO item) {
        TextView tv_id = (TextView) holder.findView(R.id.tv_id);
        TextView tv_time = (TextView) holder.findView(R.id.tv_time);
        Switch sw = (Switch) holder.findView(R.id.sw);
        CheckBox cb = (CheckBox) holder.findView(R.id.cb);

        tv_id.setText(position + 1 + "");
        // TextUtils.isEmpty treats a null time and an empty one alike, so both show the hint.
        if (TextUtils.isEmpty(item.getUpTime())) {
            tv_time.setText(context.getString(R.string.click_set));
        } else {
            tv_time.setText(item.getUpTime());
        }
        // The switch is on only when cmd is 0; the checkbox is checked for every status except 2.
        sw.setChecked(item.getCmd() == 0 ? true : false);
        cb.setChecked(item.getStstus() == 2 ? false : true);
    }
}
