/*
 * Renders backend order rows as delivery log lines in a list view, with seven text fields per row
 * and a highlight for one selected row. Callers set the highlighted index through
 * setSelectedPosition and read it back with getSelectedPosition. getView compares each position
 * against that index on every bind. Rows are inflated once, and their views are cached in a
 * DeliveryLogHolder stored as the row's tag for reuse.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.net.response.BackEndOrderEntity;
import com.example.diyi.view.MyTextView;

import java.util.List;

public class DeliveryLogAdapter extends BaseAdapter {
    private Context context;
    public List<BackEndOrderEntity.RowsBean> rows;
    /**
     * -1 means nothing is selected, since no list position can equal it.
     */
    private int selectedPosition = -1;

    public DeliveryLogAdapter(Context context, List<BackEndOrderEntity.RowsBean> rows) {
        this.context = context;
        this.rows = rows;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BackEndOrderEntity.RowsBean row = rows.get(position);

        // Stays null when convertView is recycled, and is then read back from the view's tag
        // below.
        DeliveryLogHolder holder = null;
        if (convertView == null) {
            holder = new DeliveryLogHolder();

            // Inflating against parent with attachToRoot false gives the row its layout parameters
            // without adding it to the list directly.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_back_end_delivery_log_adapter, parent, false);

            holder.packageIdView = (MyTextView) convertView.findViewById(R.id.packageId);
            holder.phoneNumView = (TextView) convertView.findViewById(R.id.phoneNum);
            holder.boxNumView = (TextView) convertView.findViewById(R.id.boxNum);
            holder.delivererIdView = (TextView) convertView.findViewById(R.id.delivererId);
            holder.deliverDateView = (TextView) convertView.findViewById(R.id.deliverDate);
            holder.orderStateView = (TextView) convertView.findViewById(R.id.orderState);
            holder.pickupDateView = (TextView) convertView.findViewById(R.id.picupDate);
            convertView.setTag(holder);
        }

        if (holder == null)
            holder = (DeliveryLogHolder) convertView.getTag();

        // Both branches set the background, so a recycled row that was highlighted before is
        // cleared when it shows an unselected position.
        if (selectedPosition == position)
            convertView.setBackgroundColor(Color.parseColor("#55ffffff"));
        else
            convertView.setBackgroundColor(Color.parseColor("#00ffffff"));

        holder.packageIdView.setText(String.valueOf(row.getExpressNumber()));
        holder.phoneNumView.setText(String.valueOf(row.getReceiverPhone()));
        holder.boxNumView.setText(String.valueOf(row.getCaseNumber()));

        holder.delivererIdView.setText(String.valueOf(row.getExpressInPhone()));
        holder.deliverDateView.setText(row.getExpressInTime());
        // The pickup time is left blank when it is null, empty or starts with "0001"; any other
        // value is shown exactly as received.
        if (row.getExpressOutTime() == null || "".equals(row.getExpressOutTime()) || row.getExpressOutTime().startsWith("0001"))
            holder.pickupDateView.setText("");
        else
            holder.pickupDateView.setText(row.getExpressOutTime());


        // Starts empty, so an expressOutType outside the listed cases writes empty text and clears
        // anything left on a recycled row.
        String orderState = "";
        // Each known code picks a string resource, except code 1, which uses a fixed literal. For
        // example, 306 shows order_state_overtime and 309 shows order_state_station_recycle.
        switch (row.getExpressOutType()) {
            case 1:
                orderState = "预售到柜定金";
                break;
            case 301:
                orderState = context.getString(R.string.order_state_picked1);
                break;
            case 302:
                orderState = context.getString(R.string.order_state_wait_pick);
                break;
            case 306:
                orderState = context.getString(R.string.order_state_overtime);
                break;
            case 311:
                orderState = context.getString(R.string.order_state_admin_refuse);
                break;
            case 312:
                orderState = context.getString(R.string.order_state_courier_refuse);
                break;
            case 313:
                orderState = context.getString(R.string.order_state_courier_recycle);
                break;
            case 309:
                orderState = context.getString(R.string.order_state_station_recycle);
                break;
        }
        holder.orderStateView.setText(orderState);

        return convertView;
    }

    /**
     * Caches one row's seven views; because it is kept as the row's tag, findViewById runs only
     * when the row is first inflated.
     */
    public class DeliveryLogHolder {
        MyTextView packageIdView;
        TextView phoneNumView;
        TextView boxNumView;
        TextView delivererIdView;
        TextView deliverDateView;
        TextView orderStateView;
        TextView pickupDateView;
    }

    /**
     * Only records the index; the background changes the next time getView binds the affected
     * rows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
