/*
 * Shows the final pick-up success page with an advert image and buttons to go home, continue
 * picking or reopen the box. onCreate binds the views, then readIntent loads the advert and reads
 * the box, order count, mobile and order id passed by the previous page. Reopening posts a
 * BoxCommandEvent tagged with this page's tag; the matching DeviceEvent either hides the reopen
 * area or shows a failure message, and the outcome is logged. The page has no presenter and sets a
 * 30 second timeout each time it starts.
 */
package com.example.diyi.mac.activity.storage.pick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.contract2.BoxHelperPresenter;
import com.example.diyi.contract2.BoxHelperView;
import com.example.diyi.data.AdvDao;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.AppPaths;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取件：取件成功页面
 */

public class StoragePickFinalSuccessActivity extends BaseTimeClockActivity implements BoxHelperView, View.OnClickListener {

    private ImageView adImage;

    /**
     * Hidden after a successful reopen, which removes the only way to reopen again from this page.
     */
    private View boxReopenLayout;
    private Box box;
    private int listNum;
    private long orderId;
    /**
     * Sent with each box command and compared against DeviceEvent tags, so only replies to this
     * page's own command are handled.
     */
    private String tag = "StoragePickFinalSuccessActivity";
    /**
     * Replaced by the Mobile extra in readIntent, which is null when the extra is absent.
     */
    private String mobile = "";

    /**
     * Hides the back control, binds the advert view and the three click targets, and sets the
     * title text; it must run before readIntent, which uses adImage.
     */
    private void updateServicePhones() {
        findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);

        adImage = (ImageView) findViewById(R.id.iv_ad);
        boxReopenLayout = findViewById(R.id.ll_box_reopen);
        boxReopenLayout.setOnClickListener(this);
        findViewById(R.id.btn_go_home).setOnClickListener(this);
        findViewById(R.id.btn_continue_pick).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText( context.getString(R.string.p_pick_up_success));

    }

    public void loadAdvertisement(ImageView adImage) {
        // Uses the first entry from findSiteTwoUploaded only when there is one and AdvDao reports
        // its advert valid; otherwise loads advLogo.png from the download folder under
        // AppPaths.basePath. Both branches show picuplogo while loading.
        List<ZiYuan> works = AdvDao.findSiteTwoUploaded(context);
        if (works.size() > 0 && AdvDao.isValid(context, works.get(0).AdvertisingId)) {
            String path = works.get(0).localPath;

            RequestCreator creator = Picasso.with(context).load("file://" + path);
            creator.placeholder(R.drawable.picuplogo);
            creator.into(adImage);
        } else {

            RequestCreator creator = Picasso.with(context).load("file://" + AppPaths.basePath + "/download/advLogo" + ".png");
            creator.placeholder(R.drawable.picuplogo);
            creator.into(adImage);
        }
    }

    private void readIntent() {
        // The advert is loaded before the Intent check, so it appears even when no Intent is
        // present.
        loadAdvertisement(adImage);
        Intent intent = getIntent();
        if (intent == null) return;
        box = intent.getParcelableExtra("Box");
        // ListNum defaults to 0, which makes continue-pick go to the pick home page.
        listNum = intent.getIntExtra("ListNum", 0);
        mobile = intent.getStringExtra("Mobile");
        orderId = intent.getLongExtra("OrderId", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_home:
                finish();
                break;
            // With more than one order left, for example ListNum 3, the user returns to
            // StoragePickListActivity with the same mobile; with 0 or 1 the pick home page opens.
            // In both cases this page finishes.
            case R.id.btn_continue_pick:
                // 判断列表个数
                if (listNum > 1) {
                    // 去取件列表页面
                    Bundle bundle = new Bundle();
                    bundle.putString("Mobile", mobile);
                    ActivityNavigator.start(context, StoragePickListActivity.class, bundle);
                } else {
                    // 回首页
                    ActivityNavigator.start(context, StoragePickHomeActivity.class);
                }
                finish();
                break;
            case R.id.ll_box_reopen:
                // Reopens the same box by posting command 1000 with this page's tag, the desk
                // number and the desk address box number; the reply arrives in onEvent.
                EventBus.getDefault().post(new BoxCommandEvent(1000,
                        tag, 0, box.getDeskNo(),
                        box.getDeskAddressBoxNo()));
                break;
            default:
                break;
        }
    }

    @Override
    public BoxHelperPresenter<BoxHelperView> createPresenter() {
        // No presenter is created; the page works only through EventBus and LogFacade.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_pick_final_success);

        EventBus.getDefault().register(this);
        updateServicePhones();
        readIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    /**
     * 接收EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        if (event == null) return;

        if (tag.equals(event.getTag())) {
            String data = event.getResult();
            // Only type 0 replies are handled: result "0" is logged and hides the reopen area, any
            // other result is logged with its raw value and shown as a failure dialog.
            if (event.getType() == 0) {
                if ("0".equals(data)) {
                    LogFacade.updateLog(context, "存物日志", "用户取件(手滑误关，再开箱)", mobile + "取件开箱成功,订单号:" + orderId
                            + ",副柜:" + box.getDeskNo() + ",格口:"
                            + box.getDeskBoxNum());
                    boxReopenLayout.setVisibility(View.GONE);
                } else {
                    LogFacade.updateLog(context, "存物日志", "用户取件(手滑误关，再开箱)", mobile + "取件开箱异常result:"
                            + data + ",订单号:" + orderId + "," + "副柜:"
                            + box.getDeskNo() + ",格口:"
                            + box.getDeskBoxNum());
                    showMessageDialog(0, "格口打开失败");
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The 30 second timeout is set again on every onStart, not only on first launch.
        setTimeout(30);
    }
}
