/*
 * Shows slot cells for code compilation in a RecyclerView. Each cell shows the item's desk number
 * and a slot number taken from its list position. The background is green when the open status is
 * 0 and red otherwise, and a click reports the position to an optional listener.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.View;

import com.brirafen.jd.R;
import com.example.diyi.vo.CompileBoxVO;

import java.util.List;

import lib.common.ui.recycler.BaseRecyclerAdapter;
import lib.common.ui.recycler.RecyclerViewHolder;

/**
 * 编码格口适配器
 */
public class CompileBoxAdapter extends BaseRecyclerAdapter<CompileBoxVO> {
    private CompileBoxAdapter.OnItemClickListener itemClickListener;

    public CompileBoxAdapter(Context context, List<CompileBoxVO> list, int resourceId) {
        super(context, list, resourceId);
    }

    /**
     * 设置item监听
     */
    public void setOnItemClickListener(CompileBoxAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(Context context, RecyclerViewHolder holder, CompileBoxVO item, final int position) {
        holder.setText(R.id.tv_desk_no, "副柜号：" + item.getDeskNo());
        // The slot number comes from the position, not from the item, so the first cell shows 1.
        holder.setText(R.id.tv_box_no, "格口号：" + (position + 1));

        View root = holder.getView(R.id.ll_root);
        //设置背景颜色
        int color = item.getBoxOpenStatus() == 0 ? R.color.greens : R.color.red;
        root.setBackgroundResource(color);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click does nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * 监听回调
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
