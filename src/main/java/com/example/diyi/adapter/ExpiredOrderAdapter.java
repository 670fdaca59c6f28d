/*
 * Lists expired orders still held in boxes, each row with a redeliver button whose click passes
 * the row position to the OnRedeliverListener. getView records every button it binds in buttons,
 * and disableButtons switches off each button in that list.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.util.OrderState;

import java.util.ArrayList;
import java.util.List;

public class ExpiredOrderAdapter extends ArrayAdapter<OrderInBoxEntity> {

    /**
     * Gains one entry per getView call, so a recycled row adds the same Button again;
     * disableButtons goes through every entry.
     */
    private List<Button> buttons = new ArrayList<>();

    private OnRedeliverListener listener;

    public ExpiredOrderAdapter(Context context, ArrayList<OrderInBoxEntity> orders, OnRedeliverListener listener) {
        super(context, R.layout.layout_front_end_expired_order_adapter, orders);

        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_front_end_expired_order_adapter,
                    parent, false);
        }

        OrderInBoxEntity order = getItem(position);

        TextView tvOrderNo = (TextView) convertView.findViewById(R.id.order_no_tv);
        TextView tvPhoneNo = (TextView) convertView.findViewById(R.id.phone_no_tv);
        TextView tvBoxNo = (TextView) convertView.findViewById(R.id.box_no_tv);
        TextView tvDeliverDate = (TextView) convertView.findViewById(R.id.deliver_date_tv);
        TextView tvState = (TextView) convertView.findViewById(R.id.order_state);
        Button btnRedeliver = (Button) convertView.findViewById(R.id.btn_redelivery);

        // With a null item the text views keep what a recycled row last showed, while the button
        // below is still wired.
        if (order != null) {
            tvOrderNo.setText(order.getExpressNo());
            tvPhoneNo.setText(order.getReceiverMobile());
            tvBoxNo.setText(String.valueOf(order.getCellSn()));
            tvDeliverDate.setText(order.getExpressInTime());
            tvState.setText(order.getOrderState().getMean());

            // Only the cannot-recycle state, matched by its index, shows red; every other state is
            // black.
            if (order.getOrderState().getIndex() == OrderState.CANNOT_RECYCLE.getIndex()) {
                tvState.setTextColor(Color.RED);
            } else {
                tvState.setTextColor(Color.BLACK);
            }
        }

        // A new listener is set on each bind so that a recycled button reports the current
        // position.
        btnRedeliver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onRedeliver(position);
            }
        });

        buttons.add(btnRedeliver);

        return convertView;
    }

    /**
     * No path in this adapter enables these buttons again.
     */
    public void disableButtons() {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setEnabled(false);
        }
    }

    /**
     * Receives the position of the row whose button was clicked; getItem(position) gives the
     * order.
     */
    public interface OnRedeliverListener {
        void onRedeliver(int position);
    }

}
