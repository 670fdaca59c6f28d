/*
 * Feeds Box records to a ListView through ArrayAdapter. Each row shows the desk number, desk box
 * count, box number, desk address box number and a localized size name for types 0 to 4. One row,
 * stored as selectedPosition, is drawn with a translucent white background.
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
import com.example.diyi.domain.Box;

import java.util.ArrayList;

/**
 * 格口属性的适配器
 */
public class BoxAttributeAdapter extends ArrayAdapter<Box> {
    /**
     * -1 means no row is highlighted; setSelectedPosition does not refresh the list itself.
     */
    private int selectedPosition = -1;
    /**
     * These fields are overwritten on every getView call and hold only the most recently bound
     * row's views.
     */
    private TextView deskNumView;
    private TextView deskBoxNumView;
    private TextView boxNumView;
    private TextView deskBoxNoView;
    private TextView boxTypeView;
    private Context context;

    public BoxAttributeAdapter(Context context, ArrayList<Box> list) {
        super(context, R.layout.layout_back_end_box_attribute_adapter,
                list);
        this.context = context;
    }

    @Override
    public void remove(Box object) {
        super.remove(object);
        // Removing an item shifts later positions, so the old index would point at a different
        // box; the selection is cleared instead.
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_back_end_box_attribute_adapter, parent, false);
        }
        // Both branches set a background, because a recycled row may still carry the highlight of
        // the row it showed before.
        if (selectedPosition == position) {
            view.setBackgroundColor(Color.parseColor("#55ffffff"));
        } else {
            view.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        // There is no holder here, so the five views are looked up again on each bind.
        deskNumView = (TextView) view.findViewById(R.id.deskNum);
        deskBoxNumView = (TextView) view.findViewById(R.id.deskBoxNum);
        boxNumView = (TextView) view.findViewById(R.id.boxNum);
        deskBoxNoView = (TextView) view.findViewById(R.id.deskBoxNo);
        boxTypeView = (TextView) view.findViewById(R.id.boxType);
        Box box = getItem(position);
        deskNumView.setText(String.valueOf(box.getDeskNo()));
        deskBoxNumView.setText(String.valueOf(box.getDeskBoxNum()));
        boxNumView.setText(String.valueOf(box.getBoxNo()));
        deskBoxNoView.setText(String.valueOf(box.getDeskAddressBoxNo()));
        switch (box.getBoxType()) {
            case 0:
                boxTypeView.setText(context.getString(R.string.pm_box_tiny));
                break;
            case 1:
                boxTypeView.setText(context.getString(R.string.pm_box_small));
                break;
            case 2:
                boxTypeView.setText(context.getString(R.string.pm_box_middle));
                break;
            case 3:
                boxTypeView.setText(context.getString(R.string.pm_box_large));
                break;
            case 4:
                boxTypeView.setText(context.getString(R.string.l_p_sup_large));
                break;
        }
        return view;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
