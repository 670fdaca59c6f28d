/*
 * Lists rejected mail orders with the sender's details, the reason and a box label. The label is
 * built from the device name read from SettingsStore and the box found through BoxFacade for the
 * order's numeric cell string. It joins device name, desk number and box number with the l_p_bar
 * string. Both lookups run on every bind.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.net.response.mail.RejectionOrderEntity;

import java.util.List;

public class MailRejectAdapter extends ArrayAdapter<RejectionOrderEntity> {

    private Context context;

    public MailRejectAdapter(Context context, List<RejectionOrderEntity> orders) {
        super(context, R.layout.layout_item_mail_reject_list, orders);

        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_mail_reject_list,
                    parent, false);
        }

        RejectionOrderEntity order = getItem(position);

        TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
        TextView tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
        TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
        TextView tvBoxNo = (TextView) convertView.findViewById(R.id.tv_box_no);
        TextView tvSenderName = (TextView) convertView.findViewById(R.id.tv_sender_name);
        TextView tvSendPhone = (TextView) convertView.findViewById(R.id.tv_send_phone);
        TextView tvSendAddress = (TextView) convertView.findViewById(R.id.tv_send_address);
        TextView tvRejectionTime = (TextView) convertView.findViewById(R.id.tv_rejection_time);
        TextView tvReason = (TextView) convertView.findViewById(R.id.tv_reason);

        if (order != null) {
            tvNumber.setText(String.valueOf(position + 1));
            tvOrderNo.setText(order.getExpressNumber());
            tvStatus.setText(order.getStatusName());
            //设置快递柜编码（具体到机器和格口）
            String strCellSn = order.getCellSNStr();
            // Read for every row, even when the cell string later proves unusable.
            String devName = SettingsStore.getSetting(context, context.getString(R.string.device_name));
            // Only all-digit strings are parsed; null, empty or mixed text skips the label. A
            // digit string beyond the int range makes Integer.valueOf throw NumberFormatException.
            if (strCellSn != null && strCellSn.matches("\\d+")) {
                int cellSn = Integer.valueOf(strCellSn);
                Box box = BoxFacade.getBox(context, cellSn);
                // When no box matches, tvBoxNo is left untouched, so a recycled row keeps its
                // previous label.
                if (box != null) {
                    // E.g. device name D, desk 2 and box 15 give D, separator, 2, separator, 15.
                    tvBoxNo.setText(devName + context.getString(R.string.l_p_bar) + box.getDeskNo()
                            + context.getString(R.string.l_p_bar) + box.getDeskBoxNum());
                }
            }
            tvSenderName.setText(order.getSenderName());
            tvSendPhone.setText(order.getSenderPhone());
            tvSendAddress.setText(order.getSenderAddress());
            tvRejectionTime.setText(order.getRejectionTime());
            tvReason.setText(order.getRejectionStr());
        }

        return convertView;
    }
}
