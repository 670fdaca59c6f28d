/*
 * Adapter for the list of the sender's post orders. getView fills each row from a PostOrderEntity.
 * When a listener was given, it also sets a row click that reports the row's position.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.net.response.PostOrderEntity;

import java.util.List;

/**
 * The sender's post orders, numbered from firstNumber + 1. With a listener a tapped row reports
 * its position to it; without one the list's own item click does.
 */
public class MailListAdapter extends ArrayAdapter<PostOrderEntity> {
    /**
     * Offset for the shown numbers: with firstNumber 20, the first row reads 21 and the third
     * reads 23.
     */
    private int firstNumber;
    private OnItemClickListener listener;

    public MailListAdapter(int firstNumber, Context context, List<PostOrderEntity> orders, OnItemClickListener listener) {
        super(context, R.layout.layout_item_mail_list, orders);
        this.firstNumber = firstNumber;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_mail_list, parent, false);
        }
        PostOrderEntity order = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_number)).setText(String.valueOf(firstNumber + position + 1));
        ((TextView) convertView.findViewById(R.id.tv_post_code)).setText(order.getPostCode());
        ((TextView) convertView.findViewById(R.id.tv_receiver_name)).setText(order.getReceiverName());
        ((TextView) convertView.findViewById(R.id.tv_receiver_mobile)).setText(order.getReceiverMobile());
        ((TextView) convertView.findViewById(R.id.tv_receiver_canton)).setText(order.getReceiverCanton());
        if (listener != null) {
            // The click is set again on every call, so a recycled row reports its new position. A
            // row with its own click handler no longer triggers the ListView's item click.
            convertView.setOnClickListener(v -> listener.onItemClick(position));
        }
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
