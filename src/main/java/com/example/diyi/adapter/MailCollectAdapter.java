/*
 * Lists mail waiting to be sent, showing a 1-based row number and the sender's details for each
 * order. A tap anywhere on a row's root layout reports its position to the OnItemClickListener,
 * which may be null. The adapter keeps no selection state of its own.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.net.response.mail.WaitSendOrderEntity;

import java.util.List;

public class MailCollectAdapter extends ArrayAdapter<WaitSendOrderEntity> {

    private OnItemClickListener listener;

    public MailCollectAdapter(Context context, List<WaitSendOrderEntity> orders, OnItemClickListener listener) {
        super(context, R.layout.layout_item_mail_collect_list, orders);

        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_mail_collect_list,
                    parent, false);
        }

        WaitSendOrderEntity order = getItem(position);

        LinearLayout llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);
        TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
        TextView tvExpressNumber = (TextView) convertView.findViewById(R.id.tv_express_number);
        TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
        TextView tvSenderName = (TextView) convertView.findViewById(R.id.tv_sender_name);
        TextView tvSenderPhone = (TextView) convertView.findViewById(R.id.tv_sender_phone);
        TextView tvSenderAddress = (TextView) convertView.findViewById(R.id.tv_sender_address);
        TextView tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);

        if (order != null) {
            // The number is position + 1, so it follows list order rather than any order id; the
            // first row shows 1.
            tvNumber.setText(String.valueOf(position + 1));
            tvExpressNumber.setText(order.getExpressNumber());
            tvStatus.setText(order.getStatusName());
            tvSenderName.setText(order.getSenderName());
            tvSenderPhone.setText(order.getSenderPhone());
            tvSenderAddress.setText(order.getSenderAddress());
            tvCreateTime.setText(order.getCreateTime());
        }

        // The listener is set on each bind so a recycled view reports its new position. The null
        // check lets the adapter be built without a listener.
        llRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Receives the tapped position; getItem(position) returns the order.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
