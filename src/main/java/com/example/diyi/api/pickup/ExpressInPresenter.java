/*
 * Drives storing a parcel in a cell. It loads cell and send counts for the account and builds the
 * company list from the logged-in user and a local setting. It then looks up receiver and company
 * by tracking number, checks the form fields, fetches and saves the account balance, and asks the
 * server for a cell to open. getKuaiDiList sets companyCode, which autoGet later sends, so the
 * list should be built before lookups. autoGet keeps isRequesting, lastExpressNo and
 * expressInfoCall so that a newer number cancels an older lookup and a repeat of the same number
 * is ignored. clearCache cancels both the lookup and the balance query.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.example.diyi.event.BoxCommandEvent;
import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.ShowDataModel;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.KuaiDiVO;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.ApplyExpressInEntity;
import com.example.diyi.net.response.CellCountDeliveryEntity;
import com.example.diyi.net.response.ExpressInfoEntity;
import com.example.diyi.net.response.SendOrderCountEntity;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.app.LoginPrefs;
import com.example.diyi.vo.AutoGetVO;
import com.example.diyi.vo.LoginUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;

public class ExpressInPresenter extends BaseModelImpl implements ShowDataModel {

    /**
     * Passed as the event source of the BoxCommandEvent that queryTime posts after a cell is
     * granted.
     */
    private String eventSource = "CreateOrderOneStep";

    // 异步请求控制
    private boolean isRequesting = false;
    /**
     * The tracking number of the latest autoGet. A response carrying a different order number is
     * rejected with not_find. isRequesting is true from the start of autoGet until its callback
     * clears it.
     */
    private String lastExpressNo = "";
    /**
     * The subscriber of the latest autoGet, kept so that a lookup for a different number or
     * clearCache can cancel it.
     */
    private ApiCallback<ExpressInfoEntity> expressInfoCall = null;

    /**
     * Kept only so that clearCache can cancel a pending balance query started by verify.
     */
    private ApiCallback<SmartVerificationEntity> verificationCall = null;

    // 用户所属的快递公司
    private int companyCode = 0;

    public ExpressInPresenter(Context context) {
        super(context);
    }

    /**
     * isRequesting is reset here so that the next autoGet does not treat the cancelled lookup as
     * still running. lastExpressNo is left as it was.
     */
    @Override
    public void clearCache() {
        // 清除查询快递,查询余额两个异步请求
        if (expressInfoCall != null)
            expressInfoCall.cancel();
        expressInfoCall = null;
        isRequesting = false;
        if (verificationCall != null)
            verificationCall.cancel();
        verificationCall = null;
    }

    /**
     * A null list maps to the generic get_data_exp message. Every callback passes 0 as its first
     * argument, and the transport code is dropped.
     */
    @Override
    public void loadCellCount(final Callback2<List<CellCountDeliveryEntity>> callback) {
        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(sn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        RequestSigner.sign(params, model);

        String content = RequestBuilder.toJson(params);
        RequestBody requestBody = RequestBuilder.toRequestBody(content);
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().cellCountDelivery(requestBody))
                .subscribe(new ApiCallback<List<CellCountDeliveryEntity>>() {
                    @Override
                    public void onSuccess(List<CellCountDeliveryEntity> response) {
                        if (response != null)
                            callback.onSuccess(0, response);
                        else
                            callback.onFailure(0, context.getString(R.string.get_data_exp));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFailure(0, msg);
                    }
                });
    }

    /**
     * Both sources are comma-separated "id,name" pairs, as CompanyListFormatter writes them; the
     * name is the dedup key. An unpaired last element is ignored, e.g. "1,a,2,b,3,a,4" gives (1,a)
     * and (2,b).
     */
    @Override
    public ArrayList<KuaiDiVO> getKuaiDiList() {
        ArrayList<KuaiDiVO> kuaiDiList = new ArrayList<>();
        KuaiDiVO kuaiDiVO = null;

        LoginUser loginUser = LoginPrefs.getLoginUser(context);
        // With no logged-in user the list is empty and companyCode keeps its previous value.
        if (loginUser == null) return kuaiDiList;

        // 1. 获取该用户管理的快递公司
        String companyByUser = loginUser.getCompanyList();
        // companyCode is stored for autoGet, which sends it as ExpressCompanyId. It stays 0 until
        // this method runs with a user.
        companyCode = loginUser.getUserCompanyCode();
        // Every accepted name is appended to this string, and the contains test against it is the
        // dedup for both sources. The test matches substrings, so once "ab" is accepted, a later
        // name "b" is also skipped.
        String idCompanyName = "";
        if (companyByUser != null && !"".equals(companyByUser)) {
            String[] dd = companyByUser.split(",");
            // Starting at 1 and stepping by 2 visits each name, and its id is the element just
            // before it.
            for (int i = 1; i < dd.length; i = i + 2) {
                if (!idCompanyName.contains(dd[i])) {
                    idCompanyName = idCompanyName + dd[i];
                    kuaiDiVO = new KuaiDiVO(dd[i - 1], dd[i]);
                    kuaiDiList.add(kuaiDiVO);
                }
            }
        }

        // 2. 根据本地设置的公司进行调整快递公司列表
        String desk = SettingsStore.getSetting(context, context.getString(R.string.station_company));
        if (desk != null && !"".equals(desk)) {
            String[] dd = desk.split(",");
            if (dd != null && dd.length >= 2) {
                for (int i = 1; i < dd.length; i = i + 2) {
                    if (!idCompanyName.contains(dd[i])) {
                        idCompanyName = idCompanyName + dd[i];
                        kuaiDiVO = new KuaiDiVO(dd[i - 1], dd[i]);
                        kuaiDiList.add(kuaiDiVO);
                    }
                }
            }
        }

        return kuaiDiList;
    }

    /**
     * Only one lookup is tracked at a time. The request carries the tracking number, the saved
     * account name and companyCode, and the result reaches callback as an AutoGetVO.
     */
    @Override
    public void autoGet(final String expressNo, final List<KuaiDiVO> kuaiDiList, final Callback2<AutoGetVO> callback) {
        // 判断是否冲突
        if (isRequesting) {
            // A repeat of the number already being looked up returns at once, and this call's
            // callback is never invoked. The earlier call's callback gives the answer.
            if (expressNo.equals(lastExpressNo)) return;
            else {  //取消异步请求
                if (expressInfoCall != null)
                    expressInfoCall.cancel();
            }
        }

        // Both fields are set before the request so that the response check compares against the
        // newest number. For example, if "A" is in flight and "B" is then requested, "A" is
        // cancelled and lastExpressNo becomes "B".
        isRequesting = true;
        lastExpressNo = expressNo;

        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(sn);
        params.put("ExpressNo", expressNo);
        String account = LoginPrefs.getUserAccount(context);
        params.put("AccountName", account);
        params.put("ExpressCompanyId", String.valueOf(companyCode));
        RequestSigner.sign(params, model);

        String content = RequestBuilder.toJson(params);
        RequestBody requestBody = RequestBuilder.toRequestBody(content);
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().expressInfo(requestBody))
                .subscribe(expressInfoCall = new ApiCallback<ExpressInfoEntity>() {
                    @Override
                    public void onSuccess(ExpressInfoEntity response) {
                        // The check applies only when the response has a non-null order number. If
                        // the number differs from lastExpressNo, the reply is for a superseded
                        // lookup and the caller gets not_find.
                        if (response != null && response.getOrderNo() != null && !response.getOrderNo().equals(lastExpressNo)) {
                            // 返回的单号与正在查询的单号不一致
                            callback.onFailure(0, context.getString(R.string.not_find));
                            return;
                        }
                        ArrayList<KuaiDiVO> companyList = new ArrayList<>();
                        // Only the first detail entry's company id is matched against the codes in
                        // kuaiDiList. At most one company is added, and if none matches, success
                        // is still reported with an empty company list.
                        if (response != null && response.getDetailsList() != null && response.getDetailsList().size() > 0) {
                            // 1、匹配到快递公司,则设置快递公司代码和手机号
                            String companyId = ((ExpressInfoEntity.ExpressInfoInner) response.getDetailsList().get(0)).getExpressCompanyId();
                            for (int i = 0; i < kuaiDiList.size(); i++) {
                                if (kuaiDiList.get(i).getCode().equals(companyId)) {
                                    companyList.add(kuaiDiList.get(i));
                                    break;
                                }
                            }
                            AutoGetVO autoGetVO = new AutoGetVO(response.getReceiverMobile(), companyList, response.getOrderNo());
                            callback.onSuccess(0, autoGetVO);
                        } else if (response != null && response.getReceiverMobile() != null && response.getReceiverMobile().length() == 11) {
                            // 2、只匹配到手机号
                            AutoGetVO autoGetVO = new AutoGetVO(response.getReceiverMobile(), companyList, response.getOrderNo());
                            // The phone-only path needs the receiver mobile to be exactly 11
                            // characters, and it returns an empty company list.
                            callback.onSuccess(0, autoGetVO);
                        } else {
                            callback.onFailure(0, context.getString(R.string.not_find));
                        }
                        // The flag is cleared only after the callback has run on the paths that
                        // reach here.
                        isRequesting = false;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A transport failure is only logged and the flag cleared.
                        LogFacade.saveLog(context, "接口日志", "单号获取手机号等", "errorMsg: " + msg);
                        isRequesting = false;
                    }
                });
    }

    /**
     * Works like loadCellCount but calls sendOrderCount. A null list gives get_data_exp, and the
     * transport's msg passes through on failure.
     */
    @Override
    public void loadSendCount(final Callback2<List<SendOrderCountEntity>> callback) {
        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(sn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        RequestSigner.sign(params, model);

        String content = RequestBuilder.toJson(params);
        RequestBody requestBody = RequestBuilder.toRequestBody(content);
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().sendOrderCount(requestBody))
                .subscribe(new ApiCallback<List<SendOrderCountEntity>>() {
                    @Override
                    public void onSuccess(List<SendOrderCountEntity> response) {
                        if (response != null)
                            callback.onSuccess(0, response);
                        else
                            callback.onFailure(0, context.getString(R.string.get_data_exp));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFailure(0, msg);
                    }
                });
    }

    /**
     * Returns an error string, where the empty string means the input passed. The checks run in
     * order: both fields non-empty, expressNo at least 8 characters, phone accepted by
     * StringUtils.isMobileNumber, then expressCode non-empty. For example, "1234567" with a valid
     * phone returns order_no_legal before the company is checked.
     */
    @Override
    public String buildUrl(String expressCode, String expressNo, String phone) {
        if (!"".equals(expressNo) && !"".equals(phone)) {
            if (expressNo.length() < 8)
                return context.getString(R.string.order_no_legal);

            if (!StringUtils.isMobileNumber(phone))
                return context.getString(R.string.order_phone_right);

            if ("".equals(expressCode))
                return context.getString(R.string.order_express_company_right);

            return "";
        } else
            return context.getString(R.string.order_info_wrong);
    }

    /**
     * The user type from LoginPrefs and the account from BaseApplication are sent, the latter
     * under the Phone key.
     */
    @Override
    public void verify(final Callback2<SmartVerificationEntity> callback) {
        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(sn);
        params.put("AccountType", String.valueOf(LoginPrefs.getUserType(context)));
        params.put("Phone", BaseApplication.getInstance().getAccount());
        RequestSigner.sign(params, model);

        String content = RequestBuilder.toJson(params);
        RequestBody requestBody = RequestBuilder.toRequestBody(content);
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().smartVerification(requestBody))
                .subscribe(verificationCall = new ApiCallback<SmartVerificationEntity>() {
                    @Override
                    public void onSuccess(SmartVerificationEntity response) {
                        // The account fee is saved to LoginPrefs before the callback, so the
                        // stored balance is already updated when the caller reacts.
                        LoginPrefs.saveUserFund(context, response.getAccountFee());
                        callback.onSuccess(0, response);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogFacade.saveLog(context, "接口日志", "用户余额查询", "errorMsg: " + msg);
                        callback.onFailure(0, msg);
                    }
                });
    }

    /**
     * Asks the server to assign a cell of cellType, with BaseApplication.getSelectedIds sent as
     * ExcludeCellSn. On success the granted cell is opened through EventBus and the pre-send order
     * id is returned.
     */
    @Override
    public void queryTime(final String orderNo, final String receiverMobile, final String expressCompanyId,
                          final int cellType, final Callback2<Long> callback) {
        String sn = BaseApplication.getInstance().getDeviceSn();
        String model = BaseApplication.getInstance().getDeviceModel();

        Map<String, String> params = RequestBuilder.createParams(sn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        params.put("CellType", String.valueOf(cellType));
        params.put("ExcludeCellSn", BaseApplication.getInstance().getSelectedIds());
        params.put("ExpressNo", orderNo);
        params.put("ReceiverMobile", receiverMobile);
        params.put("ExpressCompanyId", expressCompanyId);
        RequestSigner.sign(params, model);

        String content = RequestBuilder.toJson(params);
        RequestBody requestBody = RequestBuilder.toRequestBody(content);
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().applyExpressIn(requestBody))
                .subscribe(new ApiCallback<ApplyExpressInEntity>() {
                    @Override
                    public void onSuccess(ApplyExpressInEntity response) {
                        String roleName = BaseApplication.getInstance().getRoleName();

                        if (response != null && response.isApplySuccess()) {
                            // The server's CellSn string is parsed to an int and looked up in the
                            // local box table through BoxFacade.
                            Box box = BoxFacade.getBox(context, Integer.parseInt(response.getCellSn()));
                            // If the granted cell has no local box, no open command is posted and
                            // the caller gets box_info_wrong.
                            if (box == null) {
                                LogFacade.saveLog(context, "接口日志", "申请入库", BaseApplication.getInstance().getAccount()
                                        + "申请入库时接口返回格口:" + response.getCellSn() + "有误");

                                callback.onFailure(0, context.getString(R.string.box_info_wrong));
                            } else {
                                // 入箱
                                EventBus.getDefault().post(new BoxCommandEvent(1000,
                                        eventSource, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));

                                LogFacade.updateLog(context, "派件日志", "申请入库", roleName + ":" + BaseApplication.getInstance().getAccount()
                                        + "申请入库成功:" + orderNo + ",格口:" + response.getCellSn());

                                // The id goes back as a Long. BoxRecyclePresenter.payBox takes a
                                // long order id and sends it under the PreSendOrderId key.
                                callback.onSuccess(0, Long.valueOf(response.getPreSendOrderId()));
                            }
                        } else if (response == null || response.isApplySuccess() || "".equals(response.getApplyMsg())) {
                            LogFacade.saveLog(context, "接口日志", "申请入库", BaseApplication.getInstance().getAccount()
                                    + "申请入库时接口返回数据异常,单号:" + orderNo);

                            callback.onFailure(0, context.getString(R.string.get_data_exp));
                        } else
                            callback.onFailure(0, response.getApplyMsg());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A transport failure is logged with the order number, and the transport's
                        // msg goes to the caller with 0 as the code.
                        LogFacade.saveLog(context, "接口日志", "申请入库", BaseApplication.getInstance().getAccount()
                                + "申请入库时接口请求异常,单号:" + orderNo);

                        callback.onFailure(0, msg);
                    }
                });
    }
}
