/*
 * Lists cabinet orders page by page and carries out a return for one selected order. refreshList
 * queries a page with the view's filters, and showOrders refills the list that the adapter was
 * built with. loadMore fetches the order time, then posts a photo command and an open-door
 * BoxCommandEvent tagged backTag on EventBus. bindAdapter handles the DeviceEvent with that tag
 * and, when the result is "0", submits the return and removes the order from the list. resetList
 * resends the notice for the selected order after the model's verifySmart check; bindListView has
 * to run before loadMore, resetList, filterList or showOrders, because they use the adapter it
 * creates.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.widget.ListView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.adapter.DelivererOrderAdapter;
import com.example.diyi.api.pickup.OrderBoxModelImpl;
import com.example.diyi.contract.BoxListPresenter;
import com.example.diyi.contract.CabinetStatusView;
import com.example.diyi.contract.OrderBoxModel;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.OrderBoxEntity;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.service.control.ControlCommand;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.NetworkUtil;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.view.dialog.LoadingDialog;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderBackPresenter extends BasePresenter<CabinetStatusView, OrderBoxModel> implements BoxListPresenter<CabinetStatusView> {
    private DelivererOrderAdapter adapter;//订单列表适配器
    private LoadingDialog loadingDialog;//加载框
    /**
     * Time returned by fetchOrderTime in loadMore, later passed to the view by bindAdapter when
     * the door result is not "0".
     */
    private Long openTime ;
    /**
     * Set by loadMore and resetList from the adapter's selected position; bindAdapter submits or
     * shows whichever order is stored here when the door event arrives.
     */
    private OrderBoxEntity.OrderListBean selectedOrder;//选中的订单
    /**
     * This same list instance is given to the adapter in bindListView and is only cleared and
     * refilled, never reassigned.
     */
    private List<OrderBoxEntity.OrderListBean> orders = new ArrayList<>();//订单列表
    /**
     * Passed to the adapter when it is created; the page queries themselves send only pageNo.
     */
    private int pageSize = 20;//每页条数
    private int pageNo = 1;//当前页面
    private int pageCount = 1;//总页数
    private String keyword="";//搜索关键字
    private long startTime =0;//开始时间
    private long endTime = 0;//截止时间
    /**
     * Delivery type read from the view; it picks the adapter's select mode in showOrders.
     */
    private int status = 2;
    /**
     * Put on the open-door command and required on DeviceEvents in bindAdapter.
     */
    private String backTag = "OrderBack";
    /**
     * Holds only the single order that resetList sends through uploadOrders.
     */
    private List<OrderBoxEntity.OrderListBean> selectedOrders = new ArrayList<>();//选中的订单列表
    public OrderBackPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        // Not cancellable, so it stays up until a request callback dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * 打开选中订单的格口进行退件
     */
    @Override
    public void loadMore() {
        if(!isViewAttached()||!hasModel()){
            return;
        }
        if(!NetworkUtil.isNetworkAvailable(context)){
            getView().showMessage(0, context.getString(R.string.l_not_net));
            return;
        }
        // The selected row is read from the adapter; the request runs only when a row is selected
        // and the item exists, and otherwise the view asks the user to pick one.
        selectedOrder = adapter.getItem(adapter.getSelectedPosition());
        if(adapter!=null&& adapter.getSelectedPosition()>=0 && selectedOrder!=null) {
            if(loadingDialog!=null&&!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            getModel().fetchOrderTime(selectedOrder, new OrderBoxModel.Callback2<Long>() {
                @Override
                public void onSuccess(Long ret) {
                    if(!isViewAttached()){
                        return;
                    }
                    if(loadingDialog!=null&&loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    // The box is resolved from the cell number parsed as an int; without a box the
                    // door is not opened.
                    Box box = BoxFacade.getBox(context,Integer.parseInt(selectedOrder.getCellSn()));
                    if(box==null){
                        getView().showMessage(0, context.getString(R.string.box_info_wrong));
                        return;
                    }
                    // The field keeps the server time for bindAdapter, while the local openTime,
                    // the express-in time in seconds (e.g. 90,000 ms gives 90), goes into the
                    // photo command. The open-door event carries backTag, the tag bindAdapter
                    // filters on.
                    openTime=ret;
                    long openTime = DateUtil.toMillis(selectedOrder.getExpressInTime())/1000L;//时间戳
                    //发送拍照操作
                    EventBus.getDefault().post(new ControlCommand(
                            1002
                            , selectedOrder.getExpressNo()
                            , selectedOrder.getReceiverMobile()
                            , BaseApplication.getInstance().getAccount()
                            , BaseApplication.getInstance().getLastMessage()
                            , BaseApplication.getInstance().getStatusText()
                            , BaseApplication.getInstance().getToken( )
                            , openTime
                            , BaseApplication.getInstance().getRoleName()+"退件拍照"
                            ,3
                            ,selectedOrder.getExpressCompanyId()));
                    //发送开门命令
                    EventBus.getDefault().post(new BoxCommandEvent(1000,
                            backTag, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
                }

                @Override
                public void onError(String failed) {
                    if(!isViewAttached()){
                        return;
                    }
                    // A failure only closes the dialog; no message is shown and the door is not
                    // opened.
                    if(loadingDialog!=null&&loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
            });
        } else {
            getView().showMessage(0, context.getString(R.string.please_check_one_order));
        }
    }

    /**
     * 刷新列表
     */
    @Override
    public void refreshList() {
        if(!isViewAttached()||!hasModel()){
            return;
        }
        if(!NetworkUtil.isNetworkAvailable(context)){
            getView().showMessage(0, context.getString(R.string.l_not_net));
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The filters are read from the view on every call and kept in the fields for showOrders
        // and later updates.
        keyword = getView().getExpressNumber();
        startTime = getView().getStartTime();
        // One day, 1000*60*60*24 = 86,400,000 ms, is added to the view's end time, so an end value
        // of 0 becomes 86,400,000; the int product fits below Integer.MAX_VALUE.
        endTime = getView().getEndTime()+1000*60*60*24;
        status = getView().getDeliveryType();
        pageNo = getView().getPageIndex();
        //请求数据
        getModel().queryOrderPage(keyword, startTime, endTime, status, pageNo, new OrderBoxModel.Callback2<OrderBoxEntity>() {
            @Override
            public void onSuccess(OrderBoxEntity ret) {
                if (!isViewAttached()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // pageCount is kept so that bindAdapter can report the same page count after
                // removing a row.
                pageCount = ret.getPages();
                getView().updateBoxState(ret.getTotal(), pageNo, pageCount);
                showOrders(ret.getOrderList());
            }
            @Override
            public void onError(String failed) {
                if (!isViewAttached()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                getView().showMessage(0, failed);
            }
        });
    }

    /**
     * 过滤列表
     * @param orderNo 过滤单号
     */
    @Override
    public void filterList(String orderNo) {
        // Only the first order whose express number matches is removed, and the loop breaks right
        // after remove, so the shifted indexes are never read; with no match, the list and the
        // selection stay unchanged.
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getExpressNo().equals(orderNo)) {
                orders.remove(i);
                adapter.resetSelection();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 更新订单列表
     */
    public void showOrders(List<OrderBoxEntity.OrderListBean> orderList) {
        // Refilled in place so the adapter keeps showing this list; a null or empty result leaves
        // it empty.
        orders.clear();
        if (orderList != null && orderList.size() > 0) {
            orders.addAll(orderList);
        }
        // status 1 uses select mode 0 and status 2 or 4 uses mode 1; any other status keeps the
        // mode already set.
        if (status == 1) {
            adapter.setSelectMode(0);
        } else if (status == 2 || status == 4) {
            adapter.setSelectMode(1);
        }
        // Selection and checked orders are cleared so that no row from the previous page stays
        // chosen.
        adapter.resetSelection();
        adapter.clearCheckedOrders();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindListView(ListView listView) {
        // The adapter is created once with orders and pageSize; later calls attach that same
        // adapter to the given ListView.
        if (adapter == null) {
            adapter = new DelivererOrderAdapter(context, orders, pageSize);
        }
        listView.setAdapter(adapter);
    }

    /**
     * Reaching the end of the list triggers nothing; paging goes through refreshList with the
     * view's page index.
     */
    @Override
    public void onListEnd() {
    }

    @Override
    public void setRefreshing(boolean show) {

    }


    /**
     * 开柜事件后允许执行的下一步
     */
    @Override
    public void bindAdapter(DeviceEvent event) {
        // Only DeviceEvents tagged backTag, arriving while a view and a model are present, are
        // handled; every other event just closes the dialog.
        if ((isViewAttached() && hasModel())&&(event!=null)&&(backTag.equals(event.getTag()))) {
            // Result "0" submits the return for selectedOrder with the current account; any other
            // result shows the order's door details with the openTime from fetchOrderTime.
            if (event != null && "0".equals(event.getResult())) {
                //关门完成后提交至服务器
                SoundPlayer.getInstance().playSound("hintsound/closedoor.mp3");
                getModel().submitOrderCode(selectedOrder, BaseApplication.getInstance().getAccount(), new OrderBoxModel.Callback2<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if(loadingDialog!=null&&loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showMessage(0, context.getString(R.string.order_reject_success));
                        // The returned order is dropped from the list by express number, and the
                        // total shown afterwards is the local list size, not the server total.
                        for (int i = 0; i < orders.size(); i++) {
                            if (orders.get(i).getExpressNo().equals(selectedOrder.getExpressNo())) {
                                orders.remove(i);
                                adapter.resetSelection();
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        getView().updateBoxState(orders.size(), pageNo, pageCount);
                    }
                    @Override
                    public void onError(String failed) {
                        if (loadingDialog != null&&loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showMessage(0, failed);
                    }
                });

            } else {
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // The cell number is parsed as an int before it is passed to the view.
                getView().updateOrder(openTime, selectedOrder.getExpressNo(), selectedOrder.getReceiverMobile(), Integer.parseInt(selectedOrder.getCellSn()));
            }
        }else{
            if(loadingDialog!=null&&loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void resetList() {
        if(!isViewAttached()||!hasModel()){
            return;
        }
        if(!NetworkUtil.isNetworkAvailable(context)){
            getView().showMessage(0, context.getString(R.string.l_not_net));
            return;
        }
        // Uses the same selection check as loadMore.
        selectedOrder = adapter.getItem(adapter.getSelectedPosition());
        if (adapter != null && adapter.getSelectedPosition() >= 0 && selectedOrder != null) {
            // Only orders whose message status is 3 or 4 can be resent; any other order gets a
            // message instead.
            if (selectedOrder.getMsgSendStatus() == 3 || selectedOrder.getMsgSendStatus() == 4) {
                selectedOrders.clear();
                selectedOrders.add(selectedOrder);
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                getModel().verifySmart(new OrderBoxModel.Callback2<SmartVerificationEntity>() {
                    @Override
                    public void onSuccess(SmartVerificationEntity ret) {
                        if (!isViewAttached( )) {
                            return;
                        }
                        // A balance type other than 1 ends here with the server's tip; only type 1
                        // goes on to the upload.
                        if (ret.getBalanceType() != 1) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            getView().showMessage(0, ret.getMessageTip());
                        } else {
                            if(!hasModel()){
                                return;
                            }
                            getModel().uploadOrders(selectedOrders, new OrderBoxModel.Callback2<String>() {
                                @Override
                                public void onSuccess(String ret) {
                                    // refreshList runs before the attach check; it shows the
                                    // dialog if needed and reloads the page, and this path relies
                                    // on its request callbacks to close the dialog.
                                    refreshList();
                                    if (!isViewAttached( )) {
                                        return;
                                    }
                                    getView().showMessage(0, context.getString(R.string.order_resend_msm_success));
                                }

                                @Override
                                public void onError(String failed) {
                                    if (!isViewAttached( )) {
                                        return;
                                    }
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    getView().showMessage(0, failed);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String failed) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showMessage(0, failed);
                    }
                });
            } else {
                getView().showMessage(0, context.getString(R.string.order_cant_resend_msm));
            }
        } else {
            getView().showMessage(0, context.getString(R.string.please_check_one_order));
        }
    }

    @Override
    public OrderBoxModel createModel() {
        return new OrderBoxModelImpl(context);
    }
}
