/*
 * Backs a list of courier orders drawn from one of two sources: server order beans, or a local
 * Order list passed to the two-argument constructor. When the local list is non-null it takes over
 * counting, checking and row binding. getView inflates or reuses a row, fills it from whichever
 * item type sits at the position, and wires the choice area so a click flips that item's check
 * flag according to selectMode. In single-select mode selectedIndex remembers the one checked row
 * so it can be unchecked when another is picked; callers change the mode with setSelectMode and
 * clear the index with resetSelection.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.domain.Order;
import com.example.diyi.net.response.OrderBoxEntity;
import com.example.diyi.util.DateUtil;
import com.example.diyi.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class DelivererOrderAdapter extends BaseAdapter {
    /**
     * 当前选择的模式 0 无选择 1单选 2多选
     */
    private int selectMode = 0;
    /**
     * 数据源
     */
    public List<OrderBoxEntity.OrderListBean> orders;
    public List<Order> checkedOrders = new ArrayList<Order>();
    /**
     * Position of the row checked in single-select mode, or -1 when there is none; multi-select
     * clicks never update it.
     */
    private int selectedIndex = -1;

    /**
     * Clears only the remembered index and leaves the item's check flag as it is, so the next
     * single-select click will not uncheck that row.
     */
    public void resetSelection() {
        this.selectedIndex = -1;
    }

    public DelivererOrderAdapter(Context context, List<OrderBoxEntity.OrderListBean> orders, int selectMode) {

        this.orders = orders;
    }

    /**
     * Local orders (the courier's order history); rows then come from this list.
     */
    private List<Order> localOrders;

    /**
     * Hands the main constructor an empty server list so orders is never null, then sets
     * localOrders, which from here on wins in size, isChecked, setChecked and getView.
     */
    public DelivererOrderAdapter(Context context, List<Order> localOrders) {
        this(context, new ArrayList<OrderBoxEntity.OrderListBean>(), 0);
        this.localOrders = localOrders;
    }

    /**
     * Each helper uses localOrders when it is non-null and orders otherwise, so both sources share
     * one selection logic.
     */
    private int size() {
        return localOrders != null ? localOrders.size() : orders.size();
    }

    private boolean isChecked(int position) {
        return localOrders != null ? localOrders.get(position).isCheck() : orders.get(position).isCheck();
    }

    private void setChecked(int position, boolean check) {
        if (localOrders != null) localOrders.get(position).setCheck(check);
        else orders.get(position).setCheck(check);
    }

    public class OrderViewHolder {
        LinearLayout choiceLayout;
        TextView deliverTimeView;
        MyTextView orderNumView;
        TextView phoneNumView;
        TextView msmStateView;
        TextView postStateView;
        TextView boxNumView;
    }

    @Override
    public int getCount() {
        return size();
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Typed as Object because the item is either an Order or an OrderListBean; the instanceof
        // check below chooses how it is bound.
        final Object order = localOrders != null ? localOrders.get(position) : orders.get(position);

        synchronized (order) {
            /**
             * 把xml解析为一个view
             */
            OrderViewHolder viewHolder = null;
            // A new row gets a holder stored in the view's tag; a recycled row takes it back from
            // the tag just below, so findViewById runs once per inflated row.
            if (convertView == null) {
                viewHolder = new OrderViewHolder();
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_front_end_deliverer_1_manage_center_adapter, null);
                viewHolder.deliverTimeView = (TextView) convertView.findViewById(R.id.deliver_time);
                viewHolder.orderNumView = (MyTextView) convertView.findViewById(R.id.order_num);
                viewHolder.phoneNumView = (TextView) convertView.findViewById(R.id.phone_num);
                viewHolder.msmStateView = (TextView) convertView.findViewById(R.id.msm_state);
                viewHolder.postStateView = (TextView) convertView.findViewById(R.id.post_state);
                viewHolder.choiceLayout = (LinearLayout) convertView.findViewById(R.id.ll_choice);
                viewHolder.boxNumView = (TextView) convertView.findViewById(R.id.box_num);
                convertView.setTag(viewHolder);
            }
            if (viewHolder == null) {
                viewHolder = (OrderViewHolder) convertView.getTag();
            }
            // Set on every bind because rows are recycled and would otherwise show another item's
            // selection.
            viewHolder.choiceLayout.setSelected(isChecked(position));
            //对界面控件进行赋值
            if (order instanceof Order) {
                Order local = (Order) order;
                // The start time is multiplied by 1000 before formatting, i.e. taken as seconds
                // and turned into milliseconds; a value of 1 becomes 1000.
                viewHolder.deliverTimeView.setText(DateUtil.formatTime(local.getStartTime() * 1000));
                viewHolder.orderNumView.setText(local.getPackageID());
                viewHolder.phoneNumView.setText(local.getRcvNumber());
                viewHolder.boxNumView.setText(String.valueOf(local.getBoxNo()));
                // A pickup value of 0 shows the in-box text; any other value shows the taken-out
                // text.
                viewHolder.postStateView.setText(local.getPickup() == 0 ? R.string.cr_in_box : R.string.cr_taken_out);
                viewHolder.msmStateView.setText(String.valueOf(local.getSmsStatus()));
            } else {
                OrderBoxEntity.OrderListBean bean = (OrderBoxEntity.OrderListBean) order;
                viewHolder.deliverTimeView.setText(bean.getExpressInTime());
                viewHolder.orderNumView.setText(bean.getExpressNo());
                viewHolder.phoneNumView.setText(bean.getReceiverMobile());
                viewHolder.boxNumView.setText(bean.getCellSn());
                viewHolder.postStateView.setText(bean.getExpressOutTypeCn());
                viewHolder.msmStateView.setText(bean.getMsgSendStatusCn());
            }
            //选中监听，如果已经选中，取消选中状态
            viewHolder.choiceLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (selectMode == 0) {
                        return;
                    }
                    // If another row is checked and its index is still inside the list, it is
                    // unchecked first. E.g. selectedIndex 2 and a click on row 5: row 2 is
                    // unchecked here, then row 5 is checked below and selectedIndex becomes 5.
                    if (selectMode == 1 && selectedIndex != position
                            && selectedIndex != -1 && selectedIndex < size()) {//单选模式下取消之前选中项的选中状态
                        setChecked(selectedIndex, false);
                        selectedIndex = -1;
                    }
                    // The size checks guard against the list having shrunk since this row was
                    // bound; a click on a row that is already checked unchecks it.
                    if (size() > position && isChecked(position)) {
                        setChecked(position, false);
                        if (selectMode == 1) {//只有单选模式， 才可以reset
                            selectedIndex = -1;
                        }
                    } else {
                        if (size() > position) {
                            setChecked(position, true);
                            if (selectMode == 1) selectedIndex = position;//多选不需要控制
                        }
                    }
                    // Redraws every row so the old and the new selection both show.
                    notifyDataSetChanged();
                }
            });

        }

        return convertView;
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    /**
     * Reads only the server list and returns null for any position outside it instead of throwing.
     */
    @Override
    public OrderBoxEntity.OrderListBean getItem(int arg0) {
        if (arg0 < orders.size() && arg0 >= 0) {
            return orders.get(arg0);
        } else {
            return null;
        }
    }

    /**
     * 清空 选中的订单
     */
    public void clearCheckedOrders() {
        checkedOrders.clear();
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }


}
