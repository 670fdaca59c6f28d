/*
 * Dialog activity shown after a successful pickup. It displays the opened cell's location and a
 * countdown, and offers to reopen the cell, continue with another pickup, go back, or open the
 * forbid-delivery settings. onCreate builds the views, has the presenter load the cell image,
 * reads the cell from the intent, shows desk and cell info and starts the presenter's scan. Timer
 * text arrives through showSelected, and showNoData switches to the post-pickup choices. The back
 * and continue handlers stop the scan, and hideSelector clears the cell and closes the dialog.
 */
package com.example.diyi.mac.activity.pickup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.BoxImagePresenter;
import com.example.diyi.contract.SelectorView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.presenter.CheckClosePresenter;
import com.example.diyi.mac.activity.front.ForbidDeliverySettingActivity;
import com.example.diyi.mac.base.BaseMvpDialogActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PicUpSuccessDialog
        extends BaseMvpDialogActivity<SelectorView, BoxImagePresenter<SelectorView>> implements SelectorView {

    private ImageView img_show;
    private TextView tv_second;

    private String operator;
    private TextView tv_title;
    private View pick_up_choice;
    private View ll_box_location;
    private Button btn_forbid;

    @Override
    public void showNoData() {
        tv_title.setText(context.getString(R.string.p_pick_up_success));
        pick_up_choice.setVisibility(View.VISIBLE);
        ll_box_location.setVisibility(View.GONE);
        // The forbid button is made visible only when the setting named by this string resource
        // equals "true"; otherwise its visibility is left as it was.
        if ("true".equals(SettingsStore.getSetting(this.context, this.context.getString(R.string.open_forbid_use_smartbox)))) {
            btn_forbid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        mainOneLayout = (RelativeLayout) findViewById(R.id.ll_mian_one);
        mainTwoLayout = (RelativeLayout) findViewById(R.id.ll_mian_two);
        deskLayout = (LinearLayout) findViewById(R.id.ll_desk);
        img_show = (ImageView) findViewById(R.id.img_show);
        deskNoText = (TextView) findViewById(R.id.tv_deskno);
        boxNoText = (TextView) findViewById(R.id.tv_boxno);
        tv_second = (TextView) findViewById(R.id.timer);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_box_location = findViewById(R.id.ll_box_location);//格口位置
        pick_up_choice = findViewById(R.id.rl_pick_up_choice);//取件完成后的选择布局
        btn_forbid = (Button) findViewById(R.id.btn_forbid);//禁用快递柜
    }

    /**
     * 在释放imageview的背景前先把它的callback设置为null,释放图像资源
     */
    public void releaseImage() {
        // The background is cast to BitmapDrawable. Setting the background resource to 0 detaches
        // the drawable before its bitmap is recycled.
        BitmapDrawable bmpDraw = (BitmapDrawable) img_show.getBackground();
        img_show.setBackgroundResource(0);
        if (bmpDraw != null) {
            bmpDraw.setCallback(null);
            Bitmap bmp = bmpDraw.getBitmap();
            if (bmp != null) {
                bmp.recycle();
            }
        }
        // Because img_show becomes null here, releaseImage can run only once; onDestroy is its
        // caller.
        img_show = null;
    }

    @Override
    public void showSelected(String timer) {
        tv_second.setText(timer);
    }

    public void back(View view) {
        getPresenter().stopScan();
    }

    public void forbidDelivery(View view) {
        // Passes the operator on to the settings screen and closes this dialog.
        Intent forbid_intent = new Intent(context, ForbidDeliverySettingActivity.class);
        forbid_intent.putExtra("operator", operator);
        startActivity(forbid_intent);
        finish();
    }

    @Override
    public void hideSelector() {
        currentBox = null;
        finish();

    }

    @Override
    public int getSelectedIndex() {
        // Read from currentBox, so a box must be set. hideSelector sets it to null.
        return currentBox.getDeskAddressBoxNo();
    }

    @Override
    public int getPageCount() {
        // Reports the desk number of currentBox as the page count, so this method also needs a
        // current cell.
        return currentBox.getDeskNo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_picup_success);
        initViews();
        // The image is loaded before initData, so it cannot depend on the box from the
        // intent.
        getPresenter().loadBoxImage(img_show);
        this.initData();
        initDeskViews();
        showDeskInfo();
        showBoxInfo();
        initOrderStatus();
        // Registration comes after the views and data are set up, so onEvent's bindList call runs
        // only on a fully built dialog.
        EventBus.getDefault().register(this);
        getPresenter().startScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The image is released after unregistering.
        releaseImage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        getPresenter().bindList(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseApplication.getInstance().setActive(false);
    }

    public void reopenBox(View view) {
        // This guard is needed because hideSelector sets currentBox to null.
        if (currentBox != null) {
            getPresenter().showBoxDetail(currentBox);
        }
    }

    public void resumeTake(View view) {
        // Posts CodeEvent 1009 with an empty payload to other subscribers, then stops the scan.
        EventBus.getDefault().post(new CodeEvent(1009, ""));
        getPresenter().stopScan();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // The cell must arrive as a Parcelable extra named "box"; its desk number is read below,
        // so the extra is required.
        currentBox = intent.getParcelableExtra("box");
        intent.getStringExtra("orderId");
        operator = intent.getStringExtra("operator");
        intent.getStringExtra("takeType");
        boxList = BoxFacade.getBoxesByDesk(context, currentBox.getDeskNo());
        // Same boxIndex search as in PicUpFailedDialog: the index counts up to and including the
        // matching cell.
        for (Box box : boxList) {
            boxIndex++;
            if (box.getBoxNo() == currentBox.getBoxNo()) {
                break;
            }
        }
    }

    @Override
    public CheckClosePresenter createPresenter() {
        return new CheckClosePresenter(context);
    }
}
