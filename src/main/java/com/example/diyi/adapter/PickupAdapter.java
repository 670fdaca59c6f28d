/*
 * Lists orders waiting in a box, each with express number, courier phone, drop-in time and a
 * take-out button. Pressing the button passes that row's entity to the TakeOutClickListener set
 * with setOnTackOutClickListener. The click handler calls that listener directly, so it has to be
 * set before a button can be pressed.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.net.response.pickup.OrderInBoxListEntity;

import java.util.List;

public class PickupAdapter extends ArrayAdapter<OrderInBoxListEntity> {
    private TextView orderNoView;
    private TextView phoneView;
    private TextView createTimeView;//操作时间
    private Button takeOutButton;
    private TakeOutClickListener takeOutListener;

    public PickupAdapter(Context context, List<OrderInBoxListEntity> configs) {
        super(context, R.layout.item_mobile_phone_pick_up, configs);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).
                    inflate(R.layout.item_mobile_phone_pick_up, parent, false);
        }

        // Views are looked up again on every bind and stored in fields, so those fields only ever
        // point at the last row bound.
        orderNoView = (TextView) convertView.findViewById(R.id.tv_order_no);
        phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
        createTimeView = (TextView) convertView.findViewById(R.id.tv_order_create_time);
        takeOutButton = (Button) convertView.findViewById(R.id.btn_take_out);

        // Declared final so the click handler below captures the entity for this position at bind
        // time.
        final OrderInBoxListEntity entity = getItem(position);
        orderNoView.setText(entity.getExpressNo());
        phoneView.setText(entity.getExpressInOperatorMobile());
        createTimeView.setText(entity.getExpressInTime());

        // Replacing the listener on each bind keeps a recycled row from passing on the entity it
        // showed before.
        takeOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeOutListener.onTakeOut(entity);
            }
        });

        return convertView;
    }

    public void setOnTackOutClickListener(TakeOutClickListener listener) {
        this.takeOutListener = listener;
    }

    public interface TakeOutClickListener {
        void onTakeOut(OrderInBoxListEntity entity);
    }

}
