/*
 * Handles parcels held in the locker's cells: it lists them, applies for and confirms an
 * express-out, and submits a parcel for redelivery. Each network method builds a parameter map
 * from the device serial number, adds its own fields, signs the map with the device model, and
 * posts the JSON to a box API. It then reports back through a Callback2 whose code argument is
 * always 0. queryPickupTime applies for one parcel's release; on success it posts a hardware event
 * to that parcel's cell and stores the returned pre-send order id. pickupOrderWithCode then
 * confirms the release using the stored id, so the two calls must run in that order. Hardware
 * commands go out as BoxCommandEvent posts on the default EventBus, not as direct calls.
 */
package com.example.diyi.api.pickup;

import android.content.Context;
import android.text.TextUtils;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.OrderInBoxView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.ApplyExpressOutEntity;
import com.example.diyi.net.response.ConfirmExpressOutEntity;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.net.response.OrderPassword;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.service.data.remote.JsonSerializer;
import com.example.diyi.util.app.LoginPrefs;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.example.diyi.event.BoxCommandEvent;
import okhttp3.RequestBody;

public class OrderOutPresenter extends BaseModelImpl implements OrderInBoxView
{
    /**
     * Pre-send order id from the last successful apply in queryPickupTime, sent as PreSendOrderId
     * by pickupOrderWithCode. It stays 0 until an apply succeeds and afterwards holds the latest
     * id, even if a different parcel is confirmed next.
     */
    private long preSendOrderId;

    // region 构造

    public OrderOutPresenter(Context context)
    {
        super(context);
        // 返回值未使用
        BaseApplication.getInstance().getRoleName();
    }

