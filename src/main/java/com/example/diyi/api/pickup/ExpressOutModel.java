/*
 * Model for taking a stored parcel back out from the back end. It pages through outbound orders,
 * applies for a take-out, opens the returned cell, and then confirms the take-out. The two write
 * calls are linked through the preSendOrderId field: updateOrderTime fills it from a successful
 * apply response, and updateOrderRemark sends it with the confirm request, so they must run in
 * that order on the same instance. Requests follow the project pattern of a signed string map
 * turned into a JSON body, and results reach the caller through Callback2 onSuccess or onFailure
 * with a message.
 */
package com.example.diyi.api.pickup;

import android.content.Context;
import android.text.TextUtils;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.OrderSubmitModel;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.ApplyExpressOutEntity;
import com.example.diyi.net.response.BackEndOrderEntity;
import com.example.diyi.net.response.ConfirmExpressOutEntity;
import com.example.diyi.util.DateUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import com.example.diyi.event.BoxCommandEvent;
import okhttp3.RequestBody;

public class ExpressOutModel extends BaseModelImpl implements OrderSubmitModel {

	/**
	 * Stays 0 until an apply succeeds. Each later success overwrites it, so a confirm always
	 * refers to the most recently applied order.
	 */
	private long preSendOrderId;

	public ExpressOutModel(Context context) {
		super(context);
	}


	public void openBox(Box box, String source) {
		// A null box is ignored, so no command event is posted.
		if (box == null) {
			return;
		}
		EventBus.getDefault().post(new BoxCommandEvent(1000, source, 0,
				box.getDeskNo(), box.getDeskAddressBoxNo()));
	}

	/**
	 * Follows the same flow as the collect log query with different keys: courierPhone goes out as
	 * KPhone and the paging fields as Page and Size. A null entity is reported as the get_data_exp
	 * failure.
	 */
	@Override
	public void queryOrders(String expressNumber, String receiverPhone, String courierPhone, long startTime, long endTime, int expressOutType, int pageIndex, int pageSize, Callback2<BackEndOrderEntity> callback) {
		String deviceSn = BaseApplication.getInstance().getDeviceSn();
		String modelName = BaseApplication.getInstance().getDeviceModel();
		Map<String, String> params = RequestBuilder.createParams(deviceSn);
		params.put("ExpressNumber", expressNumber);
		params.put("StartTime", DateUtil.formatTime(startTime));
		params.put("EndTime", DateUtil.formatTime(endTime));
		params.put("ReceiverPhone", receiverPhone);
		params.put("KPhone", courierPhone);
		params.put("ExpressOutType", String.valueOf(expressOutType));
		params.put("Page", String.valueOf(pageIndex));
		params.put("Size", String.valueOf(pageSize));
		RequestSigner.sign(params, modelName);
		RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
		ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().queryExpressOut(requestBody))
				.subscribe(new ApiCallback<BackEndOrderEntity>() {
					@Override
					public void onSuccess(BackEndOrderEntity successData) {
						if (successData != null) {
							callback.onSuccess(successData);
						} else {
							callback.onFailure(context.getString(R.string.get_data_exp));
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						callback.onFailure(errorMsg);
					}
				});
	}

