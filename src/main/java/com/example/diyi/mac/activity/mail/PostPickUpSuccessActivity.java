/*
 * Shows where a picked-up parcel's cell is and runs the follow-up scan flow. The intent's
 * PostPickUpEntity supplies the desk code and cell number. The matching Box is marked as sent
 * through the presenter and its location text is filled in. onCreate then hands the QR image view
 * to the presenter and starts the scan with the post order id. Device events go to the presenter
 * unchanged, and the reopen controls call showMailBoxImage. The presenter drives the screen back
 * through ReasonsView: it hides the cell info, resets the countdown, or clears box and closes.
 */
package com.example.diyi.mac.activity.mail;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.contract.mail.MailImagePresenter;
import com.example.diyi.contract.mail.ReasonsView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.mail.PickupHintPresenter;
import com.example.diyi.net.response.mail.PostPickUpEntity;
import com.example.diyi.util.ActivityNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostPickUpSuccessActivity extends BaseTimeClockActivity<ReasonsView, MailImagePresenter<ReasonsView>> implements ReasonsView, View.OnClickListener {

    private LinearLayout pickUpBoxLayout, operationLayout, lookLeftLayout, lookRightLayout;
    private TextView deskNoText, deskBoxNoText, deskText, boxNumText, boxNumDetailsText, reopenTipText;
    private Button reopenButton;

    private Box box;
    private PostPickUpEntity pickUpInfo;
    private ImageView qrImage;

    /**
     * 初始化控件
     */
    private void initViews() {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        qrImage = findViewById(R.id.img_show);
        pickUpBoxLayout = findViewById(R.id.ll_pick_up_box);
        operationLayout = findViewById(R.id.ll_pick_up_operation);
        deskNoText = findViewById(R.id.tv_desk_no);
        deskBoxNoText = findViewById(R.id.tv_desk_box_no);
        deskText = findViewById(R.id.tv_desk);
        boxNumText = findViewById(R.id.tvBoxNum);
        boxNumDetailsText = findViewById(R.id.tvBoxNumDetails);
        lookRightLayout = findViewById(R.id.ll_look_right);
        lookLeftLayout = findViewById(R.id.ll_look_left);
        reopenTipText = findViewById(R.id.tv_reopen);
        reopenTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reopenTipText.setOnClickListener(this);
        reopenButton = findViewById(R.id.btn_reopen);
        reopenButton.setOnClickListener(this);
    }

    /**
     * 加载取件信息
     */
    private void loadPickUpInfo() {
        pickUpInfo = (PostPickUpEntity) getIntent().getSerializableExtra("PickUpInfo");
        if (pickUpInfo != null) {
            // Concatenating with "" turns any value into text, including a null as "null".
            deskNoText.setText("" + pickUpInfo.getSubsidiaryCode());
            deskBoxNoText.setText("" + pickUpInfo.getCellSN());

            // parseInt needs the cell number to be digits; if no box matches, the layout below is
            // skipped and box stays null.
            box = BoxFacade.getBox(context, Integer.parseInt(pickUpInfo.getCellSN()));
            if (box != null) {
                getPresenter().markMailBoxSent(box);

                // Shown distance is the absolute difference between the desk number and the box
                // total; for example, total 5 and desk 3 give 2.
                int boxNum = BoxFacade.getBoxTotal(context);
                int deskAB = box.getDeskAB();
                // 0 and 1 name the left or right sub-cabinet and hide the opposite hint, 2 hides
                // both, and any other value leaves text and hints untouched.
                switch (deskAB) {
                    case 0:
                        deskText.setText(getString(R.string.pm_left) + Math.abs(box.getDeskNo() - boxNum) + getString(R.string.pm_sub_cabinet));
                        lookRightLayout.setVisibility(View.GONE);
                        break;

                    case 1:
                        deskText.setText(getString(R.string.pm_right) + Math.abs(box.getDeskNo() - boxNum) + getString(R.string.pm_sub_cabinet));
                        lookLeftLayout.setVisibility(View.GONE);
                        break;

                    case 2:
                        deskText.setText(getString(R.string.pm_main_cabinet));
                        lookRightLayout.setVisibility(View.GONE);
                        lookLeftLayout.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
                Context context = this.context;
                String deviceName = SettingsStore.getSetting(context, context.getString(R.string.device_name));
                boxNumText.setText(box.getBoxNo() + getString(R.string.p_pick_up_success_3));
                // Reads as (device name, bar, desk number, bar, desk box number).
                boxNumDetailsText.setText("(" + deviceName + getString(R.string.l_p_bar) + box.getDeskNo() + getString(R.string.l_p_bar)
                        + box.getDeskBoxNum() + ")");

            }
        }
    }

    /**
     * 隐藏格口信息，显示操作区
     */
    @Override
    public void hideReasons() {
        pickUpBoxLayout.setVisibility(View.GONE);
        operationLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getReasonsCount() {
        // Both accessors dereference box, so they must not be reached after showReasonsEmpty sets
        // it to null.
        return box.getDeskAddressBoxNo();
    }

    @Override
    public int getReasonsIndex() {
        return box.getDeskNo();
    }

    /**
     * 重设倒计时
     */
    @Override
    public void showReasonsMessage(String number) {
        // The presenter supplies the new countdown as a string; it must parse as an int.
        setTimeout(Integer.parseInt(number));
    }

    /**
     * 返回上一级
     */
    public void onBack(View v) {
        // Only stops the scan; the activity does not finish itself here.
        getPresenter().stopMailScan();
    }

    /**
     * 继续寄件取件
     */
    public void onContinue(View v) {
        // Opens the home screen before stopping the scan.
        ActivityNavigator.start(context, MailHomeActivity.class);
        getPresenter().stopMailScan();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reopen:
            // The underlined text and the button run the same reopen action.
            case R.id.tv_reopen:
                updateServicePhones();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_pickup_success);

        initViews();
        loadPickUpInfo();
        // The image view is set before the scan starts; getPostOrderId requires that the intent
        // carried PickUpInfo.
        getPresenter().setMailImage(qrImage);
        getPresenter().startMailScan();
        getPresenter().scanMailCode(pickUpInfo.getPostOrderId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        // Every DeviceEvent, null included, is passed straight to the presenter.
        getPresenter().bindMailAdapter(event);
    }

    /**
     * 重新打开格口
     */
    public void updateServicePhones() {
        // Reopening is skipped when no box was found.
        if (box != null) {
            getPresenter().showMailBoxImage(box);
        }
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    public MailImagePresenter<ReasonsView> createPresenter() {
        return new PickupHintPresenter(context);
    }

    @Override
    public void showReasonsEmpty() {
        // Cleared before finishing so later code sees no box.
        box = null;
        finish();
    }
}
