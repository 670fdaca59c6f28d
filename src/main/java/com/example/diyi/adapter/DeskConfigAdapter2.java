/*
 * Binds DeskConfig entries into list rows through GenericListAdapter, showing desk number, name,
 * box count and a side label. The deskAB value chooses both the side label and the text color of
 * the desk number.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.domain.DeskConfig;

import java.util.ArrayList;

public class DeskConfigAdapter2 extends GenericListAdapter<DeskConfig> {
    private Context context;
    public ArrayList<DeskConfig> desks;

    public DeskConfigAdapter2(ArrayList<DeskConfig> desks, Context context) {
        // The list goes to the base class, which handles counting, item lookup and passing each
        // item to bindView.
        super(R.layout.layout_back_box_adapter_item, desks);
        this.context = context;
    }

    @Override
    public void bindView(final int position, ViewHolder holder, DeskConfig item) {
        TextView type = holder.findView(R.id.id);
        TextView name = holder.findView(R.id.tv_desk_name);
        TextView left_right = holder.findView(R.id.tv_desk_ab);
        TextView count = holder.findView(R.id.tv_totalbox);
        type.setText(item.getDeskNo() + "");

        // deskAB 0 gives the left-cabinet label with a red number, 1 gives the right-cabinet label
        // with a green number, and any other value, such as 2, gives the main-cabinet label with a
        // black number.
        if (item.getDeskAB() == 0) {
            type.setTextColor(context.getResources().getColor(R.color.red));
            left_right.setText(context.getString(R.string.left_cabinet));
        } else if (item.getDeskAB() == 1) {
            left_right.setText(context.getString(R.string.right_cabinet));
            type.setTextColor(context.getResources().getColor(R.color.greens));
        } else {
            left_right.setText(context.getString(R.string.pm_main_cabinet));
            type.setTextColor(context.getResources().getColor(R.color.black));
        }
        // Concatenating with an empty string turns the box count into text.
        count.setText(item.getBoxNum() + "");
        name.setText(item.getDeskName());
    }
}
