/*
 * Dialog activity shown after a pickup box opens successfully. It receives the Box itself as a
 * Parcelable and uses it to show the box's desk location, its image and a countdown. When the
 * presenter reports the pickup is complete, the location panel is swapped for a choice panel, and
 * a forbid-use button appears if a setting enables it. The choices are to resume taking, reopen
 * the box, go back, or open the forbid-delivery settings. EventBus forwards board DeviceEvents to
 * the presenter until onDestroy, where the box image bitmap is also recycled.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.PicUpSuccessContract;
import com.example.diyi.db.BoardCommand;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseMvpDialogActivity;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.mvp.presenter.PicUpSuccessPresenter;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PicUpSuccessDialog extends BaseMvpDialogActivity implements PicUpSuccessContract.View {

    private ImageView boxImage;
    private TextView timerText;
    private TextView titleText;
    private String operator;
    private String orderId;
    private String takeType;
    private Button forbidBtn;
    private View pickUpChoiceView;
    private View boxLocationView;

    @Override
    public BasePresenter buildPresenter() {
        return createPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_picup_success);
        // initViews must run first because loadImage draws into boxImage.
        initViews();
        ((PicUpSuccessContract.Presenter) getPresenter()).loadImage(boxImage);
        initData();
        initState();
        initTimer();
        initListeners();
        initPickUp();
        EventBus.getDefault().register(this);
        ((PicUpSuccessContract.Presenter) getPresenter()).start();
    }

    public void initViews() {
        layoutOne = findViewById(R.id.ll_mian_one);
        layoutTwo = findViewById(R.id.ll_mian_two);
        deskLayout = findViewById(R.id.ll_desk);
        boxImage = findViewById(R.id.img_show);
        deskNoView = findViewById(R.id.tv_deskno);
        boxNoView = findViewById(R.id.tv_boxno);
        timerText = findViewById(R.id.timer);
        titleText = findViewById(R.id.tv_title);
        boxLocationView = findViewById(R.id.ll_box_location);
        pickUpChoiceView = findViewById(R.id.rl_pick_up_choice);
        forbidBtn = findViewById(R.id.btn_forbid);
    }

    public PicUpSuccessPresenter createPresenter() {
        return new PicUpSuccessPresenter(context);
    }

    @Override
    public void showError(int error, String message) {
        // Besides the toast, the title is replaced with a box-open-failed message.
        titleText.setText("格口打开失败");
        ToastUtils.show(context, error, message);
    }

    @Override
    public void setTimerText(String text) {
        timerText.setText(text);
    }

    @Override
    public int getDeskNo() {
        // Reads the box set in initData; it is valid only until onTakeComplete clears box.
        return box.getDeskNo();
    }

    @Override
    public int getDeskBoxNo() {
        return box.getDeskBoxNo();
    }

    @Override
    public void onTakeComplete() {
        box = null;
        finish();
    }

    @Override
    public void showTakeSuccess(){
        titleText.setText("取件成功");
        pickUpChoiceView.setVisibility(View.VISIBLE);
        boxLocationView.setVisibility(View.GONE);
        // Only the exact string "true" shows the button, so a null or missing setting keeps it
        // hidden. Nothing here hides it again.
        if ("true".equals(SettingsStore.getSetting(context, context.getString(R.string.open_forbid_use_smartbox)))){
            forbidBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseApplication.getInstance().setDialogShowing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseImage();
    }

    public void releaseImage() {
        // Assumes the image background is a BitmapDrawable or null.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) boxImage.getBackground();
        // The background is detached before recycling so the view never draws a recycled bitmap.
        boxImage.setBackgroundResource(0);
        if (bitmapDrawable != null) {
            // Dropping the callback removes the drawable's reference back to the view.
            bitmapDrawable.setCallback(null);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap!= null) bitmap.recycle();
        }
        // After this, boxImage is null, so releaseImage must not run twice.
        boxImage = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        ((PicUpSuccessContract.Presenter) getPresenter()).handleBoardEvent(event);
    }

    @Override
    public void initData() {
        super.initData();
        // Unlike the failed-pickup dialog, the Box comes whole from the intent rather than from a
        // lookup.
        box = getIntent().getParcelableExtra("box");
        orderId = getIntent().getStringExtra("orderId");
        operator = getIntent().getStringExtra("operator");
        takeType = getIntent().getStringExtra("takeType");
        boxes = BoardCommand.getBoxesOfDesk(context, box.getDeskNo());
        // count the position of the box within its desk
        for (Box item : boxes) {
            // Counts up to and including the matching box, so a box first in its desk adds 1.
            boxIndex++;
            if (item.getBoxNo() == box.getBoxNo()) {
                break;
            }
        }
    }

    /**
     * These four public methods take a View, which is the signature android:onClick handlers need.
     */
    public void resumeTake(View view){
        // Posts CodeEvent 1009 with empty text before closing, so subscribers receive it while
        // this dialog is still open.
        EventBus.getDefault().post(new CodeEvent(1009, ""));
        ((PicUpSuccessContract.Presenter) getPresenter()).close();
    }

    public void reopenBox(View view) {
        ((PicUpSuccessContract.Presenter) getPresenter()).openBox(box);
    }

    public void back(View view) {
        ((PicUpSuccessContract.Presenter) getPresenter()).close();
    }

    public void forbidDelivery(View view){
        // Passes the operator on to the settings screen and then finishes this dialog.
        Intent intent = new Intent(context, ForbidDeliverySettingActivity.class);
        intent.putExtra("operator", operator);
        startActivity(intent);
        finish();
    }
}
