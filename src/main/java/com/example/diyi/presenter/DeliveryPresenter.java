/*
 * Presenter for the courier delivery screen, driving several independent model requests whose
 * results update a ConfigView. showKuaiDiList turns per-cell-type availability into arrays for a
 * chart, and onSelectAll and showTitle pick the courier company to display. onUnselectAll runs a
 * chain of local checks before asking the model for an id, which getSelectedId later returns.
 * refreshKuaiDi and onClear fetch send counts and a balance check. The courier list is shared
 * state: onSelectAll fills it from the model, and showTitle and getSelectedList read it, so they
 * see null until onSelectAll has run.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.pickup.ExpressInPresenter;
import com.example.diyi.contract.ConfigView;
import com.example.diyi.contract.KuaiDiView;
import com.example.diyi.contract.ShowDataModel;
import com.example.diyi.data.ConfigFacade;
import com.example.diyi.data.UserFacade;
import com.example.diyi.domain.KuaiDiVO;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.CellCountDeliveryEntity;
import com.example.diyi.net.response.SendOrderCountEntity;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.util.NetworkUtil;
import com.example.diyi.util.app.LoginPrefs;
import com.example.diyi.view.dialog.LoadingDialog;
import com.example.diyi.vo.AutoGetVO;

import java.util.ArrayList;
import java.util.List;

public class DeliveryPresenter extends BasePresenter<ConfigView, ShowDataModel>
        implements KuaiDiView<ConfigView>
{

    private LoadingDialog loadingDialog;
    /**
     * Stays null until onSelectAll loads it from the model.
     */
    private ArrayList<KuaiDiVO> couriers = null;
    /**
     * Holds -1 until a queryTime request succeeds, then the id returned by getSelectedId.
     */
    private long orderId = -1L;

    public DeliveryPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showKuaiDiList() {
        if (!hasModel()) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        getModel().loadCellCount(new ShowDataModel.Callback2<List<CellCountDeliveryEntity>>() {

            @Override
            public void onSuccess(int type, List<CellCountDeliveryEntity> data) {
                if (!isViewAttached()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Indices 0 to 4 hold available cells per cell type, 5 to 9 hold rentable
                // available cells for the same types, and 10 holds the total cell count of type 4.
                // Prices are indexed by cell type, so types must lie in 0 to 4. Example: an entry
                // of type 2 with 7 available, 3 rentable and price 1.5 sets abs[2]=7, abs[7]=3 and
                // baoLiuJia[2]=1.5.
                int[] abs = new int[11];
                double[] baoLiuJia = new double[5];
                //Cell count of cell type 4.
                int capacity = 0;
                for (int i = 0; i < data.size(); i++) {
                    CellCountDeliveryEntity entity = data.get(i);
                    Integer cellAvailableCount = entity.getCellAvailableCount();
                    Integer rentCellAvailableCount = entity.getRentCellAvailableCount();
                    abs[entity.getCellType()] = cellAvailableCount;
                    abs[entity.getCellType() + 5] = rentCellAvailableCount;
                    baoLiuJia[entity.getCellType()] = entity.getCellPrice();
                    if (entity.getCellType() == 4) {
                        capacity = entity.getCellCount();
                    }
                }
                // Types absent from the response keep 0 in every slot, including the type-4 total.
                abs[10] = capacity;
                getView().drawChart(abs, baoLiuJia);
            }

            @Override
            public void onFailure(int type, String response) {
                if (!isViewAttached()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onSelectAll() {
        if (hasModel()) {
            couriers = getModel().getKuaiDiList();
        }
        // String concatenation turns the company code, whatever its type, into text for comparison
        // with courier codes; only the first match is shown.
        String courierCode = "" + LoginPrefs.getLoginUser(context).getUserCompanyCode();
        for (int i = 0; i < couriers.size(); i++) {
            if (couriers.get(i).getCode().equals(courierCode)) {
                if (isViewAttached()) {
                    getView().showUrl(couriers.get(i).getCode());
                    getView().showVersion(couriers.get(i).getName());
                }
                break;
            }
        }
    }

    @Override
    public void onUnselectAll() {
        if (!isViewAttached() || !hasModel()) {
            return;
        }
        String tel = getView().getDeviceNo();
        String scanCode = getView().getDeviceName();
        String courierCode = getView().getVersion();
        // buildUrl acts as a validator here: an empty result means the inputs pass, and anything
        // else is the message to show.
        String validate = getModel().buildUrl(courierCode, tel, scanCode);
        if (!"".equals(validate)) {
            getView().showMessage(0, validate);
            return;
        }
        // The remaining checks run in order: network, the clock threshold, two user lookups on the
        // scanned code, then the box selection. The first failure shows its message and stops
        // before any request is made.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            getView().showMessage(0, context.getString(R.string.l_not_net));
            return;
        }
        if (System.currentTimeMillis() < 1546584391000L) {
            getView().showMessage(0, context.getString(R.string.l_p_c_time_not));
            return;
        }
        if (UserFacade.hasUser(context, scanCode, 0)) {
            getView().showMessage(0, context.getString(R.string.l_p_c_not_delivery));
            return;
        }
        if (UserFacade.isUserExist(context, scanCode)) {
            getView().showMessage(0, context.getString(R.string.l_p_c_forbid_delivery_user));
            return;
        }
        int batteryId = getView().getBatteryLevel();
        // A value of -1 from getBatteryLevel stops the flow with the pm_not_box message.
        if (batteryId == -1) {
            getView().showMessage(0, context.getString(R.string.pm_not_box));
            return;
        }
        // onConnecting is called before the request, and only the failure path calls onConnected.
        getView().onConnecting();
        getModel().queryTime(tel, scanCode, courierCode, batteryId, new ShowDataModel.Callback2<Long>() {
            @Override
            public void onSuccess(int type, Long data) {
                orderId = data;
            }

            @Override
            public void onFailure(int type, String response) {
                if (!isViewAttached()) {
                    return;
                }
                getView().onConnected();
                getView().showMessage(0, response);
            }
        });
    }

    @Override
    public void showConfirm() {
        getModel().clearCache();
    }

    @Override
    public void detachModel() {
        super.detachModel();
    }

    @Override
    public long getSelectedId() {
        return orderId;
    }

    @Override
    public ArrayList<KuaiDiVO> getSelectedList() {
        return couriers;
    }

    @Override
    public void showTitle(String tel) {
        if (hasModel()) {
            getModel().autoGet(tel, couriers, new ShowDataModel.Callback2<AutoGetVO>() {
                @Override
                public void onSuccess(int type, AutoGetVO data) {
                    // A result is applied only if the view is still attached and the result
                    // carries either no order number or one equal to the view's current device
                    // number, so replies for an earlier input are dropped.
                    boolean flag = isViewAttached() && data != null
                            && (data.getOrderNo() == null || getView().getDeviceNo().equals(data.getOrderNo()));
                    if (!flag) {
                        return;
                    }
                    // The phone number is shown only when it is at least 11 characters long.
                    if (!TextUtils.isEmpty(data.getMoblie()) && data.getMoblie().length() >= 11) {
                        getView().showName(data.getMoblie());
                    }
                    // The first matched courier is shown and saved as the account's config. With
                    // no match, the chooser appears only when the loaded courier list has more
                    // than one entry.
                    if (data.getVos().size() >= 1) {
                        getView().showUrl(data.getVos().get(0).getCode());
                        getView().showVersion(data.getVos().get(0).getName());
                        ConfigFacade.saveConfig(context, BaseApplication.getInstance().getAccount(), data.getVos().get(0).getCode());
                    } else {
                        if (couriers != null && couriers.size() > 1) {
                            getView().showKuaiDiList2(couriers);
                        }
                    }
                }

                @Override
                public void onFailure(int type, String response) {
                }
            });
        }
    }

    @Override
    public void refreshKuaiDi() {
        if (hasModel()) {
            getModel().loadSendCount(new ShowDataModel.Callback2<List<SendOrderCountEntity>>() {
                @Override
                public void onSuccess(int type, List<SendOrderCountEntity> data) {
                    int senderId = 0;
                    int collectId = 0;
                    // Both counts default to 0. Type 302 feeds the first progress value and 306
                    // the second, and a later item of the same type overwrites an earlier one.
                    for (int i = 0; i < data.size(); i++) {
                        SendOrderCountEntity item = data.get(i);
                        if (item.getExpressOutType() == 302) {
                            senderId = item.getSendOrderCount();
                        } else if (item.getExpressOutType() == 306) {
                            collectId = item.getSendOrderCount();
                        }
                    }
                    // The list is tallied before the attachment check, so a detached view only
                    // skips the update.
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().setProgress(senderId, collectId);
                }

                @Override
                public void onFailure(int type, String response) {
                }
            });
        }

    }

    @Override
    public void onClear() {
        if (hasModel()) {
            getModel().verify(new ShowDataModel.Callback2<SmartVerificationEntity>() {

                @Override
                public void onSuccess(int type, SmartVerificationEntity data) {
                    // A balanceType other than 1 always shows the tip. Otherwise the low-balance
                    // reminder is shown once, because the application's pending flag, set here,
                    // blocks it on later calls while it stays set.
                    if (isViewAttached() && data.getBalanceType() != 1) {
                        getView().showStatus(true, data.getMessageTip());
                    } else if (isViewAttached() && data.isRemindBalanceNotEnough()
                            && !"".equals(data.getRemindBalanceNotEnoughMessage())
                            && !BaseApplication.getInstance().isPendingUpdate()) {
                        BaseApplication.getInstance().setPendingUpdate(true);
                        getView().showStatus(false, data.getRemindBalanceNotEnoughMessage());
                    }
                    // clearStatus runs whenever the view is attached, after either branch and also
                    // when neither message was shown.
                    if (isViewAttached()) {
                        getView().clearStatus();
                    }
                }

                @Override
                public void onFailure(int type, String response) {
                }
            });
        }
    }

    @Override
    public ShowDataModel createModel() {
        // Runs from the base constructor, before this class's loadingDialog and field initializers
        // are set.
        return new ExpressInPresenter(context);
    }
}
