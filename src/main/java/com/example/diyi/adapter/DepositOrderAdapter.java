/*
 * Binds deposit orders into a recycler list through the base adapter's convert callback, showing
 * order id, picker and deposit time for each item. Each row's pick button reports its position to
 * the listener registered with setOnItemClickListener.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.View;

import lib.common.ui.recycler.BaseRecyclerAdapter;
import lib.common.ui.recycler.RecyclerViewHolder;

import com.brirafen.jd.R;
import com.example.diyi.net.response.storage.pick.DepositOrderEntity;

import java.util.List;

public class DepositOrderAdapter extends BaseRecyclerAdapter<DepositOrderEntity> {

    private ItemClickListener itemClickListener;

    public DepositOrderAdapter(Context context, List<DepositOrderEntity> list, int resId) {
        super(context, list, resId);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(Context context, RecyclerViewHolder holder, DepositOrderEntity item, final int position) {
        holder.setText(R.id.tv_order_no, String.valueOf(item.getDepositOrderId()));
        holder.setText(R.id.tv_picker, String.valueOf(item.getPickUpUser()));
        holder.setText(R.id.btn_store_time, String.valueOf(item.getDepositTime()));

        // A new click listener is attached on every bind, so a reused row always reports the
        // position it was most recently bound to.
        holder.getView(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before a listener is registered are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Receives the position of the row whose pick button was pressed.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
