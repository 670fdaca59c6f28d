/*
 * Model behind storing a parcel into a cell. It saves orders locally, posts open and close
 * commands for a box onto the EventBus, supplies status and prompt strings, and confirms or
 * cancels a pending store-in on the server. saveBoxOrder and saveOrder follow one pattern: build a
 * signed JSON body holding the account id and the pending order id, call confirmExpressIn or
 * cancelApplyExpressIn, then log the outcome and report it through Callback2. Each server reply is
 * split three ways (explicit success, a refusal with a message, or anything else), and a fourth
 * branch handles transport errors. Where isOutTimeNoClose is read, it only changes the log action
 * label.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.ExpressModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.CancelApplyExpressInEntity;
import com.example.diyi.net.response.ConfirmExpressInEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import com.example.diyi.event.BoxCommandEvent;
import okhttp3.RequestBody;

public class ExpressInModel extends BaseModelImpl implements ExpressModel {

	/**
	 * Source name attached to every BoxCommandEvent this model posts; it is fixed in the
	 * constructor.
	 */
	private String eventSource;

	public ExpressInModel(Context context) {
		super(context);
		eventSource = "ConfirmDeliverActivity";
	}

	@Override
	public void updateOrder(String tag, Order order, Box box, long orderNo) {
		// Copies the package id, receiver number, express company, lease status and user type from
		// the order, and the box number and type from the box, into OrderFacade.saveOrder; tag,
		// the constant 1 and orderNo are passed through as given.
		OrderFacade.saveOrder(context, order.getPackageID(), tag,
				order.getRcvNumber(), box.getBoxNo(), box
						.getBoxType(), order.getExpressCompany(),
				order.getLeaseStatus(),order.getUserType(), 1, orderNo);
	}

	@Override
	public void openBox(Box box) {
		// openBox and closeBox post the same event shape and differ only in the third argument,
		// which is 0 here and 1 in closeBox. The door work itself is left to whatever subscribes
		// to BoxCommandEvent.
		EventBus.getDefault().post(new BoxCommandEvent(1000, eventSource, 0,
				box.getDeskNo(), box.getDeskAddressBoxNo()));
	}

	@Override
	public String getBoxStatus(Box box) {
		// Ignores the box and always returns the same open_failed_select resource string.
		return context.getString(R.string.open_failed_select);
	}

	@Override
	public void closeBox(Box box) {
		EventBus.getDefault().post(new BoxCommandEvent(1000, eventSource, 1,
				box.getDeskNo(), box.getDeskAddressBoxNo()));
	}

	/**
	 * buildCode, buildTag and buildOrderNo each pick one of two string resources by isOpen alone;
	 * none of them reads the box argument.
	 */
	@Override
	public String buildCode(boolean isOpen, Box box) {
		if (isOpen) {
			return context.getString(R.string.open_result_no_reply);
		} else {
			return context.getString(R.string.check_result_no_reply);
		}
	}

	@Override
	public String buildTag(boolean isOpen, Box box) {
		if (isOpen) {
			return context.getString(R.string.open_result_error);
		} else {
			return context.getString(R.string.check_result_error);
		}
	}

	@Override
	public String buildOrderNo(Box box, boolean isOpen) {
		if (isOpen) {
			return context.getString(R.string.opened_close_alert);
		} else {
			return context.getString(R.string.opened_close_alert1);
		}
	}

	@Override
	public void saveOrder(long preSendOrderId, final String cellNo, final Order order, final boolean isOutTimeNoClose, final Callback2<String> callback) {
		String deviceSn = BaseApplication.getInstance().getDeviceSn();
		String modelName = BaseApplication.getInstance().getDeviceModel();
		Map<String, String> params = RequestBuilder.createParams(deviceSn);
		params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
		params.put("PreSendOrderId", String.valueOf(preSendOrderId));
		// Cancelling differs from confirming by this extra IsSetCellFault field, which is always
		// sent as 0.
		params.put("IsSetCellFault", String.valueOf(0));
		RequestSigner.sign(params, modelName);
		RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
		ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().cancelApplyExpressIn(requestBody))
				.subscribe(new ApiCallback<CancelApplyExpressInEntity>() {
					@Override
					public void onSuccess(CancelApplyExpressInEntity successData) {
						//取消入库成功或失败
						String currentRoleName = BaseApplication.getInstance().getRoleName();
						// On success the existing 派件日志 entry is updated. The two failure branches
						// and onError instead save a new entry under 接口日志.
						if (successData != null && successData.isCancelSuccess()) {
							LogFacade.updateLog(context, "派件日志",
									isOutTimeNoClose ? "取消入库(超时格口未关)" : "取消入库",
									currentRoleName + ":" + BaseApplication.getInstance().getAccount() + "取消入库成功:" + order.getPackageID() + ",格口:" + cellNo);
							// The int passed to the callback is 0 in every branch here and in
							// saveBoxOrder, and a success carries an empty string.
							callback.onSuccess(0, "");
						} else if (successData != null && !successData.isCancelSuccess() && !"".equals(successData.getCancelMsg())) {
							LogFacade.saveLog(context, "接口日志",
									isOutTimeNoClose ? "取消入库(超时格口未关)" : "取消入库",
									BaseApplication.getInstance().getAccount() + "取消入库失败,单号：" + order.getPackageID() + ",原因:" + successData.getCancelMsg());
							callback.onFailure(0, successData.getCancelMsg());
						} else {
							LogFacade.saveLog(context, "接口日志",
									isOutTimeNoClose ? "取消入库(超时格口未关)" : "取消入库",
									BaseApplication.getInstance().getAccount() + "取消入库时接口返回数据异常,单号：" + order.getPackageID());
							callback.onFailure(0, context.getString(R.string.get_data_exp));
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						LogFacade.saveLog(context, "接口日志",
								isOutTimeNoClose ? "取消入库(超时格口未关)" : "取消入库",
								BaseApplication.getInstance().getAccount() + "取消入库时接口请求异常,单号：" + order.getPackageID());
						callback.onFailure(0, errorMsg);
					}
				});
	}

	@Override
	public void saveBoxOrder(final Order order, final Box box, long preSendOrderId, final boolean isOutTimeNoClose, final Callback2<String> callback) {
		String deviceSn = BaseApplication.getInstance().getDeviceSn();
		String modelName = BaseApplication.getInstance().getDeviceModel();
		Map<String, String> params = RequestBuilder.createParams(deviceSn);
		params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
		params.put("PreSendOrderId", String.valueOf(preSendOrderId));
		RequestSigner.sign(params, modelName);
		RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
		ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().confirmExpressIn(requestBody))
				.subscribe(new ApiCallback<ConfirmExpressInEntity>() {
					@Override
					public void onSuccess(ConfirmExpressInEntity successData) {
						String currentRoleName = BaseApplication.getInstance().getRoleName();
						// Uses the same three-way split as saveOrder, keyed on isIsConfirmSuccess
						// and getConfirmMsg; the log line names the box number in place of a cell
						// string.
						if (successData != null && successData.isIsConfirmSuccess()) {
							LogFacade.updateLog(context, "派件日志", !isOutTimeNoClose ? "确认入库" : "确认入库(超时退出)",
									currentRoleName + ":" + BaseApplication.getInstance().getAccount() + "确认入库成功:" + order.getPackageID() + ",格口:" + box.getBoxNo());
							callback.onSuccess(0, "");
						} else if (successData != null && !successData.isIsConfirmSuccess() && !"".equals(successData.getConfirmMsg())) {
							LogFacade.saveLog(context, "接口日志", !isOutTimeNoClose ? "确认入库" : "确认入库(超时退出)",
									BaseApplication.getInstance().getAccount() + "确认入库失败,单号：" + order.getPackageID() + ",原因:" + successData.getConfirmMsg());
							callback.onFailure(0, successData.getConfirmMsg());
						} else {
							LogFacade.saveLog(context, "接口日志", !isOutTimeNoClose ? "确认入库" : "确认入库(超时退出)",
									BaseApplication.getInstance().getAccount() + "确认入库时接口返回数据异常,单号：" + order.getPackageID());
							callback.onFailure(0, context.getString(R.string.get_data_exp));
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						LogFacade.saveLog(context, "接口日志", "确认入库", BaseApplication.getInstance().getAccount() + "确认入库时接口请求异常,单号：" + order.getPackageID());
						callback.onFailure(0, errorMsg);
					}
				});
	}
}
