/*
 * Shows the signed-in courier's account centre: the account details, counts of free cells by size,
 * and buttons that lead to delivery, collection or back to login. On create, the cell counts are
 * first filled from the cached login response; each onResume then asks the server again for cell
 * counts and the package quantity and re-reads the stored user. Both cell-count sources are folded
 * into the same six-slot array and passed to showCellCounts. The collect button sends a request
 * and, on success, picks a list screen using the package quantity fetched earlier.
 */
package com.example.diyi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.mac.activity.front.CreateOrderOneStepActivity;
import com.example.diyi.mac.activity.front.ExpiredOrderActivity;
import com.example.diyi.mac.activity.front.LoginActivity;
import com.example.diyi.mac.activity.mail.CollectListActivity;
import com.example.diyi.mac.activity.mail.ExpiredCollectOrderActivity;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.CellCountDeliveryEntity;
import com.example.diyi.net.response.LoginEntity;
import com.example.diyi.net.response.StatisticsEntity;
import com.example.diyi.net.response.mail.PackageQuantityEntity;
import com.example.diyi.service.data.remote.MessageEvent;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.app.LoginPrefs;
import com.example.diyi.view.dialog.LoadingDialog;
import com.example.diyi.vo.LoginUser;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class FrontEnd_PersonCenterActivity extends BaseTimeClockActivity implements View.OnClickListener {

    private Context context;
    private LoadingDialog progressDialog;
    private TextView accountPhoneText;
    private TextView balanceText;
    private TextView operatorText;
    private TextView companyText;
    private TextView hugeCountText;
    private TextView bigCountText;
    private TextView middleCountText;
    private TextView smallCountText;
    private View hugeCellLayout;
    private ImageView supportCouponImage;
    /**
     * Cancelled and cleared in onDestroy if it has been set.
     */
    private ApiCallback<StatisticsEntity> statisticsCallback;
    /**
     * Package quantity from loadPackageQuantity; stays 0 until that call succeeds, so
     * goToCollectList opens the normal list if the user taps collect before it arrives.
     */
    private int packageCount = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    /**
     * Clears the local box records as a side effect each time the base class asks for the close
     * mode.
     */
    @Override
    protected int getCloseMode() {
        BoxFacade.clearBoxes(this);
        return 0;
    }


    @Override
    public MvpPresenter createPresenter() {
        return null;
    }


    private void initView() {
        accountPhoneText = (TextView) findViewById(R.id.tv_account_phone);
        balanceText = (TextView) findViewById(R.id.tv_account_balance);
        operatorText = (TextView) findViewById(R.id.tv_operator);
        companyText = (TextView) findViewById(R.id.tv_company);
        supportCouponImage = (ImageView) findViewById(R.id.img_support_coupon);
        hugeCountText = (TextView) findViewById(R.id.tv_huge);
        bigCountText = (TextView) findViewById(R.id.tv_big);
        middleCountText = (TextView) findViewById(R.id.tv_middle);
        smallCountText = (TextView) findViewById(R.id.tv_small);
        hugeCellLayout = findViewById(R.id.fl_huge);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.btn_toujian).setOnClickListener(this);
        findViewById(R.id.btn_lanjian).setOnClickListener(this);
    }

    /**
     * Posts the signed account id to the server and rebuilds the same six-slot count array that
     * loadCellCountsFromLogin builds, so both sources drive the screen identically.
     */
    private void loadCellCounts() {
        String venderPwd = BaseApplication.getInstance().getDeviceSn();
        String boxType = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> map = RequestBuilder.createParams(venderPwd);
        map.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        RequestSigner.sign(map, boxType);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().cellCountDelivery(body)).subscribe(new ApiCallback<List<CellCountDeliveryEntity>>() {
            @Override
            public void onSuccess(List<CellCountDeliveryEntity> entity) {
                if (entity != null) {
                    // Slots 0 to 5 are indexed directly by cell type; slot 5 is extra and carries
                    // the total cell count of type 4.
                    int[] counts = new int[6];
                    int deliverCount = 0;
                    for (int i = 0; i < entity.size(); i++) {
                        CellCountDeliveryEntity bean = entity.get(i);
                        // A later entry with the same cell type overwrites an earlier one.
                        counts[bean.getCellType()] = bean.getCellAvailableCount();
                        if (bean.getCellType() == 4) {
                            deliverCount = bean.getCellCount();
                        }
                    }
                    // E.g. entries (type 1, available 3) and (type 4, available 2, count 5) give
                    // counts [0,3,0,0,2,5]; with no type 4 entry slot 5 stays 0 and the huge row
                    // is hidden.
                    counts[5] = deliverCount;

                    showCellCounts(counts);
                }
            }

            @Override
            public void onError(int errorCode, String mesg) {

            }
        });
    }

    //获取包裹数量
    private void loadPackageQuantity() {
        String venderPwd = BaseApplication.getInstance().getDeviceSn();
        String boxType = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> map = RequestBuilder.createParams(venderPwd);
        map.put("State", "24");
        RequestSigner.sign(map, boxType);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().getPackageQuantity(body)).subscribe(new ApiCallback<PackageQuantityEntity>() {
            @Override
            public void onSuccess(PackageQuantityEntity entity) {
                // Only stored here; it is read when the collect request succeeds.
                packageCount = entity.getNumber();
            }

            @Override
            public void onError(int errorCode, String mesg) {

            }
        });
    }

    /**
     * Opens the expired collect list when packageCount is above zero, otherwise the plain collect
     * list, then closes this screen in both cases.
     */
    private void goToCollectList() {
        if (packageCount > 0) {
            ActivityNavigator.start(this, ExpiredCollectOrderActivity.class);
        } else {
            ActivityNavigator.start(this, CollectListActivity.class);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this flag set and the window still focusable, the window is treated as not needing
        // to interact with the input method.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_front_end_delever_postman_center);
        context = this;
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        initView();

        // Fills the counts from cached data at once; onResume, which runs after this, replaces
        // them with server data once it arrives.
        loadCellCountsFromLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells listeners on the event bus that this screen has closed, before any pending
        // statistics callback is cancelled.
        EventBus.getDefault().post(new MessageEvent(1003, "updateShadow"));
        if (statisticsCallback != null) {
            statisticsCallback.cancel();
        }
        statisticsCallback = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // All three refreshes run on every resume, so returning from another screen shows current
        // counts and balance.
        loadCellCounts();
        loadPackageQuantity();
        refreshUserInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 从登录对象取箱格信息
     */
    private void loadCellCountsFromLogin() {
        LoginEntity loginCache = BaseApplication.getInstance().getLoginEntity();
        // With no cache or an empty list the views keep their layout defaults.
        if (loginCache == null || loginCache.getCellCountList() == null || loginCache.getCellCountList().size() == 0) {
            return;
        }
        List<LoginEntity.CellCountListBean> list = loginCache.getCellCountList();
        int[] counts = new int[6];
        int deliverCount = 0;
        for (int i = 0; i < list.size(); i++) {
            LoginEntity.CellCountListBean bean = list.get(i);
            counts[bean.getCellType()] = bean.getCellAvailableCount();
            if (bean.getCellType() == 4) {
                deliverCount = bean.getCellCount();
            }
        }
        counts[5] = deliverCount;
        //更新箱格信息
        showCellCounts(counts);
    }

    /**
     * 领件
     */
    private void confirmCollect() {
        // The dialog is non-cancellable, so each result path below dismisses it before showing a
        // message or navigating.
        if (progressDialog != null) {
            progressDialog.show();
        }
        String venderPwd = BaseApplication.getInstance().getDeviceSn();
        String boxType = BaseApplication.getInstance().getDeviceModel();
        Map<String, String> map = RequestBuilder.createParams(venderPwd);
        map.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        RequestSigner.sign(map, boxType);
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(map));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().requestCollect(body)).subscribe(new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (entity != null) {
                    // Success leads to goToCollectList; a failed result shows the server's
                    // message, and a null body shows a generic data error.
                    if (entity.isExcuteResult()) {
                        goToCollectList();
                    } else {
                        showMessageDialog(0, entity.getExcuteMsg());
                    }
                } else {
                    showMessageDialog(0, context.getString(R.string.get_data_exp));
                }
            }

            @Override
            public void onError(int errorCode, String mesg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showMessageDialog(0, mesg);
            }
        });

    }

    /**
     * Opens the expired-order screen when the cached login shows retained items, otherwise
     * one-step delivery; with no cached login nothing happens.
     */
    public void goToCreateOrder() {
        LoginEntity loginUser = BaseApplication.getInstance().getLoginEntity();
        if (loginUser != null) {
            if (loginUser.getRetentionCount() > 0) {
                //过期件
                ActivityNavigator.start(this, ExpiredOrderActivity.class);
            } else {
                //直接进入一步投递
                ActivityNavigator.start(this, CreateOrderOneStepActivity.class);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                // The back button leaves for the login screen rather than simply closing this one.
                updateServicePhones();
                break;
            case R.id.btn_toujian:
                goToCreateOrder();
                break;
            case R.id.btn_lanjian:
                confirmCollect();
                break;
        }
    }

    //返回登陆页面
    public void updateServicePhones() {
        // Offline mode is turned off before the login screen is opened.
        BaseApplication.getInstance().setOfflineMode(false);

        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void refreshUserInfo() {
        LoginUser user = LoginPrefs.getLoginUser(context);
        if (user != null) {
            operatorText.setText(getString(R.string.sdtname) + user.userName);
            companyText.setText(getString(R.string.l_p_c_exp_company) + user.userCompanyName);
            accountPhoneText.setText(getString(R.string.l_p_account) + user.userAccount);
            // The stored fund is divided by 1000.0 for display, e.g. 12345 becomes 12.345 followed
            // by the currency string.
            balanceText.setText(getString(R.string.l_p_balance) + user.userFund / 1000.0 + getString(R.string.pm_currency));
            // The coupon icon is the available one only when the stored setting equals the exact
            // string "true"; a missing setting gives the unavailable icon.
            if ("true".equals(SettingsStore.getSetting(context, context.getString(R.string.support_coupon)))) {
                supportCouponImage.setImageResource(R.drawable.icon_support_coupon_available);
            } else {
                supportCouponImage.setImageResource(R.drawable.icon_support_coupon_unavailable);
            }
        }
    }

    /*
     * 根据箱格数量，更新界面显示内容
     */
    public void showCellCounts(int[] counts) {
        // Array slots map to views as 4 huge, 3 big, 2 middle, 1 small; slot 0 is never shown.
        hugeCountText.setText(getString(R.string.l_p_sup_large2) + counts[4]);
        bigCountText.setText(getString(R.string.pm_box_large2) + counts[3]);
        middleCountText.setText(getString(R.string.pm_box_middle2) + counts[2]);
        smallCountText.setText(getString(R.string.pm_box_small2) + counts[1]);

        // Slot 5 (total type-4 cells) decides visibility, so the huge row is hidden when that
        // count is 0 even if slot 4 shows free cells.
        if (counts[5] == 0) {
            hugeCellLayout.setVisibility(View.GONE);
            hugeCountText.setVisibility(View.GONE);
        } else {
            hugeCellLayout.setVisibility(View.VISIBLE);
            hugeCountText.setVisibility(View.VISIBLE);
        }
    }
}
