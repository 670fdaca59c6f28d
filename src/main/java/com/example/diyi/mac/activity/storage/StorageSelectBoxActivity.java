/*
 * Second step of storing an item: the user picks a small, middle or large cell and a storage time
 * of 1 to 24 hours, then confirms. On create the presenter loads cell counts, and
 * showStorageCounts fills in hourly prices and disables sizes with no free cells. Confirming asks
 * the presenter for a pre-deposit order. showPreOrder then either sends the user to
 * StoragePayActivity or, when the reply flags the user with 1, posts a box-open command on
 * EventBus. The command's outcome arrives in onEvent, which moves on to StorageOpenSuccessActivity
 * when the result is "0" and shows an error dialog otherwise.
 */
package com.example.diyi.mac.activity.storage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.deposit.v1.CreateOrderPresenter;
import com.example.diyi.deposit.v1.CreateOrderView;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.storage.CreatePreDepositOrderEntity;
import com.example.diyi.net.response.storage.DepositPayEntity;
import com.example.diyi.net.response.storage.StorageCellCountEntity;
import com.example.diyi.presenter.storage.DepositPreOrderPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.app.SoundPlayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 第二步：选择格口尺寸
 */

public class StorageSelectBoxActivity extends BaseTimeClockActivity<CreateOrderView, CreateOrderPresenter<CreateOrderView>>
        implements View.OnClickListener, CreateOrderView {
    /**
     * Sent with each box-open command; onEvent ignores any DeviceEvent whose tag differs from this
     * one.
     */
    private String eventTag = StorageSelectBoxActivity.class.getSimpleName();
    private TextView titleText, storageTimeText, payMoneyText;
    private RelativeLayout smallLayout, middleLayout, largeLayout;
    private ImageView smallSelectImage, middleSelectImage, largeSelectImage;
    private FrameLayout smallFrame, middleFrame, largeFrame;
    /**
     * 0 means no size chosen yet and blocks confirmation; clicks set 1 for small, 2 for middle and
     * 3 for large, the same codes matched against getCellType in showStorageCounts and passed to
     * createPreDepositOrder.
     */
    private int selectedCellType = 0;
    /**
     * Hourly price of the chosen size; showStorageCounts seeds it with the small price, so the fee
     * text shows a value before any size is clicked.
     */
    private double selectedPrice;
    /**
     * Starts at 1 to match the picker's first option, "1小时".
     */
    private int storageHours = 1;
    private double smallPrice = 0.0, middlePrice = 0.0, largePrice = 0.0;
    private String mobile = "";
    private ImageView smallBoxImage, middleBoxImage, largeBoxImage;
    private OptionsPickerView<String> timePicker;
    /**
     * Filled in updateServicePhones with 24 labels, "1小时" to "24小时"; the picker's selected index
     * maps back into this list.
     */
    private ArrayList<String> hourOptions = new ArrayList<>();
    /**
     * boxNo and selectedBox are set only in showPreOrder's branch for flagged users;
     * preDepositOrder holds every order reply and is read again by navigateToOpenSuccess.
     */
    private int boxNo = 0;
    private Box selectedBox = null;
    private CreatePreDepositOrderEntity preDepositOrder = null;

    /**
     * Reached only after a successful open in onEvent; it reads preDepositOrder, which
     * showPreOrder stored before posting the command, and finishes this screen after starting the
     * next.
     */
    private void navigateToOpenSuccess() {
        Bundle mBundle = new Bundle();
        mBundle.putString("Mobile", mobile);
        mBundle.putInt("BoxNum", boxNo);
        mBundle.putLong("PreDepositOrderId", preDepositOrder.getPreDepositOrderId());
        ActivityNavigator.start(this.context, StorageOpenSuccessActivity.class, mBundle);
        finish();
    }

    private void postOpenBoxEvent() {
        // Addresses the cell by the desk number and desk-address box number from the local Box
        // record rather than by the global cell number, and carries eventTag so the reply can pass
        // the filter in onEvent.
        EventBus.getDefault().post(new BoxCommandEvent(1000, eventTag, 0, selectedBox.getDeskNo(), selectedBox. getDeskAddressBoxNo()));
    }

    private void updatePayText() {
        // A price of exactly 0 shows the free label whatever the hours; otherwise the fee is
        // hourly price times hours, e.g. 2.5 per hour for 3 hours gives "存物费用：￥7.50元".
        if (selectedPrice == 0) {
            payMoneyText.setText("存物费用：免费");
        } else {
            payMoneyText.setText("存物费用：￥" + formatPrice(selectedPrice*storageHours) + "元");
        }
    }

    private void selectCellType(RelativeLayout cellLayout, ImageView cellImage) {
        // Relies on the caller having set selectedPrice first, so the fee reflects the newly
        // chosen size.
        updatePayText();
        // Resets all three cards to the unselected look before highlighting the chosen one, so
        // only one card shows as selected at a time.
        smallSelectImage.setVisibility(View.INVISIBLE);
        middleSelectImage.setVisibility(View.INVISIBLE);
        largeSelectImage.setVisibility(View.INVISIBLE);

        smallLayout.setBackgroundResource(R.drawable.shape_radius_8_color_grey);
        middleLayout.setBackgroundResource(R.drawable.shape_radius_8_color_grey);
        largeLayout.setBackgroundResource(R.drawable.shape_radius_8_color_grey);

        cellLayout.setBackgroundResource(R.drawable.shape_radius_8_color_frame_red);
        cellImage.setVisibility(View.VISIBLE);
    }

    private void navigateToPay(CreatePreDepositOrderEntity createOrderEntity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PayAndBoxInfo", new DepositPayEntity(
                createOrderEntity.getPreDepositOrderId(),
                createOrderEntity.getCellSn(),
                createOrderEntity.getSubsidiaryCode(),
                createOrderEntity.getSubsidiaryBoxCode(),
                createOrderEntity.getJdPayQrCodeUrl(),
                createOrderEntity.getAmount()
        ));
        bundle.putString("Mobile", mobile);
        bundle.putInt("LoginType", 1);
        ActivityNavigator.start(this.context, StoragePayActivity.class, bundle);
        finish();
    }

    /**
     * Reads the Mobile extra and binds every view and click listener; it must run after
     * setContentView, and it builds the hour list before initTimePicker hands that list to the
     * picker.
     */
    private void updateServicePhones() {
        mobile = getIntent().getStringExtra("Mobile");

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm_order).setOnClickListener(this);
        findViewById(R.id.ll_agreement).setOnClickListener(this);

        titleText = findViewById(R.id.tvTitle);
        titleText.setText("选择格口");

        smallLayout = findViewById(R.id.rl_small);
        smallLayout.setOnClickListener(this);
        middleLayout = findViewById(R.id.rl_middle);
        middleLayout.setOnClickListener(this);
        largeLayout = findViewById(R.id.rl_large);
        largeLayout.setOnClickListener(this);

        smallFrame = findViewById(R.id.fl_small);
        middleFrame = findViewById(R.id.fl_middle);
        largeFrame = findViewById(R.id.fl_large);

        storageTimeText = findViewById(R.id.tv_storage_time);
        findViewById(R.id.rl_select_time).setOnClickListener(this);

        smallSelectImage = findViewById(R.id.img_select_small);
        middleSelectImage = findViewById(R.id.img_select_middle);
        largeSelectImage = findViewById(R.id.img_select_large);

        smallBoxImage = findViewById(R.id.img_small_box);
        middleBoxImage = findViewById(R.id.img_middle_box);
        largeBoxImage = findViewById(R.id.img_large_box);

        payMoneyText = findViewById(R.id.tv_pay_money);

        // hour runs from 1 to 24 inclusive, so index 0 is one hour and index 23 is twenty-four.
        for (int hour = 1; hour < 25; hour++) {
            hourOptions.add(hour + "小时");
        }
        initTimePicker();
    }

    @SuppressLint("ResourceAsColor")
    private void initTimePicker() {
        // On confirm, options1 is the selected index; the label is turned back into a number by
        // stripping "小时", e.g. index 4 gives "5小时" and storageHours 5, and then the fee text is
        // refreshed.
        OptionsPickerBuilder timePickerBuilder = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            String storageHour = hourOptions.get(options1);
            storageTimeText.setText(storageHour);
            storageHours = Integer.parseInt(storageHour.replace("小时", ""));
            updatePayText();
        });
        // Uses a custom layout whose finish button calls returnData to fire the callback above
        // before dismissing; cancel only dismisses, leaving storageHours unchanged.
        timePickerBuilder.setLayoutRes(R.layout.dialog_pickerview_custom_options, v -> {
            TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
            TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);

            tvFinish.setOnClickListener(view -> {
                timePicker.returnData();
                timePicker.dismiss();
            });
            tvCancel.setOnClickListener(view -> timePicker.dismiss());
        });
        timePickerBuilder.isDialog(true);
        timePickerBuilder.setOutSideCancelable(true);
        timePickerBuilder.setContentTextSize(32);
        timePickerBuilder.setLineSpacingMultiplier(3.0F);
        timePicker = timePickerBuilder.build();
        // timePicker is assigned before any layout button can be pressed, which matters because
        // those listeners read the field.
        timePicker.setPicker(hourOptions);
    }

    @Override
    public void onClick(View imageView) {
        // When the presenter's tryAcquire returns true the click is dropped; every handled branch
        // below then calls postDelayed with a delay in milliseconds.
        if (getPresenter().tryAcquire()) {
            return;
        }
        switch (imageView.getId()) {
            case R.id.ll_back:
                // Returns to the verification screen without extras, so it opens with its default
                // LoginType of 1, the storing flow.
                ActivityNavigator.start(this.context, StorageVerificationActivity.class);
                getPresenter().postDelayed(500);
                finish();
                break;
            case R.id.rl_small:
                selectedCellType = 1;
                selectedPrice = smallPrice;
                selectCellType(smallLayout, smallSelectImage);
                getPresenter().postDelayed(100);
                break;
            case R.id.rl_middle:
                selectedCellType = 2;
                selectedPrice = middlePrice;
                selectCellType(middleLayout, middleSelectImage);
                getPresenter().postDelayed(100);
                break;
            case R.id.rl_large:
                selectedCellType = 3;
                selectedPrice = largePrice;
                selectCellType(largeLayout, largeSelectImage);
                getPresenter().postDelayed(100);
                break;
            case R.id.rl_select_time:
                if (timePicker != null) {
                    timePicker.show();
                }
                getPresenter().postDelayed(100);
                break;
            case R.id.ll_agreement:
                ActivityNavigator.start(this.context, StorageAgreementActivity.class);
                getPresenter().postDelayed(500);
                break;
            case R.id.btn_confirm_order:
                // Confirming needs a chosen size; the hours always hold a value because they start
                // at 1.
                if (selectedCellType == 0) {
                    showMessageDialog(0, getString(R.string.t_select_box));
                } else {
                    LogFacade.saveLog(this.context, "存物日志", "用户存物(申请存物)", "用户:" + this.mobile + ",存放时长:" + this.storageHours + "小时");
                    // The presenter's reply is handled in showPreOrder.
                    getPresenter().createPreDepositOrder(this.mobile, this.selectedCellType, this.storageHours);
                }
                getPresenter().postDelayed(500);
                break;
            default:
                getPresenter().postDelayed(500);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_select_box);
        // Registered before loadCounts and unregistered in onDestroy, so device events can reach
        // onEvent for the screen's whole life.
        EventBus.getDefault().register(this);
        updateServicePhones();
        // Counts and prices come back through showStorageCounts.
        getPresenter().loadCounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismisses a picker that is still showing and drops the reference; the null check covers
        // a destroy before initTimePicker ran.
        if (timePicker != null) {
            timePicker.dismiss();
        }
        this.timePicker = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the 120 timeout is set again whenever the screen returns to the
        // foreground.
        setTimeout(120);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        if (!eventTag.equals(messageEvent.getTag())) {
            return;
        }
        String messageCode = messageEvent.getResult();

        // Only type 0 results are handled; other types have no effect.
        if (messageEvent.getType() == 0) {
            // result "0" means the box was opened
            if ("0".equals(messageCode)) {
                LogFacade.saveLog(this.context, "存物日志", "用户存物(免费用户)", "开箱成功,用户:" + this.mobile + ",总格口号:" + this.boxNo);
                navigateToOpenSuccess();
            } else {
                LogFacade.saveLog(this.context, "存物日志", "用户存物(免费用户)", "开箱异常result:" + messageCode + ",用户:" + this.mobile + ",总格口号:" + this.boxNo);
                showMessageDialog(0, "格口打开失败");
            }
        }
    }

    @Override
    public CreateOrderPresenter<CreateOrderView> createPresenter() {
        return new DepositPreOrderPresenter(this.context);
    }

    @Override
    public void showStorageCounts(List<StorageCellCountEntity> countList) {
        // A null or empty list leaves all prices at 0.0 and all cards enabled, and plays no prompt
        // sound.
        if (countList != null && countList.size() > 0) {
            SoundPlayer.getInstance().playSound("storage/s_select_box.wav");
            for (int i = 0; i < countList.size(); i++) {
                StorageCellCountEntity info = countList.get(i);
                // A size with 0 free cells shows its frame overlay, gets the "no box" image and is
                // disabled so it cannot be clicked; any other count hides the overlay and enables
                // the card. Types other than 1, 2 or 3 are ignored.
                if (info.getCellType() == 3) {
                    largeFrame.setVisibility(info.getCellAvailableCount() == 0 ? View.VISIBLE : View.GONE);

                    this.largePrice = info.getTemporaryStorageCellPriceByAnHour();
                    this.largeLayout.setEnabled(info.getCellAvailableCount() != 0);

                    largeBoxImage.setBackgroundResource(info.getCellAvailableCount() == 0 ? R.drawable.icon_box_no_large_red : R.drawable.icon_box_large_red);
                } else if (info.getCellType() == 2) {
                    middleFrame.setVisibility(info.getCellAvailableCount() == 0 ? View.VISIBLE : View.GONE);

                    this.middlePrice = info.getTemporaryStorageCellPriceByAnHour();
                    this.middleLayout.setEnabled(info.getCellAvailableCount() != 0);

                    middleBoxImage.setBackgroundResource(info.getCellAvailableCount() == 0 ? R.drawable.icon_box_no_middle_red : R.drawable.icon_box_middle_red);
                } else if (info.getCellType() == 1) {
                    smallFrame.setVisibility(info.getCellAvailableCount() == 0 ? View.VISIBLE : View.GONE);
                    this.smallPrice = info.getTemporaryStorageCellPriceByAnHour();
                    // Only the small entry also updates selectedPrice and the fee text, so the fee
                    // first shown is the small price although no size is selected yet.
                    this.selectedPrice = smallPrice;
                    updatePayText();
                    this.smallLayout.setEnabled(info.getCellAvailableCount() != 0);

                    smallBoxImage.setBackgroundResource(info.getCellAvailableCount() == 0 ? R.drawable.icon_box_no_small_red : R.drawable.icon_box_small_red);
                }
            }
        }
    }


    private String formatPrice(double price) {
        // Always two decimals, e.g. 7.5 becomes "7.50" and 12 becomes "12.00".
        DecimalFormat formatPrice = new DecimalFormat("0.00");
        return formatPrice.format(price);
    }

    @Override
    public void showPreOrder(CreatePreDepositOrderEntity createOrderEntity) {
        this.preDepositOrder = createOrderEntity;
        // A flag of 1 skips payment here: the server-assigned cell is opened directly. Any other
        // value goes to the pay screen with the order details.
        if (createOrderEntity.getIsOverTimeFreeUser() == 1) {
            if (!createOrderEntity.getCellSn().isEmpty()) {
                // cellSn must be numeric here; it is the global cell number looked up in local
                // storage, e.g. "12" gives boxNo 12.
                boxNo = Integer.parseInt(createOrderEntity.getCellSn());
                selectedBox = BoxFacade.getBox(this.context, boxNo);
                if (selectedBox == null) {
                    LogFacade.saveLog(this.context, "存物日志", "用户存物(免费用户)", "未查询到本地格口,用户:" + mobile + ",下发总格口号:" + boxNo);
                    showMessageDialog(0, getString(R.string.t_select_no_box));

                } else {
                    postOpenBoxEvent();
                }

            } else {
                // With an empty cell number the case is only logged; no dialog is shown and the
                // screen stays as it is.
                LogFacade.saveLog(this.context, "存物日志", "用户存物(免费用户)", "下发总格口号为空,用户:" + mobile);
            }

        } else {
            navigateToPay(createOrderEntity);
        }
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }
}
