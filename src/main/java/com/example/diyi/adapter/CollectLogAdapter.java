/*
 * Feeds collection-log detail entries to a ListView, one row per entry. A holder stored in the
 * row's tag caches seven text views. Each bind fills them with the entry's express number, sender
 * name, cell SN, postman phone, order date, pickup date and status name.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.net.response.mail.CollectLogEntity;
import com.example.diyi.view.MyTextView;

import java.util.List;

public class CollectLogAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is read directly and getCount returns its size, so it must be non-null.
     */
    public List<CollectLogEntity.DetailsBean> details;


    public CollectLogAdapter(Context context, List<CollectLogEntity.DetailsBean> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        CollectLogEntity.DetailsBean detailsBean =  details.get(position);
        View viewConvert = convertView;
        // holder is created only for a newly inflated row; otherwise it is read from the recycled
        // view's tag below.
        CollectLogViewHolder holder = null;
        if(viewConvert == null)
        {
            holder = new CollectLogViewHolder();
            viewConvert = LayoutInflater.from(context).inflate(R.layout.layout_back_end_collect_log_adapter, viewGroup, false);
            holder.packageIdView = (MyTextView)viewConvert.findViewById(R.id.packageId);
            holder.phoneNumView = (TextView)viewConvert.findViewById(R.id.phoneNum);
            holder.boxNumView = (TextView)viewConvert.findViewById(R.id.boxNum);
            holder.delivererIdView = (TextView)viewConvert.findViewById(R.id.delivererId);
            holder.deliverDateView = (TextView)viewConvert.findViewById(R.id.deliverDate);
            holder.orderStateView = (TextView)viewConvert.findViewById(R.id.orderState);
            holder.pickupDateView = (TextView)viewConvert.findViewById(R.id.picupDate);
            viewConvert.setTag(holder);
        }
        if(holder == null)
            holder = (CollectLogViewHolder)viewConvert.getTag();
        // String.valueOf turns a null reference into the text "null" instead of failing.
        holder.packageIdView.setText(String.valueOf(detailsBean.getExpressNumber()));
        // The view named phoneNumView displays the sender's name, and delivererIdView two lines
        // below displays the postman's phone.
        holder.phoneNumView.setText(String.valueOf(detailsBean.getSenderName()));
        holder.boxNumView.setText(String.valueOf(detailsBean.getCellSN()));
        holder.delivererIdView.setText(String.valueOf(detailsBean.getPostManPhone()));
        // The two dates and the status are set as returned, without conversion.
        holder.deliverDateView.setText(detailsBean.getOrderDate());
        holder.pickupDateView.setText(detailsBean.getPickOrderDate());
        holder.orderStateView.setText(detailsBean.getOrderStatusName());
        return viewConvert;
    }
    public class CollectLogViewHolder {
        MyTextView packageIdView;
        TextView phoneNumView;
        TextView boxNumView;
        TextView delivererIdView;
        TextView deliverDateView;
        TextView orderStateView;
        TextView pickupDateView;
    }
}