	@Override
	public void updateOrderTime(final BackEndOrderEntity.RowsBean order, final Callback2<Long> callback) {
		String deviceSn = BaseApplication.getInstance().getDeviceSn();
		String modelName = BaseApplication.getInstance().getDeviceModel();
		Map<String, String> params = RequestBuilder.createParams(deviceSn);
		// AccountId is sent as the literal "0" and Type as "311"; both are fixed for this apply
		// call.
		params.put("AccountId", "0");
		params.put("SendOrderId", order.getSendOrderId());
		params.put("Type", "311");
		RequestSigner.sign(params, modelName);
		RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
		ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().applyExpressOut(requestBody))
				.subscribe(new ApiCallback<ApplyExpressOutEntity>() {
					@Override
					public void onSuccess(ApplyExpressOutEntity successData) {
						String currentRoleName = BaseApplication.getInstance().getRoleName();
						if (successData != null && successData.isIsApplySuccess()) {
							// An apply success that has no cell serial fails with p_code_box_null
							// before any box lookup.
							if (TextUtils.isEmpty(successData.getCellSn())) {
								callback.onFailure(context.getString(R.string.p_code_box_null));
								return;
							}

							// CellSn must be a decimal integer, since Integer.parseInt throws on
							// anything else. The parsed number selects the local Box record, and a
							// missing record is logged and reported like malformed data.
							Box box = BoxFacade.getBox(context, Integer.parseInt(successData.getCellSn()));
							if (box != null) {
								// 启动回收开箱
								openBox(box, "BackEnd_DeliveryLog");
								preSendOrderId = successData.getPreSendOrderId();
								LogFacade.updateLog(context, "派件日志", "回收操作",
										currentRoleName + ":" + BaseApplication.getInstance().getAccount() + "申请回收成功:" + order.getExpressNumber() + ",格口:" + order.getCellSn());
								// The caller receives the stored id as the Long result.
								callback.onSuccess(preSendOrderId);
							} else {
								LogFacade.saveLog(context, "接口日志", "申请出库", BaseApplication.getInstance().getAccount() + "申请回收时接口返回数据异常,单号:" + order.getExpressNumber());
								callback.onFailure(context.getString(R.string.get_data_exp));
							}
						} else {
							LogFacade.saveLog(context, "接口日志", "申请出库", BaseApplication.getInstance().getAccount() + "申请回收时接口返回数据异常,单号:" + order.getExpressNumber());
							callback.onFailure(context.getString(R.string.get_data_exp));
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						LogFacade.saveLog(context, "接口日志", "申请出库", BaseApplication.getInstance().getAccount() + "申请回收时接口请求异常,单号:" + order.getExpressNumber());
						callback.onFailure(errorMsg);
					}
				});
	}

	@Override
	public void updateOrderRemark(final BackEndOrderEntity.RowsBean order, final String remark, final Callback2<String> callback) {
		String deviceSn = BaseApplication.getInstance().getDeviceSn();
		String modelName = BaseApplication.getInstance().getDeviceModel();
		Map<String, String> params = RequestBuilder.createParams(deviceSn);
		params.put("AccountId", "0");
		// Reads the id saved by updateOrderTime; if no apply has succeeded on this instance, this
		// is 0.
		params.put("PreSendOrderId", String.valueOf(preSendOrderId));
		RequestSigner.sign(params, modelName);
		RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
		ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().confirmExpressOut(requestBody))
				.subscribe(new ApiCallback<ConfirmExpressOutEntity>() {
					@Override
					public void onSuccess(ConfirmExpressOutEntity successData) {
						String currentRoleName = BaseApplication.getInstance().getRoleName();
						if (successData != null && successData.isIsConfirmSuccess()) {
							// In these log lines remark takes the place the account name has
							// elsewhere. Success and refusal log under 派件日志, while bad data and
							// transport errors log under 接口日志.
							LogFacade.updateLog(context, "派件日志", "回收操作", currentRoleName + ":" + remark + "确认回收成功:" + order.getExpressNumber() + ",格口:" + order.getCellSn());
							callback.onSuccess("");
						} else if (successData != null && !successData.isIsConfirmSuccess() && !"".equals(successData.getConfirmMsg())) {
							LogFacade.saveLog(context, "派件日志", "确认出库", remark + "确认回收失败,单号:" + order.getExpressNumber() + "原因:" + successData.getConfirmMsg());
							callback.onFailure(successData.getConfirmMsg());
						} else {
							LogFacade.saveLog(context, "接口日志", "确认回收", remark + "确认回收时接口返回数据异常,单号:" + order.getExpressNumber());
							callback.onFailure(context.getString(R.string.get_data_exp));
						}

					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						LogFacade.saveLog(context, "接口日志", "确认回收", remark + "确认回收时接口请求异常,单号:" + order.getExpressNumber());
						callback.onFailure(errorMsg);
					}
				});
	}
}
