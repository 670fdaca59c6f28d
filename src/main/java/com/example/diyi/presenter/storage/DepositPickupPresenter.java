/*
 * Drives pickup of deposited items through the model, sharing one non-cancelable loading dialog.
 * It covers looking up a number's orders, requesting a pickup code, verifying a pickup password
 * and applying to take an order out. Each request runs only when a model exists and the view is
 * attached, and each callback does nothing if the view has detached in the meantime.
 * applyExpressOut is the branching step: depending on whether the model says payment is needed, it
 * either builds a payment entity for the view or hands over the take-out result directly, logging
 * either outcome.
 */
package com.example.diyi.presenter.storage;

import android.content.Context;

import com.example.diyi.data.LogFacade;
import com.example.diyi.deposit.pickup.DepositPickupRemote;
import com.example.diyi.deposit.v1.PickModel;
import com.example.diyi.deposit.v1.PickPresenter;
import com.example.diyi.deposit.v1.PickView;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.storage.DepositPayEntity;
import com.example.diyi.net.response.storage.pick.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.storage.pick.DepositOrderEntity;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.List;

public class DepositPickupPresenter extends BasePresenter<PickView, PickModel> implements PickPresenter<PickView> {

    /**
     * Created in the constructor and reused by all four requests, so an overlapping request finds
     * it already showing and does not show it again.
     */
    private LoadingDialog progressDialog;

    public DepositPickupPresenter(Context context) {
        super(context);
        progressDialog=new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }
    @Override
    public void cancelPick(String number) {
        if (hasModel()&&isViewAttached()){
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
            // Queries the orders held under the given number and passes the returned list to
            // showOrders.
            getModel().queryOrders(number, new PickModel.PickCallback<List<DepositOrderEntity>>() {
                @Override
                public void onSuccess(int i, List<DepositOrderEntity> entities) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        getView().showOrders(entities);
                    }
                }

                @Override
                public void onFailure(int i, String message) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        getView().showError(0,message);
                    }
                }
            });
        }
    }

    @Override
    public void fetchPickCode(String number, int cabinetId) {
        if (hasModel()&&isViewAttached()){
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
            // The returned string is not used; success only switches the view to its loading
            // state.
            getModel().fetchPickCode(number, cabinetId, new PickModel.PickCallback<String>() {
                @Override
                public void onSuccess(int i, String s) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        getView().showLoading();
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // The error is shown first, then hideLoading clears the loading state that
                        // a success would have set.
                        getView().showError(0,message);
                        getView().hideLoading();
                    }
                }
            });
        }
    }

    @Override
    public void verifyPickPassword(final String number, String code, final int cabinetId) {
        if (hasModel()&&isViewAttached()){
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
            // Both number and cabinetId are captured by the callback, which passes them to
            // showPickError on success; the string result is ignored.
            getModel().verifyPickPassword(number, code, cabinetId, new PickModel.PickCallback<String>() {
                @Override
                public void onSuccess(int i, String s) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        getView().showPickError(cabinetId,number);
                    }
                }

                @Override
                public void onFailure(int i, String message) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        getView().showError(0,message);
                    }
                }
            });
        }
    }

    @Override
    public void applyExpressOut(final String number, DepositOrderEntity order) {
        if (hasModel()&&isViewAttached()){
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
            getModel().applyExpressOut(number, order, new PickModel.PickCallback<DepositApplyExpressOutByPasswordEntity>() {
                @Override
                public void onSuccess(int i, DepositApplyExpressOutByPasswordEntity entity) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // isNeedPay picks the branch. When it is true, the view receives payment
                        // details through showPayResult; when it is false, the view receives the
                        // entity itself through showExpressOut.
                        if (entity.isNeedPay()){
                            // The log entry records the number, the order id, the subsidiary and
                            // box codes, and on this path also the amount and the overdue hours.
                            LogFacade.updateLog(context,"存物日志","存物手机号取件",number+"存物申请取件成功,订单号:"+entity.getDepositOrderId()+",副柜:"+entity.getSubsidiaryCode()+",格口:"+entity.getSubsidiaryBoxCode()+"支付金额:"+entity.getAmount()+"元,超期时长:"+entity.getOverdueHours()+"小时,下发超期二维码成功");

                            // The payment entity is built from the pre-deposit order id,
                            // getCellSn(), the subsidiary and box codes, the QR code URL and the
                            // amount. The overdue hours and the deposit order id are set
                            // afterwards.
                            DepositPayEntity pay=new DepositPayEntity(entity.getPreDepositOrderId(), entity.getCellSn(), entity.getSubsidiaryCode(),
                                    entity.getSubsidiaryBoxCode(), entity.getJdPayQrCodeUrl(), entity.getAmount());
                            pay.setOverdueHours(entity.getOverdueHours());
                            pay.setOrderId(entity.getDepositOrderId());
                            getView().showPayResult(pay);
                        }else {
                            // Same log entry as the paying branch, without the amount and overdue
                            // hours.
                            LogFacade.updateLog(context,"存物日志","存物手机号取件",number+"存物申请取件成功,订单号:"+entity.getDepositOrderId()+",副柜:"+entity.getSubsidiaryCode()+",格口:"+entity.getSubsidiaryBoxCode());
                            getView().showExpressOut(entity);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (isViewAttached()){
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // Any failure ends with the dialog dismissed and the message shown with
                        // code 0.
                        getView().showError(0,message);
                    }
                }
            });
        }
    }

    @Override
    public PickModel createModel() {
        return new DepositPickupRemote(context);
    }
}
