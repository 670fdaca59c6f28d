/*
 * Binds one row per desk configuration, showing its desk number, slot total, matched count and a
 * status text for codes 0 to 5. A single selected row is tracked in selectedPosition and marked
 * through the root view's selected state. While locked is set, taps and long-presses cannot change
 * the selection.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.View;

import com.brirafen.jd.R;
import com.example.diyi.vo.CompileResult;
import com.example.diyi.vo.CompileVO;

import java.util.ArrayList;
import java.util.List;

import lib.common.ui.recycler.BaseRecyclerAdapter;
import lib.common.ui.recycler.RecyclerViewHolder;

/**
 * 编码适配器
 */
public class CompileResultAdapter extends BaseRecyclerAdapter<CompileVO> {
    private CompileResultAdapter.OnItemLongClickListener longClickListener;
    /**
     * Root views in bind order; setSelectedPosition checks its range against their number.
     */
    private List<View> itemViews = new ArrayList<>();
    /**
     * Starts at 0, so the first row is selected before any tap.
     */
    private int selectedPosition = 0;
    /**
     * Set by the batch screen while a run is active, so that the row being processed stays
     * selected.
     */
    private boolean locked = false;

    public CompileResultAdapter(Context context, List<CompileVO> list, int resourceId) {
        super(context, list, resourceId);
    }

    /**
     * 设置item监听
     */
    public void setLongClickListener(CompileResultAdapter.OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * @return 获取状态文字
     */
    private String getStatusText(CompileVO vo) {
        String strStatus = "";
        if ((vo == null) || (vo.list == null)) {
            return "数据异常";
        }
        // Status codes are 0 pending, 1 matched, 2 compiling, 3 compile failed, 4 match failed and
        // 5 no matching needed; any other value shows as abnormal.
        switch (vo.compileStatus) {
            case 0:
                strStatus = "待编译";
                break;
            case 1:
                strStatus = "匹配成功";
                break;
            case 2:
                strStatus = "编译中";
                break;
            case 3:
                strStatus = "编译失败";
                break;
            case 4:
                strStatus = "匹配失败";
                break;
            case 5:
                strStatus = "无需匹配";
                break;
            default:
                strStatus = "状态异常";
                break;
        }
        return strStatus;
    }

    /**
     * 获取选中项 索引
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 设置选中项
     */
    public void setSelectedPosition(int selectedPosition) {
        // itemViews grows on every bind, so its size counts binds since the last accepted call,
        // not items. If nothing has been bound since then, the call is ignored. The views are not
        // refreshed here, so callers follow it with notifyDataSetChanged.
        if ((selectedPosition >= 0) && (selectedPosition < itemViews.size())) {
            this.selectedPosition = selectedPosition;
            itemViews.clear();
        }
    }

    @Override
    protected void convert(Context context, RecyclerViewHolder holder, final CompileVO item, final int position) {
        holder.setText(R.id.tv_desk_no, String.valueOf(item.deskNo));
        holder.setText(R.id.tv_box_num, "格口数：" + item.boxNum);
        holder.setText(R.id.tv_match_num, "匹配数：" + getMatchCount(item));
        holder.setText(R.id.tv_compile_status, getStatusText(item));

        View root = holder.getView(R.id.cl_root);
        // Each rebind appends again, which is why the list is cleared whenever a selection is
        // accepted.
        itemViews.add(root);
        root.setSelected(position == selectedPosition);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locked) {
                    return;
                }
                // The clicked view is marked selected directly, while the old row is refreshed by
                // notifyItemChanged.
                if (selectedPosition != position) {
                    // The previous selection's row is rebound deselected, so no full rebind is
                    // needed.
                    notifyItemChanged(selectedPosition);
                    view.setSelected(true);
                    selectedPosition = position;
                }
            }
        });
        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (locked) {
                    // Returning true consumes the long press even while locked, so it does not
                    // fall through as a click.
                    return true;
                }
                if (selectedPosition != position) {
                    notifyItemChanged(selectedPosition);
                    v.setSelected(true);
                    selectedPosition = position;
                }
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position);
                }
                return true;
            }
        });
    }

    /**
     * Sums compileNum over all boards; for example, boards reporting 10 and 8 give 18, and a null
     * item or list gives 0.
     */
    private int getMatchCount(CompileVO item) {
        int matchCount = 0;
        if ((item == null) || (item.list == null)) {
            return matchCount;
        }
        for (CompileResult temp : item.list) {
            matchCount += temp.compileNum;
        }
        return matchCount;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * 监听回调
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
