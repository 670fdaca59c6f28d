/*
 * Shows expired mail orders read-only, with express number, phone, cell number, rejection time and
 * the text of the order's state.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.net.response.mail.LingerOrderEntity;

import java.util.ArrayList;

public class MailExpiredCollectAdapter extends ArrayAdapter<LingerOrderEntity> {

	public MailExpiredCollectAdapter(Context context, ArrayList<LingerOrderEntity> orders) {
		super(context, R.layout.layout_item_mail_expired_collect_order, orders);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_mail_expired_collect_order,
					parent, false);
		}

		LingerOrderEntity order = getItem(position);

		TextView tvOrderNo = (TextView) convertView.findViewById(R.id.order_no_tv);
		TextView tvPhoneNo = (TextView) convertView.findViewById(R.id.phone_no_tv);
		TextView tvBoxNo = (TextView) convertView.findViewById(R.id.box_no_tv);
		TextView tvDeliverDate = (TextView) convertView.findViewById(R.id.deliver_date_tv);
		TextView tvState = (TextView) convertView.findViewById(R.id.order_state);

		// With a null item the fields keep the text of the recycled view.
		if (order != null) {
			tvOrderNo.setText(order.getExpressNumber());
			tvPhoneNo.setText(order.getPhone());
			// String.valueOf makes the cell number text whatever its type, so setText takes the
			// CharSequence overload.
			tvBoxNo.setText(String.valueOf(order.getCellSN()));
			tvDeliverDate.setText(order.getRejectionTime());
			tvState.setText(order.getOrderState().getMean());
		}

		return convertView;
	}

}
