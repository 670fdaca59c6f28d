/*
 * Lists a user's packages, each with its express number and a text status for its SMS notice, and
 * highlights the row at selectedPosition with a drawable. Callers change the highlight with
 * setSelectedPosition and read it with getSelectedPosition, and remove resets it to -1. Rows are
 * inflated once and reused through ArrayAdapter recycling, but their views are looked up again on
 * every bind.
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
import com.example.diyi.net.response.pickup.UserOrderSmsInfo;

import java.util.ArrayList;

public class QueryPackageAdapter extends ArrayAdapter<UserOrderSmsInfo> {

    private Context context;
    private TextView packageIdView;
    private TextView msmStateView;
    private int selectedPosition = -1;//当前的选项

    public QueryPackageAdapter(Context context, ArrayList<UserOrderSmsInfo> configs) {
        super(context, R.layout.layout_front_end_query_package_adapter, configs);
        this.context = context;

    }

    @Override
    public void remove(UserOrderSmsInfo log) {
        // Resetting the selection keeps the highlight from moving onto whichever entry shifts into
        // the removed index.
        super.remove(log);
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).
                    inflate(R.layout.layout_front_end_query_package_adapter, parent, false);
        }

        // The selected row gets the query_item_bg drawable; other rows get a fully transparent
        // color, which also replaces the drawable on a recycled row.
        if (selectedPosition == position)
            convertView.setBackgroundResource(R.drawable.query_item_bg);
        else
            convertView.setBackgroundColor(Color.parseColor("#00ffffff"));

        // Looked up on every bind, so these fields refer to the last row bound.
        packageIdView = (TextView) convertView.findViewById(R.id.packageId);
        msmStateView = (TextView) convertView.findViewById(R.id.msmState);


        UserOrderSmsInfo userOrderSmsInfo = getItem(position);
        packageIdView.setText(userOrderSmsInfo.getExpressNumber());

        // Status codes 1 through 7 map to string resources; for example, 4 shows
        // order_msm_state_send_failed. There is no default branch, so any other code leaves the
        // view with its earlier text.
        switch (userOrderSmsInfo.getSmsSendStatus()) {
            case 1:
                msmStateView.setText(context.getString(R.string.order_msm_state_no_send));
                break;
            case 2:
                msmStateView.setText(context.getString(R.string.order_msm_state_sent));
                break;
            case 3:
                msmStateView.setText(context.getString(R.string.order_msm_state_send_success));
                break;
            case 4:
                msmStateView.setText(context.getString(R.string.order_msm_state_send_failed));
                break;
            case 5:
                msmStateView.setText(context.getString(R.string.order_msm_state_resending));
                break;
            case 6:
                msmStateView.setText(context.getString(R.string.order_msm_state_resend_success));
                break;
            case 7:
                msmStateView.setText(context.getString(R.string.order_msm_state_resend_failed));
                break;
        }

        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; the highlight appears once getView binds the rows again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
