/*
 * Feeds a list of abnormal orders to a ListView, one row per order. Each row shows a 1-based
 * index, the start and update times, the package ID and the receiver number. A holder kept in the
 * row's tag avoids repeated view lookups when a row is reused. The confirm button reports the row
 * position to a listener registered through setOnConfirmClickListener.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.domain.Order;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AbnormalOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter reads this list directly, and getCount returns its size, so it must be non-null.
     */
    public ArrayList<Order> orders;  // 所有的异常订单
    private OnConfirmClickListener listener;

    public AbnormalOrderAdapter(Context context, ArrayList<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Order order = orders.get(position);
        View viewConvert = convertView;
        // holder stays null only when a new row is inflated; a recycled row supplies its holder
        // from the tag at the check below.
        OrderViewHolder holder = null;
        if (viewConvert == null) {
            holder = new OrderViewHolder();
            viewConvert = LayoutInflater.from(context).inflate(R.layout.listview_item_abnorml_order, parent, false);
            holder.positionText = viewConvert.findViewById(R.id.tv_position);
            holder.returnTimeText = viewConvert.findViewById(R.id.tv_tougui_time);
            holder.orderNumText = viewConvert.findViewById(R.id.tv_yundan_num);
            holder.abnormalTimeText = viewConvert.findViewById(R.id.tv_yichang_time);
            holder.confirmButton = viewConvert.findViewById(R.id.btn_confirm);
            holder.phoneText = viewConvert.findViewById(R.id.tv_phone_num);
            viewConvert.setTag(holder);
        }
        if (holder == null){
            holder = (OrderViewHolder)viewConvert.getTag();
        }
        // Displays the position one-based, so position 0 shows as "1.".
        holder.positionText.setText(position +1 +".");
        holder.returnTimeText.setText(context.getString(R.string.order_create_time) + formatTime(order.getStartTime()));
        holder.orderNumText.setText(context.getString(R.string.l_p_c_exp_order) +order.getPackageID());
        holder.abnormalTimeText.setText(context.getString(R.string.l_p_c_abnormal_time) + formatTime(order.getUpdateTime()));
        holder.phoneText.setText(context.getString(R.string.l_p_e_mobile1)+order.getRcvNumber());
        // A new listener is attached on every bind, so a recycled row reports the position it
        // currently shows.
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is not null-checked and must be set before any confirm click.
                listener.onConfirmClick(position);
            }
        });
        return viewConvert;
    }

    /**
     * Takes seconds and multiplies by 1000 for Date; for example, 60 is read as 60000 ms after the
     * epoch. Each call creates its own SimpleDateFormat with the default locale and time zone.
     */
    public static String formatTime(long time){
        Date date = new Date(time * 1000);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        return format.format(date);
    }



    public interface OnConfirmClickListener{
        void onConfirmClick(int position);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener){
        this.listener = listener;
    }

    /**
     * Caches the six row views so a recycled row skips findViewById.
     */
    public class OrderViewHolder{
        TextView positionText;   //序号
        TextView returnTimeText; //投柜时间
        TextView orderNumText;   //运单号
        TextView abnormalTimeText;    //异常时间
        TextView phoneText; //手机号
        Button confirmButton;    //确认按钮
    }
}
