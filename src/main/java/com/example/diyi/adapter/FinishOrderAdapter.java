/*
 * Shows finished box orders as read-only rows with the order number, phone, box number, drop-off
 * time and message status text. On each bind it looks the views up by id in a recycled or newly
 * inflated row.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.net.response.OrderInBoxEntity;

import java.util.ArrayList;

public class FinishOrderAdapter extends ArrayAdapter<OrderInBoxEntity> {

    public FinishOrderAdapter(Context context, ArrayList<OrderInBoxEntity> orders) {
        super(context, R.layout.layout_front_end_finish_order_adapter, orders);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent and false gives the row the list's layout params without
        // attaching it; the list adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_front_end_finish_order_adapter,
                    parent, false);
        }

        OrderInBoxEntity order = getItem(position);
        TextView tvOrderNo = (TextView) convertView.findViewById(R.id.order_no_tv);
        TextView tvPhoneNo = (TextView) convertView.findViewById(R.id.phone_no_tv);
        TextView tvBoxNo = (TextView) convertView.findViewById(R.id.box_no_tv);
        TextView tvDeliverDate = (TextView) convertView.findViewById(R.id.deliver_date_tv);
        TextView tvSMSStatus = (TextView) convertView.findViewById(R.id.sms_status_tv);

        // A null item leaves the row showing whatever text it last held.
        if (order != null) {
            tvOrderNo.setText(order.getExpressNo());
            tvPhoneNo.setText(order.getReceiverMobile());
            tvBoxNo.setText(order.getCellSn());
            tvDeliverDate.setText(order.getExpressInTime());
            tvSMSStatus.setText(order.getMsgSendStatusCn());
        }

        return convertView;
    }

}
