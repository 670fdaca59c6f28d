package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (not served by Maven Central): instead of a
 * wheel, a plain single-choice list of the options under the builder's custom layout, in a dialog.
 * A tap picks a row; returnData hands the picked index to the builder's OnOptionsSelectListener.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final ListView list;
    private final View customView;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        customView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, root, false);
        root.addView(customView);
        list = new ListView(builder.context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (builder.customListener != null) {
            builder.customListener.customLayout(customView);
        }
        // A Dialog is always built, whatever isDialog says, and isDialog false only moves its
        // window to the bottom; Android-PickerView instead adds a non-dialog picker to the
        // activity's own view hierarchy.
        dialog = new Dialog(builder.context);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                builder.context.getResources().getDisplayMetrics().heightPixels / 2));
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        if (!builder.dialog && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public void setPicker(List<T> options) {
        list.setAdapter(new ArrayAdapter<T>(builder.context, android.R.layout.simple_list_item_single_choice, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextSize(builder.contentTextSize);
                row.setLineSpacing(0, builder.lineSpacingMultiplier);
                return row;
            }
        });
        list.setItemChecked(0, true);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Tells the listener the picked row (the first when none was tapped). */
    public void returnData() {
        int picked = list.getCheckedItemPosition();
        builder.listener.onOptionsSelect(picked < 0 ? 0 : picked, 0, 0, customView);
    }
}
