/*
 * Lists a deliverer's orders in pages with keyword and date filters, resends SMS for chosen orders
 * after a balance check, and keeps each order's SMS status in step with the server. It also
 * returns selected orders by opening their box doors one at a time through EventBus and handling
 * each device reply in onEventBus. The orders list is shared with the adapter, so it is always
 * changed in place and then the adapter is notified. The pendingRefunds queue, together with
 * packageId, deskNo and boxAddressNo, describes the one door whose reply is awaited.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.widget.ListView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.adapter.DelivererOrderAdapter;
import com.example.diyi.api.pickup.OrderModel;
import com.example.diyi.contract.ListViewModel;
import com.example.diyi.contract.OrderFilterModel;
import com.example.diyi.contract.ReceiveView;
import com.example.diyi.contract.SmsModel;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.net.response.SmsStatus;
import com.example.diyi.service.control.ControlCommand;
import com.example.diyi.util.app.LoginPrefs;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReturnOrderPresenter extends BasePresenter<ReceiveView, OrderFilterModel>
        implements ListViewModel<ReceiveView> {
    /**
     * Built in bindListView on the same orders list; showOrders uses it, so bindListView has to
     * run before any results arrive.
     */
    private DelivererOrderAdapter orderAdapter;
    /**
     * Set from the number passed to onError of queryOrdersByTime, then shown by its onSuccess.
     */
    private int totalCount;
    private List<Order> orders = new ArrayList();
    private int pageSize = 20;
    /**
     * pageIndex is 1-based and stays within 1..pageCount, which hideFooter works out from the
     * total.
     */
    private int pageIndex = 1;
    private int pageCount = 1;
    /**
     * Filter captured by hideFooter and reused by loadOrders for every later page.
     */
    private String queryText = "";
    private long startTime = 0, endTime = 0;
    private int dateType = 0;
    /**
     * Tag put on door-open requests so onEventBus can pick out replies meant for returns.
     */
    private String orderBackTag = "OrderBack";
    /**
     * Orders still to be returned; the head is the one whose door open is under way, and a
     * non-empty queue blocks a new return.
     */
    private List<Order> pendingRefunds = new ArrayList<Order>();
    private String packageId = "";
    /**
     * Desk and address box of the head order, checked against each device event.
     */
    private int boxAddressNo = 0, deskNo = 0;

    public ReturnOrderPresenter(Context context) {
        super(context);
    }

    public void loadOrders() {
        if (!isViewAttached() || !hasModel()) return;
        // Check state is shown while loading and cleared on success; onError does nothing, so it
        // stays shown after a failure.
        getView().showCheck(true);
        getModel().queryOrders(getView().getReceiveCode(), queryText, startTime, endTime, dateType, pageIndex, pageSize, new OrderFilterModel.Callback2<List<Order>>() {
            @Override
            public void onSuccess(List<Order> data) {
                if (!isViewAttached()) return;
                showOrders(data);
                // Each newly shown page then fetches its SMS statuses.
                syncSmsStatus();
                getView().showCheck(false);
            }

            @Override
            public void onError(int error) {

            }
        });
    }

    @Override
    public void hideFooter() {
        if (!isViewAttached() || !hasModel()) return;
        // Reads the filter from the view and starts again from page 1.
        queryText = getView().getKeyword();
        startTime = getView().getStartTime();
        endTime = getView().getEndTime();
        // Same start and end: extend the range by one day (in seconds)
        if (startTime == endTime) {
            endTime = startTime + 24 * 60 * 60;
        }
        // The view's page number is stored as dateType, which also picks the adapter's selection
        // mode in showOrders.
        dateType = getView().getPageNo();
        pageIndex = 1;

        getModel().queryOrdersByTime(getView().getReceiveCode(), queryText, startTime, endTime, dateType, pageIndex, pageSize, new OrderFilterModel.Callback2<List<Order>>() {
            @Override
            public void onSuccess(List<Order> data) {
                if (!isViewAttached()) return;
                showOrders(data);
                getView().showCount(totalCount);
                getView().showCheck(false);
                syncSmsStatus();
            }

            @Override
            public void onError(int error) {
                // The int is treated as the total record count and rounded up to pages: 45 with a
                // page size of 20 gives 45 / 20 + 1 = 3 pages, 40 gives 2. A negative value leaves
                // paging alone but still sets totalCount.
                if (error == 0) {
                    pageCount = 1;
                    pageIndex = 1;
                } else if (error > 0) {
                    if (error % pageSize == 0) {
                        pageCount = error / pageSize;
                    } else {
                        pageCount = error / pageSize + 1;
                    }
                    pageIndex = 1;
                }
                totalCount = error;
            }
        });
    }

    @Override
    public void showLoadingMore() {
        // Jumps to the first page, skipping the reload when already there.
        if (pageIndex == 1) return;
        pageIndex = 1;
        loadOrders();
    }

    @Override
    public void onLoadFinish() {
        // Jumps to the last page known from the last count.
        if (pageIndex == pageCount) return;
        pageIndex = pageCount;
        loadOrders();
    }

    @Override
    public void onLoadEnd() {
        if (!isViewAttached()) return;

        // The model chooses which of the shown orders to resend; an empty choice only shows a
        // message.
        final List<Order> sorted = getModel().sortOrders(orders);
        if (sorted.size() <= 0) {
            getView().showMessage(0, "无待重发短信的订单！");
            return;
        }
        getModel().verifyOrders(new OrderFilterModel.Callback2<SmartVerificationEntity>() {
            @Override
            public void onSuccess(SmartVerificationEntity data) {
                if (isViewAttached()) {
                    // A balance type other than 1 shows the server's tip and stops before the
                    // export.
                    if (data.getBalanceType() != 1) {
                        getView().showMessage(0, data.getMessageTip());
                        return;
                    }
                }
                if (hasModel()) {
                    getModel().exportOrders(sorted);
                }
                // Reloads the page after the export so changed statuses appear.
                loadOrders();
            }

            @Override
            public void onError(int error) {

            }
        });
    }

    @Override
    public void showRefresh() {
        if (pageIndex == 1) return;
        // Previous page, never below 1.
        pageIndex--;
        loadOrders();
    }

    @Override
    public void showLoadMore() {
        if (pageIndex >= pageCount) return;
        // Next page, never past pageCount.
        pageIndex++;
        loadOrders();
    }

    @Override
    public void bindListView(ListView listView) {
        orderAdapter = new DelivererOrderAdapter(context, orders);
        listView.setAdapter(orderAdapter);
    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    public void syncSmsStatus() {
        if (orders.size() == 0 || !hasModel()) return;

        getModel().loadSmsStatus(orders, new SmsModel.Callback2<List<SmsStatus>>() {
            @Override
            public void onSuccess(List<SmsStatus> data) {
                List<SmsStatus> modify = new ArrayList<>();
                if (!isViewAttached()) return;

                // Each status entry is matched to orders by package ID against express number,
                // checking every order for each entry.
                for (int i = 0; i < data.size(); i++) {
                    for (int j = 0; j < orders.size(); j++) {
                        if (orders.get(j).getPackageID().equals(data.get(i).getExpressNo())) {
                            if (orders.get(j).getSmsStatus() != data.get(i).getMsgStatus()) {
                                // A local status of 10 or 5 is only replaced by a status other than 3 or 4
                                if ((orders.get(j).getSmsStatus() != 10 && orders.get(j).getSmsStatus() != 5) ||
                                        (data.get(i).getMsgStatus() != 3 && data.get(i).getMsgStatus() != 4)) {
                                    orders.get(j).setSmsStatus(data.get(i).getMsgStatus());
                                    // Changed entries are collected so they are saved in one call,
                                    // and the list is redrawn only if something changed.
                                    modify.add(data.get(i));
                                }
                            }
                        }
                    }
                }
                if (modify.size() > 0) {
                    OrderFacade.updateSmsStatus(context, modify);
                    orderAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public OrderFilterModel createModel() {
        return new OrderModel(context);
    }

    public void showOrders(List<Order> data) {
        if (!isViewAttached()) return;
        // Cleared in place, not replaced, because the adapter holds this same list; null or empty
        // data leaves it empty.
        orders.clear();
        if (data != null && data.size() > 0) {
            orders.addAll(data);
        }
        getView().showRange(pageIndex, pageCount);
        // Types 0, 2 and 3 use selection mode 0, type 1 uses 1 and type 4 uses 2; any other value
        // keeps the previous mode.
        switch (dateType) {
            case 0:
                orderAdapter.setSelectMode(0);
                break;
            case 1:
                orderAdapter.setSelectMode(1);
                break;
            case 2:
            case 3:
                orderAdapter.setSelectMode(0);
                break;
            case 4:
                orderAdapter.setSelectMode(2);
        }
        // Checked orders are reset for each new page.
        orderAdapter.clearCheckedOrders();
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToTop() {
        if (!isViewAttached() || !hasModel()) return;

        // Only one return batch runs at a time.
        if (pendingRefunds.size() > 0) {
            getView().showMessage(0, "正在退件中");
            return;
        }

        if (orderAdapter == null) {
            getView().showMessage(0, context.getString(R.string.please_check_one_order));
        } else if (orderAdapter.getSelectedPosition() < 0) {
            getView().showMessage(0, context.getString(R.string.please_check_one_order));
        } else {
            // The model picks which of the shown orders to return, and they are queued in that
            // order.
            List<Order> sorted = getModel().filterOrders(orders);
            pendingRefunds.addAll(sorted);

            if (pendingRefunds.size() == 0) return;

            Order order = pendingRefunds.get(0);
            // The box lookup gives the desk and address box number that the reply event must
            // match.
            Box desk = BoxFacade.getBox(context, order.getBoxNo());

            packageId = order.getPackageID();
            deskNo = desk.getDeskNo();
            boxAddressNo = desk.getDeskAddressBoxNo();

            // Only the first queued order gets this ControlCommand; later orders are sent only the
            // BoxCommandEvent further down.
            EventBus.getDefault().post(new ControlCommand(1002, order.getPackageID(),
                    order.getRcvNumber(), order.getOperateUser(), "", "", "", order.getStartTime(), BaseApplication.getInstance().getRoleName() + "退件拍照", 3, order.getExpressCompany()));

            // The open request carries orderBackTag so its reply comes back to onEventBus.
            EventBus.getDefault().post(new BoxCommandEvent(1000, orderBackTag, 0, desk.getDeskNo(), desk.getDeskAddressBoxNo()));
        }
    }

    @Override
    public void onEventBus(DeviceEvent event) {
        if (event == null) return;
        // Only replies with this presenter's tag are handled, and only while a return is pending.
        if (orderBackTag.equals(event.getTag()) && pendingRefunds.size() > 0) {
            String username = BaseApplication.getInstance().getAccount();
            String userRole = BaseApplication.getInstance().getRoleName();

            final Order order = pendingRefunds.get(0);
            // A reply for any other package or box is just logged as a mismatch, and the queue is
            // kept, so the presenter goes on waiting.
            if (packageId.equals(order.getPackageID()) &&
                    boxAddressNo == event.getBoxNo()
                    && deskNo == event.getDeskNo()) {
                // Result "0" logs success and saves the order as 313 for user type 30, otherwise
                // 309 (labelled 快递员回收 and 站点回收 in PackageQueryPresenter). It then plays a sound
                // and removes the order from the list.
                if (("0").equals(event.getResult())) {
                    LogFacade.updateLog(context, "派件日志", "退件操作", userRole + ":" + username + "退件成功," + "单号:" + order.getPackageID() + ",格口:" + order.getBoxNo());
                    if (LoginPrefs.getUserType(context) == 30) {
                        OrderFacade.saveOrderWithTime(context, 313, 6, 0, BaseApplication.getInstance().getAccount(), order.getPackageID());
                    } else {
                        OrderFacade.saveOrderWithTime(context, 309, 6, 0, BaseApplication.getInstance().getAccount(), order.getPackageID());
                    }
                    SoundPlayer.getInstance().playSound("hintsound/closedoor.mp3");
                    for (int i = 0; i < orders.size(); i++) {
                        if (orders.get(i).getPackageID().equals(order.getPackageID())) {
                            // Only the first order with that package ID is removed, and the
                            // selection is reset so it cannot point past the shortened list.
                            orders.remove(i);
                            orderAdapter.resetSelection();
                            orderAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else if (("1").equals(event.getResult())) {
                    if (isViewAttached()) {
                        getView().showMessage(0, "格口打开失败,请重试或联系工作人员");
                    }
                    LogFacade.updateLog(context, "派件日志", "退件操作", userRole + ":" + username + "格口打开失败," + "单号:" + order.getPackageID() + ",格口:" + order.getBoxNo());
                } else if (("-2").equals(event.getResult())) {
                    if (isViewAttached()) {
                        getView().showMessage(0, "格口打开失败,数据被干扰,请重试或联系工作人员");
                    }
                    LogFacade.updateLog(context, "派件日志", "退件操作", userRole + ":" + username + "格口数据异常," + "单号:" + order.getPackageID() + ",格口:" + order.getBoxNo());
                } else if (("-3").equals(event.getResult())) {
                    if (isViewAttached()) {
                        getView().showMessage(0, "格口打开失败,开箱无响应,请重试或联系工作人员");
                    }
                    LogFacade.updateLog(context, "派件日志", "退件操作", userRole + ":" + username + "开箱无响应," + "单号:" + order.getPackageID() + ",格口:" + order.getBoxNo());
                }
                // The head is dequeued whatever the result, and the next order's door is opened,
                // so replies chain until the queue is empty.
                pendingRefunds.remove(0);
                if (pendingRefunds.size() > 0) {
                    Order next = pendingRefunds.get(0);
                    Box desk = BoxFacade.getBox(context, next.getBoxNo());

                    packageId = next.getPackageID();
                    deskNo = desk.getDeskNo();
                    boxAddressNo = desk.getDeskAddressBoxNo();
                    EventBus.getDefault().post(new BoxCommandEvent(1000, orderBackTag, 0, desk.getDeskNo(), desk.getDeskAddressBoxNo()));
                }
            } else {
                LogFacade.updateLog(context, "派件日志", "退件操作", userRole + ":" + username + "格口不一致," + "单号:" + order.getPackageID() + ",格口:" + order.getBoxNo());
            }
        }
    }
}
