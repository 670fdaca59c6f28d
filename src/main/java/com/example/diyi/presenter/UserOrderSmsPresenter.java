/*
 * Looks up a phone number's parcels and resends the pickup SMS for one chosen parcel. showTip
 * checks the number, stores it in phoneNumber and queries the model, filling orders and creating
 * the list adapter on the first non-empty result. showPage toggles the selected row, hideList
 * clears rows and selection, and refreshData resends the SMS for the selected row and then repeats
 * the query with the stored number. A loading dialog blocks the screen during each request.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.adapter.QueryPackageAdapter;
import com.example.diyi.api.pickup.UserOrderSmsApi;
import com.example.diyi.contract.ListPageView;
import com.example.diyi.contract.ScanModel;
import com.example.diyi.contract.SmsModel;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.pickup.UserOrderSmsInfo;
import com.example.diyi.util.NetworkUtil;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 包裹查询代理器
 */
public class UserOrderSmsPresenter extends BasePresenter<ScanModel, SmsModel> implements ListPageView<ScanModel> {
    /**
     * Rows shown in the list; passed to the adapter when it is built and refilled on each
     * non-empty query.
     */
    private ArrayList<UserOrderSmsInfo> orders = new ArrayList<>();
    /**
     * Holds exactly the one order passed to sendSmsList; cleared and refilled on each resend.
     */
    private ArrayList<UserOrderSmsInfo> orderItems = new ArrayList<>();
    private QueryPackageAdapter adapter;
    private FormalKeyboardPopup keyboardHelper;
    private LoadingDialog loadingDialog;
    /**
     * Set by showTip before each query and reused by refreshData to re-run the last lookup after a
     * resend.
     */
    private String phoneNumber;

    public UserOrderSmsPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void refreshData() {

        if (!isViewAttached()) {
            return;
        }

        if (!hasModel()) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            getView().showError(0, context.getString(R.string.l_not_net));
            return;
        }

        // A null adapter means no query has returned rows yet, so the same error as an empty
        // selection is shown.
        if (adapter != null) {
            if (adapter.getSelectedPosition() < 0) {
                getView().showError(0, context.getString(R.string.please_check_one_order));
                return;
            }
            UserOrderSmsInfo orderInfo = adapter.getItem(adapter.getSelectedPosition());
            // 只有状态为 3 或 4 的包裹允许重发短信
            if (orderInfo.getSmsSendStatus() != 3 && orderInfo.getSmsSendStatus() != 4) {
                getView().showError(0, context.getString(R.string.order_cant_resend_msm));
                return;
            }
            orderItems.clear();
            orderItems.add(orderInfo);
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            getModel().sendSmsList(orderItems, new SmsModel.Callback2<BaseEntity>() {
                @Override
                public void onSuccess(BaseEntity entity) {
                    if (!isViewAttached()) {
                        return;
                    }

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Re-running the query reloads the list so the resent order's new status can
                    // show; on a non-empty result it also clears the selection.
                    showTip(phoneNumber);
                }

                @Override
                public void onFailure(String msg) {
                    if (!isViewAttached()) {
                        return;
                    }

                    // A failed resend only dismisses the dialog; the model's message is not shown.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });

        } else {
            getView().showError(0, context.getString(R.string.please_check_one_order));
        }
    }

    @Override
    public void hideList() {
        // Clears the rows and resets the selection to -1, then notifies the adapter.
        orders.clear();
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showTip(String keyword) {
        if (!isViewAttached()) {
            return;
        }

        if (!hasModel()) {
            return;
        }

        // Keywords under six characters are rejected before any request, so "12345" shows the
        // correct-input message.
        if (keyword.length() < 6) {
            getView().showScanMessage(0, context.getString(R.string.p_f_please_correct_ctx));
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        phoneNumber = keyword;
        getModel().querySmsInfo(keyword, new SmsModel.Callback2<List<UserOrderSmsInfo>>() {
            @Override
            public void onSuccess(List<UserOrderSmsInfo> list) {
                if (!isViewAttached()) {
                    return;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (list != null && list.size() > 0) {
                    orders.clear();
                    orders.addAll(list);
                    // The adapter is created once and handed to the view only then; later queries
                    // reuse it and just notify it.
                    if (adapter == null) {
                        adapter = new QueryPackageAdapter(context, orders);
                        getView().onScanResult(adapter);
                    }
                    // -1 means no row selected, so a fresh result starts with nothing chosen.
                    adapter.setSelectedPosition(-1);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or null result leaves the previous rows in orders and only
                    // refreshes the adapter before showing the no-result message.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    getView().showScanMessage(0, context.getString(R.string.p_f_query_null));
                }
            }

            @Override
            public void onFailure(String msg) {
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
    public void showNoData() {
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
    }

    /**
     * Requires a non-null adapter, which exists only after a query has returned rows.
     */
    @Override
    public void showPage(int position) {
        // 再次点击已选中的条目时取消选中
        if (position == adapter.getSelectedPosition()) {
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetInvalidated();
        } else {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public SmsModel createModel() {
        return new UserOrderSmsApi(context);
    }

}