    // 与硬件通讯
    public void postBoxEvent(Box box, String status)
    {
        // A null box is ignored and no event is posted.
        if (box == null)
        {
            return;
        }
        // Same event as showBoxOrders except for the third constructor argument, which is 0 here
        // and 1 there; the desk number and the desk address box number come from the Box.
        EventBus.getDefault().post(
                new BoxCommandEvent(1000, status, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    // 与硬件通讯
    @Override
    public void showBoxOrders(Box box, String status)
    {
        if (box == null)
        {
            return;
        }
        EventBus.getDefault().post(
                new BoxCommandEvent(1000, status, 1, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    // region 返回数据构建

    @Override
    public void loadOrdersInBox(final Callback2<List<OrderInBoxEntity>> callback2)
    {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        params.put("Type", "2");

        // Every field is put into the map before signing, and the JSON body is built from the map
        // afterwards; each request method here follows the same order.
        RequestSigner.sign(params, deviceModel);
        String json = RequestBuilder.toJson(params);
        RequestBody body = RequestBuilder.toRequestBody(json);
        // region 网络部分

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi()
                        .getOrdersInBox(body)).subscribe(new ApiCallback<List<OrderInBoxEntity>>()
        {
            @Override
            public void onSuccess(List<OrderInBoxEntity> data)
            {
                // A null list fails with the get_data_exp text, while an empty list still goes to
                // onSuccess.
                if (data != null)
                {
                    callback2.onSuccess(0, data);
                } else
                {
                    callback2.onFailure(0, context.getString(R.string.get_data_exp));
                }
            }

            @Override
            public void onError(int code, String msg)
            {
                callback2.onFailure(0, msg);
            }
        });

        // endregion
    }

    @Override
    public void queryPickupTime(final OrderInBoxEntity dataEntity, final Callback2<Long> callback2)
    {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        params.put("SendOrderId", String.valueOf(dataEntity.getSendOrderId()));
        // User type 30 sends Type 313; any other user type, for example 20, sends Type 309.
        params.put("Type", LoginPrefs.getUserType(context) == 30 ? "313" : "309");

        RequestSigner.sign(params, deviceModel);
        String json = RequestBuilder.toJson(params);
        RequestBody body = RequestBuilder.toRequestBody(json);
        //region 网络调用

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi()
                        .applyExpressOut(body)).subscribe(new ApiCallback<ApplyExpressOutEntity>()
        {
            @Override
            public void onSuccess(ApplyExpressOutEntity data)
            {
                String roleName = BaseApplication.getInstance().getRoleName();
                // Null data or a refused apply fails with get_data_exp without writing a log,
                // unlike the two failure cases below.
                if (data != null && data.isIsApplySuccess())
                {
                    if (TextUtils.isEmpty(data.getCellSn()))
                    {
                        callback2.onFailure(0, context.getString(R.string.p_code_box_null));
                    } else
                    {

                        // The cell is looked up by the CellSn in the response, while the log lines
                        // use the CellSn of the passed entity. A cell with no matching box is
                        // treated as bad response data.
                        Box box = BoxFacade.getBox(context, Integer.parseInt(data.getCellSn()));
                        if (box != null)
                        {
                            // The cell first gets the expiredOrder command. The id is then stored
                            // so pickupOrderWithCode can use it, and the same id is handed back to
                            // the caller as a Long.
                            postBoxEvent(box, "expiredOrder");
                            preSendOrderId = data.getPreSendOrderId();
                            LogFacade.updateLog(context, "派件日志", "回收操作", roleName + ":"
                                    + BaseApplication.getInstance().getAccount() + "申请回收成功:" + dataEntity.getExpressNo() + ",格口:" + dataEntity.getCellSn());
                            callback2.onSuccess(0, preSendOrderId);
                        } else
                        {
                            LogFacade.saveLog(context, "接口日志", "申请出库", BaseApplication.getInstance().getAccount() + "申请回收时接口返回数据异常,单号:" + dataEntity.getExpressNo());
                            callback2.onFailure(0, context.getString(R.string.get_data_exp));
                        }
                    }
                } else
                {
                    callback2.onFailure(0, context.getString(R.string.get_data_exp));
                }
            }

            @Override
            public void onError(int code, String msg)
            {
                // Request errors are logged with the express number, and the library's message is
                // passed on unchanged.
                LogFacade.saveLog(context, "接口日志", "申请出库", BaseApplication.getInstance().getAccount() + "申请回收时接口请求异常,单号:" + dataEntity.getExpressNo());
                callback2.onFailure(0, msg);
            }
        });

        //endregion
    }

    @Override
    public void pickupOrderWithCode(final OrderInBoxEntity dataEntity, final String pickupCode, final Callback2<String> callback2)
    {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        // Sends the id kept by queryPickupTime, not anything from dataEntity; pickupCode itself is
        // not sent and only appears in the log text.
        params.put("PreSendOrderId", String.valueOf(preSendOrderId));

        RequestSigner.sign(params, deviceModel);
        String json = RequestBuilder.toJson(params);
        RequestBody body = RequestBuilder.toRequestBody(json);
        // region 确认出库网络调用

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi()
                        .confirmExpressOut(body)).subscribe(new ApiCallback<ConfirmExpressOutEntity>()
        {
            @Override
            public void onSuccess(ConfirmExpressOutEntity data)
            {
                String roleName = BaseApplication.getInstance().getRoleName();
                // There are three outcomes. A confirmed release succeeds with an empty string. A
                // refusal whose ConfirmMsg is anything other than "" passes that message on, and a
                // null ConfirmMsg also lands there because only "" is excluded. Null data, or a
                // refusal with an empty message, falls through to the generic get_data_exp
                // failure.
                if (data != null && data.isIsConfirmSuccess())
                {
                    LogFacade.updateLog(context, "派件日志", "回收操作", roleName + ":" + pickupCode + "确认回收成功:" + dataEntity.getExpressNo() + ",格口:" + dataEntity.getCellSn());
                    callback2.onSuccess(0, "");
                } else if (data != null && !data.isIsConfirmSuccess() && !("".equals(data.getConfirmMsg())))
                {
                    LogFacade.saveLog(context, "派件日志", "确认出库", pickupCode + "确认回收失败,单号:" + dataEntity.getExpressNo() + "原因:" + data.getConfirmMsg());
                    callback2.onFailure(0, data.getConfirmMsg());
                } else
                {
                    LogFacade.saveLog(context, "接口日志", "确认回收", pickupCode + "确认回收时接口返回数据异常,单号:" + dataEntity.getExpressNo());
                    callback2.onFailure(0, context.getString(R.string.get_data_exp));
                }
            }

            @Override
            public void onError(int code, String msg)
            {
                LogFacade.saveLog(context, "接口日志", "确认回收", pickupCode + "确认回收时接口请求异常,单号:" + dataEntity.getExpressNo());
                callback2.onFailure(0, msg);
            }
        });

        //endregion
    }

    @Override
    public void pickupOrder(final OrderInBoxEntity dataEntity, final Callback2<String> callback2)
    {
        // region 数据组装
        List<OrderInBoxEntity> orderInBoxEntityList = new ArrayList<>();
        // encodeOrdersInBox takes a list, so the single parcel is wrapped in one for
        // SendOrderLists. Unlike the other requests, no AccountId is added.
        orderInBoxEntityList.add(dataEntity);
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> map = RequestBuilder.createParams(deviceSn);
        map.put("SendOrderLists", JsonSerializer.encodeOrdersInBox(orderInBoxEntityList));
        RequestSigner.sign(map, deviceModel);

        String json = RequestBuilder.toJson(map);
        RequestBody requestBody = RequestBuilder.toRequestBody(json);

        // endregion

        // region 网络部分
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi()
                        .deliverAgain(requestBody)).subscribe(new ApiCallback<List<OrderPassword>>()
        {
            @Override
            public void onSuccess(List<OrderPassword> data)
            {
                String roleName = BaseApplication.getInstance().getRoleName();
                String account = BaseApplication.getInstance().getAccount();
                // Success needs at least one OrderPassword back. A null or empty list is logged
                // and reported with delivery_again_failed.
                if (data != null && data.size() > 0)
                {
                    LogFacade.updateLog(context, "派件日志", "一键重投", roleName + ":" + account + "一键重投成功,单号:" + dataEntity.getExpressNo() + ",格口:" + dataEntity.getCellSn());
                    callback2.onSuccess(0, "");
                } else
                {
                    LogFacade.saveLog(context, "接口日志", "一键重投", roleName + ":" + account + "一键重投失败,数据返回异常,单号:" + dataEntity.getExpressNo());
                    callback2.onFailure(0, context.getString(R.string.delivery_again_failed));
                }
            }

            @Override
            public void onError(int code, String msg)
            {
                // Role name and account are read at the time of the error, the same way the
                // success path reads them.
                LogFacade.saveLog(context, "接口日志", "一键重投", BaseApplication.getInstance().getRoleName() + ":" + BaseApplication.getInstance().getAccount() + "一键重投失败,接口请求异常，单号:" + dataEntity.getExpressNo());
                callback2.onFailure(0, msg);
            }
        });
        // endregion
    }

    // endregion
}
