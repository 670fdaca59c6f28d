/*
 * Recycles expired orders one cabinet door at a time. A once-per-second RecycleTask on a Timer
 * decides when to open the next order and posts numeric codes to timerHandler, which then does the
 * box lookup, the model requests and the view updates. onEventBus2 receives DeviceEvents tagged
 * expiredOrderTag, submits the recycle result when the matching door reports "0", and sets the
 * idle flags that the task polls. The flags, currentIndex and orders are therefore shared between
 * the Timer thread, the handler and the event callbacks. A run starts in onRefreshComplete once
 * onOrderLoaded or showOrderList has filled orders, and ends when the task cancels itself or when
 * a failure, a door event or setLoadable cancels the Timer.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.pickup.OrderOutPresenter;
import com.example.diyi.contract.OrderInBoxDetailView;
import com.example.diyi.contract.OrderInBoxView;
import com.example.diyi.contract.OrderInBoxView2;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.NetworkUtil;
import com.example.diyi.util.OrderState;
import com.example.diyi.view.dialog.LoadingDialog;

import com.example.diyi.event.DeviceEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 超期订单回收：按订单列表依次开门，等待关门后提交回收结果，再处理下一个订单
*/
public class ExpiredOrderPresenter extends BasePresenter<OrderInBoxView2, OrderInBoxView> implements OrderInBoxDetailView<OrderInBoxView2> {

    /**
     * Both flags are cleared when an open is requested, and door events with cmdNo 0 or 1 set them
     * again; the next order is opened only on a tick where both are true.
     */
    private boolean expressIdle = true;
    private boolean  lockboxIdle = true;
    /**
     * Set only when queryPickupTime succeeds; until then RecycleTask neither counts seconds nor
     * posts the per-second 1004 code.
     */
    private boolean  openSuccess = false;
    private LoadingDialog progressDialog;
    private Timer expiryTimer;
    /**
     * Pickup time returned by the model for the order being recycled, passed to showCountdown.
     */
    private Long openTime ;
    private ArrayList<OrderInBoxEntity> orders = new ArrayList<>();
    /**
     * Sent with showBoxOrders and required on DeviceEvents in onEventBus2; events with any other
     * tag are ignored.
     */
    private String expiredOrderTag = "expiredOrder" ;

    /**
     * Set while a single-order pickup from showOrderInBox is pending; it blocks both a recycle run
     * and a second pickup.
     */
    private boolean deliveryInProgress;

    /**
     * After code 1003 the index has already been incremented, so the order in progress is at
     * currentIndex-1.
     */
    private int currentIndex = 0;  //超期订单处理索引
    /**
     * deskNo and boardNo locate the door of the order in progress; door events are acted on only
     * when their desk and box numbers equal these. boardNo stays 0 until the first box lookup,
     * which keeps code 1004 idle.
     */
    private int deskNo=0;
    private int boardNo ;
    /**
     * isRecycling refuses a second run and is cleared whenever a run stops; isSuccessClosed
     * records that a close event already showed the countdown, and RecycleTask posts 1001 only
     * while it is false.
     */
    private boolean isRecycling =false, isSuccessClosed = false;

    /**
     * Runs once per second on the Timer thread. It only changes flags and posts codes to
     * timerHandler, so view and model calls happen on the handler's Looper thread, which is the
     * thread that built the presenter.
     */
    public class  RecycleTask extends TimerTask {
        /**
         * Ticks counted since the pickup time arrived for the current order; reset to 0 each time
         * a new open is requested.
         */
        private int seconds = 0 ;
        @Override
        public void run() {
            // The flags are cleared in the same tick that requests the open, so the following
            // ticks wait instead of requesting the same order again.
            if( expressIdle &&  ( lockboxIdle )  && (currentIndex < orders.size()) ) { // 可以发起下一个打开请求
                expressIdle =false ;
                lockboxIdle = false ;
                isSuccessClosed =false ;
                openSuccess = false;
                seconds = 0 ;
               timerHandler.sendEmptyMessage(1003);
            } else if( currentIndex < orders.size() )  { // 处理等待时间
                if( openSuccess ) { // 打开成功，才允许等待和计数
                    // 超过5秒仍未空闲，结束本轮等待
                    if( !expressIdle && (seconds > 5) ) {
                        if( !isSuccessClosed ) {
                            timerHandler.sendEmptyMessage(1001);
                        }
                        isRecycling = false;

                        this.cancel();
                    } else if( seconds >= 60 ) {
                        // This branch is reached only when expressIdle is true or seconds is at
                        // most 5, so the 60-tick limit can trip only while expressIdle is true and
                        // lockboxIdle is still false.
                        isRecycling = false;
                        // 等待超时，强制退出
                        timerHandler.sendEmptyMessage(1005);
                        this.cancel();
                    }
                    // Even on a tick that has just cancelled the task, the counter still advances
                    // and one more 1004 is posted.
                    seconds++;
                    timerHandler.sendEmptyMessage(1004);
                }
            } else {
                // currentIndex has passed the last order, so the task stops itself and code 1006
                // clears the view's list.
                isRecycling = false;

                this.cancel();

                timerHandler.sendEmptyMessage(1006);
            }
        }
    }

