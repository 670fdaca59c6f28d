/*
 * Runs a customer locker pickup and, beside it, an advertising playback loop on the same kiosk
 * view. checkPickup stores the entered code, then checkOrderExpiry picks one of two model apply
 * calls from the locally stored order shadow. handleApplyResult, or the online failure fallback,
 * fills the shared box and order fields and asks the model to open the box under mainTag. The
 * device result comes back through showEvent into handleRemoteResult, which confirms and records
 * the outcome. A separate remote-post flow starts in showError, opens postBox under postTag and
 * ends in handleRemoteTake, while view callbacks and refreshPlayback move the playback state
 * forward.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.BoxDisplayView;
import com.example.diyi.contract.PickupModel;
import com.example.diyi.contract.PickupView;
import com.example.diyi.data.AdvDao;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.OrderEventFacade;
import com.example.diyi.data.OrderShadowFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.OrderEvent;
import com.example.diyi.domain.OrderShadow;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.event.MessageEvent;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.mail.PostPickUpEntity;
import com.example.diyi.net.response.pickup.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.pickup.ConfirmExpressOutByPasswordEntity;
import com.example.diyi.util.DateUtil;
import com.example.diyi.view.dialog.LoadingDialog;

import com.example.diyi.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PickupPresenter extends BasePresenter<BoxDisplayView, PickupModel> implements PickupView<BoxDisplayView>, MediaPlayer.OnCompletionListener {
    //播放进度
    private int playPosition = 0;
    //取件相关
    private Box box = null;
    /**
     * Tag passed to updateBox for customer pickups; showEvent sends DeviceEvents carrying this tag
     * to handleRemoteResult.
     */
    private String mainTag = "MainActivity";
    /**
     * Tag for the remote-post box opened from showError; showEvent sends events with it to
     * handleRemoteTake.
     */
    private String postTag="PostMainActivity";
    /**
     * Created lazily by refreshPlayback for the first .mp4 item and reused afterwards; null until
     * then.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set by clearInput and cleared by resetInput; refreshPlayback plays video only while it is
     * true.
     */
    private boolean videoMode = false;
    //获取广告资源与位置
    private List<ZiYuan> playList = null;
    /**
     * Current item in playList; findBoxIndex may replace it, and refreshPlayback treats -1 and -2
     * as having no usable item.
     */
    private int playIndex = 0;

    /**
     * Shown around every model request and dismissed in each callback.
     */
    private LoadingDialog loadingDialog;
    /**
     * Pickup type from checkPickup. It selects the log label through getBoxName and the event that
     * sendCustomerEvent posts (1000, 1007, 1008); type 1010 also posts a PhoneSuccess message
     * after a successful open.
     */
    private int takeType = 0;
    /**
     * Code entered by the customer; it is the key for looking up and deleting the order shadow.
     */
    private String takeCode = "";

    /**
     * These three are filled from the application only when ID confirmation is enabled and are
     * otherwise empty; only showHint passes them on to the view.
     */
    private String stationCode;
    private String stationName;
    private String stationId;

    /**
     * Left empty when the box was taken from the local shadow after a failed apply, which makes
     * confirmTake skip the server confirmation.
     */
    private String preSendOrderId="";
    private String orderId="";
    private String expressNo="";
    private int expressCompanyId;
    private String receiverMobile="";

    /**
     * Local order record found in checkOrderExpiry; when it is non-null, recordOrderEvent takes
     * the order data from it.
     */
    private OrderShadow orderShadow = null;
    /**
     * Company id as text from checkPickup, with "" replaced by "0"; recordOrderEvent parses it
     * with Integer.parseInt, so it must be numeric.
     */
    private String expressCompanyIdText = "0";

    /**
     * postBox and postEntity are set by showError's success callback and read by handleRemoteTake
     * when the open result arrives.
     */
    private Box postBox=null;
    private PostPickUpEntity postEntity=null;


    public PickupPresenter(Context context) {
        super(context);
        // The dialog cannot be cancelled by touch or back, so it stays up until a request callback
        // dismisses it.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setTitle(this.context.getString(R.string.loading));
        loadingDialog.setCancelable(false);
    }

    @Override
    public void showStart() {
        // Broadcasts a "start" content extra under a fixed action; nothing is read back.
        Intent intent = new Intent("from_com.example.diyi");
        intent.putExtra("content", "start");
        context.sendBroadcast(intent);
    }

    @Override
    public void showFinish() {
        // Keeps the same list instance and refills it from AdvDao for the current site.
        if (playList == null) {
            playList = new ArrayList<>();
        } else if (playList.size() > 0) {
            playList.clear();
        }
        playList.addAll(AdvDao.findBySiteOne(context));
        // Lets the model fit the previous index to the reloaded list, which may be shorter or
        // empty.
        playIndex = getModel().findBoxIndex(playIndex, playList);
    }

    /***************************************取件过程**************************************/

    @Override
    public PickupModel createModel() {
        return new com.example.diyi.api.pickup.PickupModel(context);
    }

    @Override
    public int checkPickup(String wayBillCode, String phone, boolean needPay ,int type,String id) {
        // Return codes: 1 when no view is attached, -1 when isSessionValid reports true, 2 for a
        // rejected code, and 0 once the apply request has been started.
        if (!isViewAttached()) return 1;

        if (BaseApplication.getInstance().isSessionValid()) return -1;
        // Marks the app busy. handleApplyResult and the apply failure callbacks clear it again
        // whenever they end without opening a box.
        BaseApplication.getInstance().setActive(true);

        // Codes shorter than six characters are rejected; for example "12345" returns 2 and clears
        // the busy flag.
        if ("".equals(wayBillCode) || wayBillCode.length() < 6) {
            getView().showMessage(0, context.getString(R.string.p_code_not_exist));
            BaseApplication.getInstance().setActive(false);
            return 2;
        }

        takeType = type;
        // An empty company id becomes "0" so that recordOrderEvent can parse it later.
        if ("".equals(id)) id = "0";
        expressCompanyIdText=id;

        // Clears the previous pickup's code, order id and box before the new request fills them.
        takeCode = "";
        preSendOrderId = "";
        box = null;

        if (BaseApplication.getInstance().isIdConfirmEnabled()) {
            stationCode = BaseApplication.getInstance().getLastMessage();
            stationName = BaseApplication.getInstance().getStatusText();
            stationId = BaseApplication.getInstance().getToken();
        } else {
            stationCode = "";
            stationName = "";
            stationId = "";
        }

        // takeCode must be set before checkOrderExpiry, which reads it for the shadow lookup.
        takeCode = wayBillCode;

        checkOrderExpiry(needPay, id);

        return 0;
    }

    public void checkOrderExpiry(boolean needPay,String id) {
        // With no local shadow the code goes to applyPickupByCode. Otherwise the shadow's expiry
        // decides between the two calls.
        orderShadow = OrderShadowFacade.getOrderShadow(takeCode);
        if (orderShadow == null) {
            applyTakeOffline(needPay, id);
        } else {
            long expireTime =0;
            // An empty expire time leaves 0, which is treated as never expiring.
            if(!"".equals(orderShadow.getExpireTime())){
               expireTime = DateUtil.toMillis(orderShadow.getExpireTime());
            }

            // Example: an expiry one minute in the past gives a positive difference, so
            // applyPickupByCode is used; a future or missing expiry uses applyPickup.
            if (expireTime!=0&&(System.currentTimeMillis() - expireTime) > 0) {
                applyTakeOffline(needPay, id);
            } else {
                applyTakeOnline(needPay, id);
            }
        }
    }

    public void applyTakeOnline(boolean needPay, String id) {
        if (!hasModel()) return;

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // needPay is sent as "1" or "0"; both outcomes arrive later on the callback.
        getModel().applyPickup(needPay ? "1" : "0", takeCode, id, new PickupModel.Callback2<ApplyExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(ApplyExpressOutByPasswordEntity result) {
                // The callback may arrive after the view detached, in which case it is ignored.
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                handleApplyResult(takeCode, result);
            }

            @Override
            public void onFailure(String msg) {
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // On failure the pickup falls back to the local shadow. When reached from
                // checkOrderExpiry, orderShadow is non-null, because this call is only made when a
                // shadow was found.
                Box box0 = getModel().getBox(orderShadow.getCellSn());
                box=box0;
                // An empty preSendOrderId makes confirmTake take the local path: delete the shadow
                // and record state 0.
                preSendOrderId="";
                expressNo=orderShadow.getPackageId();
                // A null or empty company id becomes 0; any other value must parse as an int.
                if ("".equals(orderShadow.getExpressCompanyId()) || orderShadow.getExpressCompanyId() == null) {
                    expressCompanyId = 0;
                } else {
                    expressCompanyId=Integer.parseInt(orderShadow.getExpressCompanyId());
                }
                receiverMobile = orderShadow.getRcvNumber();

                // If the shadow's cell has no local box, the pickup ends here with an error and
                // the busy flag is cleared.
                if (box0 == null) {
                    getView().showMessage(0, context.getString(R.string.p_code_box_exp));
                    BaseApplication.getInstance().setActive(false);
                } else {
                    LogFacade.updateLog(context, "派件日志", "用户取件," + getModel().getBoxName(takeType), "在线预取件,单号:" + expressNo + ",格口:" + box.getBoxNo() + ",收件人:" + receiverMobile);
                    getView().showOrderDetail(expressNo, receiverMobile, "", 0, 3, "", "", "", String.valueOf(expressCompanyId));
                    // Opens the box under mainTag; the device answer returns through showEvent to
                    // handleRemoteResult.
                    getModel().updateBox(box, mainTag);
                }
            }

        });
    }

    public void applyTakeOffline(boolean needPay, String id) {
        if (!hasModel()) return;

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // Same request shape as applyTakeOnline but through applyPickupByCode; its failure has no
        // local fallback and only shows the message.
        getModel().applyPickupByCode(needPay ? "1" : "0", takeCode, id, new PickupModel.Callback2<ApplyExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(ApplyExpressOutByPasswordEntity result) {
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                handleApplyResult(takeCode, result);
            }

            @Override
            public void onFailure(String msg) {
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                getView().showMessage(0, msg);
                BaseApplication.getInstance().setActive(false);
            }
        });
    }

    public void handleApplyResult(String wayBillCode, ApplyExpressOutByPasswordEntity pickUp) {

        if (!isViewAttached()) return;
        if (!hasModel()) return;

        // Three outcomes: an unsuccessful apply shows the message, failure type 1 only sets the
        // message text, and anything else proceeds to pick the box.
        if (!pickUp.isApplySuccess()) {
            BaseApplication.getInstance().setActive(false);
            getView().showMessage(0, pickUp.getApplyMsg());
        } else if (pickUp.getApplyFailureType()==1){
            BaseApplication.getInstance().setActive(false);
            getView().setMessage(pickUp.getApplyMsg());
        } else {
            // A successful apply without a cell number cannot open anything, so it ends with an
            // error.
            if (TextUtils.isEmpty(pickUp.getCellSn())) {
                BaseApplication.getInstance().setActive(false);
                getView().showMessage(0, context.getString(R.string.p_code_box_null));
                return;
            }

            // The cell number is parsed as an int, so a non-numeric value throws here.
            Box box0=getModel().getBox(Integer.parseInt(pickUp.getCellSn()));
            box=box0;
            // A non-empty preSendOrderId later makes confirmTake call confirmPickup on the server.
            preSendOrderId = String.valueOf(pickUp.getPreSendOrderId());
            orderId=pickUp.getOrderId();
            expressNo=pickUp.getExpressNo();
            expressCompanyId=pickUp.getExpressCompanyId();
            receiverMobile=pickUp.getReceiverMobile();

            // For a paid pickup the box is not opened here. The customer event is sent with result
            // "-1" and the apply result goes to the view, while the busy flag stays set. Without a
            // local box, a paid pickup takes the error below before anything is paid.
            if (pickUp.isNeedPay() && box0 != null) {
                sendCustomerEvent(takeType, box, "-1");
                BaseApplication.getInstance().updateLastActiveTime();
                getView().showApplyResult(wayBillCode, pickUp);
                return;
            }

            if (box0 == null) {
                getView().showMessage(0, context.getString(R.string.p_code_box_exp));
                BaseApplication.getInstance().setActive(false);
            } else {
                LogFacade.updateLog(context, "派件日志", "用户取件," + getModel().getBoxName(takeType), "在线预取件,单号:" + expressNo + ",格口:" + box.getBoxNo() + ",收件人:" + receiverMobile);
                getView().showOrderDetail(pickUp.getExpressNo(), receiverMobile, "", 0, 3, "", "", "", String.valueOf(pickUp.getExpressCompanyId()));
                // The box opens under mainTag and the result flows back through showEvent.
                getModel().updateBox(box, mainTag);
            }
        }
    }

    @Override
    public void showEvent(DeviceEvent event) {
        if (event == null) return;

        // The two tags differ, so each event reaches at most one handler.
        if (mainTag.equals(event.getTag())) {
            handleRemoteResult(event);
        }

        if(postTag.equals(event.getTag())){
            handleRemoteTake(event);
        }
    }

    private void handleRemoteTake(DeviceEvent event){
        if (!isViewAttached()) return;

        String res=event.getResult();

        // Posts the raw device result as an MQTTRemoteWare event for the opened post box.
        sendCustomerEvent(1008,postBox,res);

        // Only "0" counts as an opened box; any other result is logged as abnormal and shown as a
        // remote-take failure.
        if("0".equals(res)){

            LogFacade.updateLog(context, "寄件日志", "用户寄件", "远程取件,开箱成功,单号:" +postEntity.getPostOrderId()+",格口:"+postEntity.getCellSN()+",副柜:"+postEntity.getSubsidiaryCode());
            getView().showPickUpResult(postEntity);
        }else{
            LogFacade.updateLog(context, "寄件日志", "用户寄件", "远程取件,开箱异常,单号:" +postEntity.getPostOrderId()+",格口:"+postEntity.getCellSN()+",副柜:"+postEntity.getSubsidiaryCode());
            getView().showMessage(0,context.getString(R.string.remote_take_failed));
        }
    }

    @Override
    public void showError(String code) {
        // Returns only when the view is detached and no model exists.
        if (!isViewAttached() && !hasModel()) return;

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // Requests a post pickup for the given code; on success the matching local box is opened
        // under postTag.
        getModel().postPickUp(code, new PickupModel.Callback2<PostPickUpEntity>() {
            @Override
            public void onSuccess(PostPickUpEntity result) {
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // An empty subsidiary code or cell number means no box can be chosen, so nothing
                // is opened.
                if (result.getSubsidiaryCode().isEmpty() || result.getCellSN().isEmpty()) {
                    getView().showMessage(0, context.getString(R.string.pm_post_take_error_no_box));
                    return;
                }

                postEntity=result;
                // The cell number is parsed as an int and looked up in the local box table.
                postBox = BoxFacade.getBox(context, Integer.parseInt(result.getCellSN()));
                if(postBox!=null){
                    getModel().updateBox(postBox, postTag);
                }else{
                    // With no matching local box, the remote order is cancelled through sendCode
                    // before the error is shown.
                    cancelRemoteOrder(result.getPostOrderId());
                    getView().showMessage(0, context.getString(R.string.pm_post_take_error_no_box));
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                getView().showMessage(0,msg);
            }

        });
    }

    public void cancelRemoteOrder(String orderId){
        if (!isViewAttached() && !hasModel()) return;

        // Fire-and-forget: both callbacks ignore the result, and the loading dialog is not used.
        getModel().sendCode(orderId, new PickupModel.Callback2<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity result) {
                //取消订单成功
            }

            @Override
            public void onFailure(String msg) {
                //取消订单失败
            }
        });
    }

    private void handleRemoteResult(DeviceEvent event) {
        if (!isViewAttached()) return;
        if (!hasModel()) return;

        // Results: "0" means opened, "1" means the open failed (order state 1), and anything else
        // counts as no response (state 2), with "-2" getting a data-error log text.
        String res = event.getResult();
        // The customer event is posted for every result, before branching.
        sendCustomerEvent(takeType, box, res);
        if ("0".equals(res)) {

            // Confirms the pickup before the view shows the opened box.
            confirmTake();
            if(takeType==1010){
                EventBus.getDefault().post(new MessageEvent(1001, "PhoneSuccess"));
            }

            getView().showBox(box, expressNo, receiverMobile);
        } else if ("1".equals(res)) {
            recordOrderEvent(1);
            LogFacade.updateLog(context, "派件日志", "用户取件," + getModel().getBoxName(takeType), "取件开箱失败,单号:" + expressNo + ",格口:" + box.getBoxNo() + ",收件人:" + receiverMobile);
            getView().showBoxInfo(1, takeCode, preSendOrderId, box.getBoxNo(), expressNo, "");
        } else {
            recordOrderEvent(2);
            String str = "取件开箱无响应,单号:" + expressNo + ",格口:" + box.getBoxNo() + ",收件人:" + receiverMobile;
            if ("-2".equals(res)) {
                str = "取件数据异常";
            }
            LogFacade.updateLog(context, "派件日志", "用户取件," + getModel().getBoxName(takeType), str);
            getView().showBoxInfo(2, takeCode, preSendOrderId, box.getBoxNo(), expressNo, "");
        }
    }

    private void confirmTake() {
        if (!hasModel()) return;

        // Empty preSendOrderId: log locally, delete the shadow and record state 0 without a server
        // call.
        if("".equals(preSendOrderId)||preSendOrderId==null) {
            LogFacade.updateLog(context, "派件日志", "用户取件," + getModel().getBoxName(takeType), "离线取件成功,单号:" + expressNo + ",格口:" + box.getBoxNo() + ",收件人:" + receiverMobile + ",取件码:" + takeCode);
            OrderShadowFacade.deleteOrderShadow(takeCode);
            recordOrderEvent(0);
            return;
        }


        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // Server confirmation. On success it deletes the shadow and logs but records no order
        // event; on failure it logs as a local pickup, deletes the shadow and records state 0.
        getModel().confirmPickup(takeCode, preSendOrderId, new PickupModel.Callback2<ConfirmExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(ConfirmExpressOutByPasswordEntity result) {
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                OrderShadowFacade.deleteOrderShadow(takeCode);
                LogFacade.updateLog(context, "派件日志", "用户取件," + getModel().getBoxName(takeType), "在线取件成功,单号:" + expressNo + ",格口:" + box.getBoxNo() + ",收件人:" + receiverMobile + ",取件码:" + takeCode);
            }

            @Override
            public void onFailure(String msg) {
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                LogFacade.updateLog(context, "派件日志", "用户取件," + getModel().getBoxName(takeType), "离线取件成功,单号:" + expressNo + ",格口:" + box.getBoxNo() + ",收件人:" + receiverMobile + ",取件码:" + takeCode);
                OrderShadowFacade.deleteOrderShadow(takeCode);
                recordOrderEvent(0);
            }
        });
    }

    private void recordOrderEvent(int state) {

        // States passed in are 0 for taken, 1 for open failure and 2 for no response. With a
        // shadow, its package, order, receiver and cell fields are used; otherwise the
        // apply-result fields and the box number, with cell id 0.
        if (orderShadow != null) {
            OrderEventFacade.saveOrderEvent(new OrderEvent(orderShadow.packageId, orderShadow.orderId,
                    orderShadow.rcvNumber, System.currentTimeMillis(), orderShadow.cellSn, orderShadow.cellId, state, Integer.parseInt(expressCompanyIdText), 0));
        } else {
            OrderEventFacade.saveOrderEvent(new OrderEvent(expressNo, orderId,
                    receiverMobile, System.currentTimeMillis(), box.getBoxNo(), 0, state, Integer.parseInt(expressCompanyIdText), 0));
        }
    }


    private void sendCustomerEvent(int type, Box box, String res) {
        // Only types 1000, 1007 and 1008 post an event, each with its own tag; other types post
        // nothing. Every event uses code 1002 and the box's desk and box numbers.
        if (type == 1000) {
            EventBus.getDefault().post(new DeviceEvent(1002, 0, box.getDeskNo(), box.getBoxNo(), res, "CustomerQrCode"));
        } else if (type == 1007) {
            EventBus.getDefault().post(new DeviceEvent(1002, 0, box.getDeskNo(), box.getBoxNo(), res, "RemoteWare"));
        } else if(type==1008){
            EventBus.getDefault().post(new DeviceEvent(1002, 0, box.getDeskNo(), box.getBoxNo(), res, "MQTTRemoteWare"));
        }
    }
    /******************************************************************************************/


    @Override
    public void resetInput() {
        videoMode = false;
        // Saves the position only while playing so a later refresh can resume there; a stopped
        // player restarts from 0.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playPosition = mediaPlayer.getCurrentPosition();
            } else {
                playPosition = 0;
            }
            mediaPlayer.stop();
        }
    }

    @Override
    public void showKeyboard() {
        // Reloads the list and restarts the current item from the beginning.
        showFinish();
        playPosition = 0;
        refreshPlayback();
    }

    @Override
    public void clearInput() {
        // Turns video on, so refreshPlayback may start an .mp4 item.
        videoMode = true;
        refreshPlayback();
    }

    @Override
    public void dismissDialog() {
        // The index does not advance while the current item is in range and either no model is
        // attached or the item is still valid (isZiYuanInvalid false).
        if (playList != null && playIndex >= 0 && playList.size() > playIndex && (!hasModel() || !getModel().isZiYuanInvalid(playList.get(playIndex)))) {
            return;
        }
        // Otherwise moves to the next item from its start; refreshPlayback lets findBoxIndex fit
        // an index past the end.
        playIndex++;
        playPosition = 0;
        refreshPlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!isViewAttached() || !hasModel()) return;

        // Resets the player before the next item, since refreshPlayback reuses the same instance.
        mediaPlayer.reset();
        playIndex++;
        playPosition = 0;
        refreshPlayback();
    }

    @Override
    public void showHint(String content) {
        if (!isViewAttached() || !hasModel()) return;
        getView().showOrderDetail(expressNo, receiverMobile, "", 0, 3, stationCode, stationName, stationId, String.valueOf(expressCompanyId));
        getModel().updateBox(box, mainTag);
    }

    public void refreshPlayback() {
        if (!isViewAttached() || !hasModel()) return;

        // The index is fitted to the list first; the branches below depend on its normalized
        // value.
        playIndex = getModel().findBoxIndex(playIndex, playList);
        // Items of file type 1 are shown as a list of names on panel 1 for ByTime.
        if (playList.size() > 0 && playIndex >= 0 && playIndex < playList.size() && playList.get(playIndex).AdvertisingFileType == 1) {
            getView().setSelected(1);
            List<String> list = getModel().getZiYuanNames(playList.get(playIndex));
            getView().showList(list, playList.get(playIndex).ByTime);
        } else {
            getView().setSelected(0);

            String url = null;
            if (playIndex >= 0) {
                // The last existing non-empty path wins: for "a.mp4,,b.mp4" with both files
                // present, url is b.mp4.
                String[] arr = playList.get(playIndex).localPath.split(",");
                for (int i = 0; i < arr.length; i++) {
                    if (!"".equals(arr[i]) && new File(arr[i]).exists()) {
                        url = arr[i];
                    }
                }
            }
            // With no usable file or index -1 or -2, the first entry of getPhoneList is used if
            // there is one.
            if (url == null || playIndex == -1 || playIndex == -2) {
                List<String> list = getModel().getPhoneList();
                if (list != null && list.size() > 0) {
                    url = list.get(0);
                }
            }

            // Plays only .mp4 files (case-insensitive) in video mode; any other url switches the
            // view to panel 1.
            if (videoMode && url != null && !"".equals(url) && url.toLowerCase().endsWith(".mp4")) {
                if (mediaPlayer == null) {
                    mediaPlayer = createPlayer(context);
                    // This presenter is the completion listener, so onCompletion advances to the
                    // next item.
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Returning false lets MediaPlayer also call the completion listener
                            // after an error, so playback moves on.
                            return false;
                        }
                    });
                    playPosition = 0;
                }
                // The surface is set again on each refresh before playSound starts at
                // playPosition.
                mediaPlayer.setDisplay(getView().getSurfaceHolder());
                getModel().playSound(mediaPlayer, url, playPosition);
            } else {
                getView().setSelected(1);
            }
        }
    }

    @Override
    public void resumeVideo() {
        // Resumes only a player that exists and is not already playing.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pauseVideo() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                // Like resetInput it keeps the position, but it pauses instead of stopping.
                playPosition = mediaPlayer.getCurrentPosition();
            } else {
                playPosition = 0;
            }
            mediaPlayer.pause();
        }
    }

    // Attaches a SubtitleController with a Handler via reflection so the player can be used from a non-looper thread
    private MediaPlayer createPlayer(Context context) {
        MediaPlayer mp = new MediaPlayer();
        // Below API 19 the plain player is returned without this setup.
        if (Build.VERSION.SDK_INT < 19) return mp;
        try {
            Class<?> mediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
            Class<?> subtitleController = Class.forName("android.media.SubtitleController");
            Class<?> anchor = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> listener = Class.forName("android.media.SubtitleController$Listener");
            Constructor<?> constructor = subtitleController.getConstructor(new Class[]{Context.class, mediaTimeProvider, listener});
            // The controller is built with a null time provider and listener.
            Object subtitleInstance = constructor.newInstance(context, null, null);
            Field f = subtitleController.getDeclaredField("mHandler");
            f.setAccessible(true);
            try {
                // new Handler() binds to the Looper of the thread calling createPlayer.
                f.set(subtitleInstance, new Handler());
            } catch (IllegalAccessException e) {
                // If the field cannot be set, the player is returned without an anchor.
                return mp;
            } finally {
                // Access is restored whether or not the set succeeded.
                f.setAccessible(false);
            }
            Method setsubtitleanchor = mp.getClass().getMethod("setSubtitleAnchor", subtitleController, anchor);
            setsubtitleanchor.invoke(mp, subtitleInstance, null);
        } catch (Exception e) {
        }
        // Any reflective failure is swallowed, leaving the plain player.
        return mp;
    }

}
