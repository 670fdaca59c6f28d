/*
 * Shows refusal reasons as a single-choice list of radio buttons, one per row, with the first
 * reason checked by default. The selection is tracked by checkedPosition together with the button
 * currently checked, and callers read the chosen index through getCheckedPosition.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.brirafen.jd.R;
import com.example.diyi.net.response.mail.ReasonsEntity;

import java.util.ArrayList;

public class RefuseReasonAdapter extends GenericListAdapter<ReasonsEntity.ReasonsBean> {
    private RadioButton checkedButton;//当前选中的单选按钮
    private int checkedPosition = -1;//当前选中的项的坐标

    public RefuseReasonAdapter(Context context, ArrayList<ReasonsEntity.ReasonsBean> reasons) {
        super(R.layout.layout_front_refuse_reason_item, reasons);
    }

    @Override
    public void bindView(final int position, ViewHolder holder, final ReasonsEntity.ReasonsBean item) {
        final RadioButton radioButton = holder.findView(R.id.rb);
        radioButton.setText(item.getReasonTxt());
        // The old listener is removed before the checked state is restored, so rebinding a
        // recycled button cannot fire the previous row's listener and move the selection.
        radioButton.setOnCheckedChangeListener(null);
        //默认选中第一项
        if (position == 0 && checkedButton == null) {
            radioButton.setChecked(true);
            checkedButton = radioButton;
            checkedPosition = 0;
        }
        // The state is restored from checkedPosition on every bind because a recycled button may
        // still be checked from another row; with reason 2 selected, rows 0 and 1 are bound
        // unchecked.
        radioButton.setChecked(position == checkedPosition);
        if (position == checkedPosition) {
            checkedButton = radioButton;
        }
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a button becoming checked moves the selection; the unchecked event raised
                // when the old button is cleared changes nothing.
                if (checkedButton != null && isChecked) {
                    checkedPosition = position;
                    if (checkedButton != radioButton) {
                        // Unchecking the previously checked button keeps exactly one reason chosen
                        // at a time.
                        checkedButton.setChecked(false);
                    }
                    checkedButton = radioButton;
                }
            }
        });
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }
}