    //类似C语言的消息循环
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes from RecycleTask: 1001 shows the countdown after the wait, 1003 opens the next
            // order, 1004 is the per-second box refresh, 1005 is the timeout, and 1006 means every
            // order has been handled.
            switch (msg.what) {
                case 1001: {
                    if( isViewAttached( )) {
                        // currentIndex-1 because code 1003 advanced the index right after starting
                        // the open.
                        getView().showCountdown(currentIndex-1 ,openTime );
                    }
                }
                break;
                case 1003: {
                    // The order's cell number is parsed as an int to look up the Box; a missing
                    // box ends the run without any message, and a non-numeric cell number makes
                    // parseInt throw NumberFormatException.
                    Box box = BoxFacade.getBox(context,Integer.parseInt(orders.get(currentIndex).getCellSn()));
                    if(box==null){
                        isRecycling = false;
                        if(expiryTimer!=null){
                            expiryTimer.cancel();
                        }
                        return;
                    }
                    // Stored so that onEventBus2 and code 1004 can match door events to this
                    // order's door.
                    deskNo =box.getDeskNo() ;

                    boardNo = box.getDeskAddressBoxNo();
                    // 发起打开动作
                    if( !isViewAttached( )) {
                        return;
                    }
                    // Without a network the run stops before this order's row is changed on the
                    // view.
                    if(!NetworkUtil.isNetworkAvailable(context)){
                        getView().showMessage(0,  context.getString(R.string.l_not_net));
                       isRecycling=false;
                        if(expiryTimer!=null) {
                            expiryTimer.cancel();
                        }
                        return;
                    }
                    // The row is marked OPENING before the pickup-time request; the result arrives
                    // later through the callback.
                    getView().updateOrderState(currentIndex,OrderState.OPENING);
                    if(progressDialog!=null&&!progressDialog.isShowing()){
                        progressDialog.show();
                    }
                    // Success stores the pickup time and enables the wait countdown in
                    // RecycleTask. Failure closes the dialog, shows the error and stops the run.
                    getModel().queryPickupTime(orders.get(currentIndex), new OrderInBoxView.Callback2<Long>() {
                            @Override
                            public void onSuccess(int code, Long result) {
                                openTime =result;
                                openSuccess = true;
                            }
                            @Override
                            public void onFailure(int code, String ret) {
                                if(progressDialog!=null&&progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                isRecycling=false;
                                if(expiryTimer!=null) {
                                    expiryTimer.cancel();
                                }
                                if(isViewAttached()){
                                    getView().showMessage(0, ret);
                                }
                            }
                        });
                    // Advanced at once, without waiting for the callback, so from here on the
                    // order being opened is at currentIndex-1; a failed request still leaves the
                    // index past that order.
                    currentIndex++ ;
                    getView().setTimeout(80);
                }
                break;
                case 1004:{//每秒收到此事件，通过格口号反查deskNo,boardNo
                    // boardNo stays 0 until a box has been resolved, so no lookup happens before
                    // the first open request; showBoxOrders receives expiredOrderTag, the tag that
                    // onEventBus2 accepts.
                    if (boardNo > 0 && currentIndex <= orders.size()) {
                        Box box = BoxFacade.getBox(context,Integer.parseInt(orders.get(currentIndex-1).getCellSn()));
                        if(box==null){
                            isRecycling = false;
                            if(expiryTimer!=null){
                                expiryTimer.cancel();
                            }
                            return;
                        }

                        deskNo = box.getDeskNo( );
                        boardNo =box.getDeskAddressBoxNo( ) ;

                        getModel().showBoxOrders(box,expiredOrderTag);
                    }
                }
                break;
                case 1005 :{ // 超时强制结束
                    if( !isViewAttached( )) {
                        return ;
                    }
                    // The task has already cancelled itself before posting this code, so only the
                    // view is told here.
                    getView().setTimeout(2);
                }
                break ;
                case 1006: { // 全部订单处理完毕
                    if( !isViewAttached( )) {
                        return ;
                    }
                    // Only the view's list is cleared; the orders field keeps its elements, so
                    // currentIndex stays at its size and onRefreshComplete reports that nothing is
                    // left to recycle.
                    getView().clearOrders();
                }
                break ;
                default:
                    break;
            }
        }
    };

    public ExpiredOrderPresenter(Context context) {
        super(context);
        // The dialog cannot be dismissed by the user, so it stays up until a callback or
        // onLoadComplete dismisses it.
        progressDialog=new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public OrderInBoxView createModel() {
        return new OrderOutPresenter(context);
    }

    @Override
    public void onLoadComplete() {
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // Once the field is null, every later show or dismiss is skipped by the null checks.
        progressDialog=null;
    }

    @Override
    public void onOrderLoaded() {
        // Without a model no request is made and the dialog is not shown.
        if(!hasModel()) {
            return ;
        }

        if(progressDialog!=null&&!progressDialog.isShowing()){
            progressDialog.show();
        }
        getModel().loadOrdersInBox(new OrderInBoxView.Callback2<List<OrderInBoxEntity>>() {
            @Override
            public void onSuccess(int code, List<OrderInBoxEntity> ret) {
                if(!isViewAttached()){
                    return;
                }
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                orders.clear();
                // The list instance is kept, not replaced, because RecycleTask and timerHandler
                // read this same list.
                orders.addAll(ret);
                getView().showOrderList(ret);
            }

            @Override
            public void onFailure(int code, String ret) {
                if(!isViewAttached()){
                    return;
                }
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                getView().showMessage(0, ret);
            }
        });
    }

    @Override
    public void onRefreshComplete() {
        if(!isViewAttached()) {
            return ;
        }
        if( (orders==null) || (orders.size()<=0) || (currentIndex >= orders.size()) ) { // 已全部处理完毕
            getView().showMessage(0, context.getString(R.string.no_package_recycle));
            return ;
        }

        // deliveryInProgress and isRecycling keep a single pickup and a recycle run from
        // overlapping; showOrderInBox checks the same two flags.
        if(deliveryInProgress){
            getView().showMessage(0, context.getString(R.string.l_p_e_order_delivery_again1));
            return;
        }
        if(isRecycling) {// 正在回收，不允许再重复回收
            getView().showMessage(0, context.getString(R.string.package_recycling));
            return;
        }
        // Set before the Timer starts; every path that stops a run clears it, so a new run can
        // start later.
        isRecycling = true;

        getView().hideLoading();

        // Any earlier Timer is cancelled so that only one RecycleTask runs at a time.
        if(expiryTimer!=null) {
            expiryTimer.cancel();
        }
        // With both idle flags true and a start delay of 0, the first tick requests the open of
        // the order at currentIndex straight away.
        expressIdle = true;
        lockboxIdle = true;
        isSuccessClosed = false;
        expiryTimer = new Timer();
        expiryTimer.schedule(new RecycleTask(), 0, 1000);
        OrderInBoxEntity order = orders.get(currentIndex);

        // Unlike the openTime field, this local is the order's express-in time converted from
        // milliseconds to seconds, e.g. 90,000 ms gives 90.
        long openTime = DateUtil.toMillis(order.getExpressInTime())/1000;

        getView().showOrderDetail(order.getExpressNo(), order.getReceiverMobile(), BaseApplication.getInstance().getAccount(), openTime,3,order.getExpressCompanyId());
    }

    @Override
    public void setLoadable(boolean loadable) {
        // Stops the run whatever loadable is: the Timer is cancelled and dropped, and handler
        // codes not yet handled are removed so none of them reaches the view afterwards.
        if(expiryTimer!=null){
            expiryTimer.cancel();
        }
        expiryTimer=null;
        if(timerHandler!=null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
    }
    @Override
    public void showOrderList(ArrayList<OrderInBoxEntity> orders) {
        // The list is refilled in place, the same way as the load callback in onOrderLoaded.
        this.orders.clear();
        this.orders.addAll(orders);
    }

    // 处理柜门状态事件
    @Override
    public void onEventBus2(DeviceEvent event) {
        if( isViewAttached() && hasModel()){
            // Only events carrying expiredOrderTag are handled; a null event is ignored.
            if((event!=null)&&(expiredOrderTag.equals(event.getTag())) ){
                String sta = event.getResult();//柜门状态
                int cmdNo  = event.getType();//指令状态
                int deskNo = event.getDeskNo();//柜子号
                int boardNo = event.getBoxNo();//板子号
                // cmdNo 0 events report the opened door: result "0" on this door submits the
                // recycle, and any other result or another door's event stops the run.
                if(cmdNo==0){
                    if( (deskNo==this.deskNo ) && (boardNo==this.boardNo ) && ("0".equals(sta))) {
                        // Marks the open as finished while leaving lockboxIdle as it is, so the
                        // next open also needs a cmdNo 1 event with result "1".
                        expressIdle = true;
                        if(!NetworkUtil.isNetworkAvailable(context)){
                            getView().showMessage(0,  context.getString(R.string.l_not_net));
                            if(progressDialog!=null&&progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            isRecycling=false;
                            if(expiryTimer!=null) {
                                expiryTimer.cancel();
                            }
                            return;
                        }
                        if(progressDialog!=null&&!progressDialog.isShowing()){
                            progressDialog.show();
                        }
                        // Captured now because currentIndex can move on to the next order before
                        // the callback returns, and the callback must mark the row that was
                        // submitted.
                        final int recycleIndex = currentIndex-1;
                        getModel().pickupOrderWithCode(orders.get(recycleIndex), getView().getOrderNo(), new OrderInBoxView.Callback2<String>() {
                            @Override
                            public void onSuccess(int code, String ret) {
                                if(!isViewAttached()){
                                    return;
                                }
                                if(progressDialog!=null&&progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                // The row is marked EXPIRED_RECYLE once the submit succeeds.
                                getView().updateOrderState(recycleIndex,OrderState.EXPIRED_RECYLE);
                            }

                            @Override
                            public void onFailure(int code, String ret) {
                                if(!isViewAttached()){
                                    return;
                                }
                                if(progressDialog!=null&&progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                getView().showMessage(0, ret);
                            }
                        });
                    }else if((deskNo==this.deskNo ) && (boardNo==this.boardNo )&&("1".equals(sta))){
                        // Result "1" for this door stops the run and shows the countdown at once,
                        // and marks isSuccessClosed so RecycleTask does not post 1001.
                        if(progressDialog!=null&&progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        isRecycling=false;
                        if(expiryTimer!=null) {
                            expiryTimer.cancel();
                        }
                        isSuccessClosed = true;
                        getView().showCountdown(currentIndex-1 ,openTime );
                    }else{
                        // An event for any other door, or with any other result, ends the run the
                        // same way.
                        if(progressDialog!=null&&progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        isRecycling=false;
                        if(expiryTimer!=null) {
                            expiryTimer.cancel();
                        }
                        isSuccessClosed = true;
                        getView().showCountdown(currentIndex-1 ,openTime );
                    }
                }else if(cmdNo==1){
                    // cmdNo 1 events drive the lock flag: "0" sets expressIdle and holds
                    // lockboxIdle false, while "1" after expressIdle frees lockboxIdle, which lets
                    // the next tick open the next order.
                    if( (deskNo==this.deskNo ) && (boardNo==this.boardNo ) && ("0".equals(sta))) {
                        expressIdle = true;
                        lockboxIdle = false;
                    }else if( (deskNo==this.deskNo ) && (boardNo==this.boardNo ) && ("1".equals(sta)) && expressIdle) {
                        lockboxIdle = true;
                    }
                }
            }
        }
    }

    @Override
    public void showOrderInBox(OrderInBoxEntity order) {
        // A null order is ignored before any flag is checked.
        if((order==null)){
            return;
        }
        if( isViewAttached() && hasModel()){
            if(deliveryInProgress){
                getView().showMessage(0, context.getString(R.string.l_p_e_order_delivery_again1));
                return;
            }
            if(isRecycling){
                getView().showMessage(0, context.getString(R.string.package_recycling));
                return;
            }
            // Set before the request, so a second call or onRefreshComplete is refused until a
            // callback clears it.
            deliveryInProgress=true;
            if(progressDialog!=null&&!progressDialog.isShowing()){
                progressDialog.show();
            }
            getModel().pickupOrder(order, new OrderInBoxView.Callback2<String>() {
                @Override
                public void onSuccess(int code, String ret) {
                    if(!isViewAttached()){
                        return;
                    }
                    if(progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    // On success the view's loading state is shown once the dialog has closed.
                    getView().showLoading();
                    deliveryInProgress=false;
                }

                @Override
                public void onFailure(int code, String ret) {
                    if(!isViewAttached()){
                        return;
                    }
                    if(progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    getView().showMessage(0, ret);
                    deliveryInProgress=false;
                }
            });
        }
    }
}
