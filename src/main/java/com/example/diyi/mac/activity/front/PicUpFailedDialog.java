/*
 * Dialog activity shown when a pickup box is reported as not opened. It reads the box number,
 * order id, refusal flag and operator from the intent, then resolves the Box and its position
 * among the boxes of its desk. The user can confirm the box opened, retry opening it up to two
 * times, or report a box fault. A presenter drives the countdown and handles board DeviceEvents,
 * which arrive through EventBus between onCreate and onDestroy. On timeout the dialog itself logs
 * the event and writes box, order and box-record status updates.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.contract.PicUpFailedContract;
import com.example.diyi.data.LogFacade;
import com.example.diyi.db.BoardCommand;
import com.example.diyi.db.OrderDao;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseMvpDialogActivity;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.mvp.presenter.PicUpFailedPresenter;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PicUpFailedDialog extends BaseMvpDialogActivity implements View.OnClickListener, PicUpFailedContract.View {

    private Button unopenBtn;
    private TextView timerText;
    private TextView titleText;
    /**
     * Passed to the presenter on each reopen request.
     */
    private String TAG = "PicUpFailedDialog";
    private String operator;
    private boolean refused;
    /**
     * Reopen attempts left; when it reaches 0 the unopened button switches to fault reporting.
     */
    private int retryCount = 2;
    private String orderId;
    private int boxNo;

    @Override
    public BasePresenter buildPresenter() {
        return createPresenter();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the dialog from closing on an outside touch, so the user must pick an action or
        // wait for the timer.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_picup_failed);
        EventBus.getDefault().register(this);
        initViews();
        // initData fills box, boxes and boxIndex before the later init steps run.
        initData();
        initState();
        initTimer();
        initListeners();
        initStatus();
        ((PicUpFailedContract.Presenter) getPresenter()).start();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // A missing boxNo extra falls back to 0.
        boxNo = intent.getIntExtra("boxNo", 0);
        orderId = intent.getStringExtra("orderId");
        refused = intent.getBooleanExtra("Refused", false);
        operator = intent.getStringExtra("operator");
        box = BoardCommand.getBox(context, boxNo);
        boxes = BoardCommand.getBoxesOfDesk(context, box.getDeskNo());
        // count the position of the box within its desk
        for (Box item : boxes) {
            // The count rises before the comparison, so it includes the matching box: a match
            // third in the list adds 3. With no match it adds boxes.size().
            boxIndex++;
            if (item.getBoxNo() == box.getBoxNo()) {
                break;
            }
        }
    }

    public void initViews() {
        titleText = findViewById(R.id.tv_title);
        deskNoView = findViewById(R.id.tv_deskno);
        boxNoView = findViewById(R.id.tv_boxno);
        timerText = findViewById(R.id.timer);
        layoutOne = findViewById(R.id.ll_mian_one);
        layoutTwo = findViewById(R.id.ll_mian_two);
        deskLayout = findViewById(R.id.ll_desk);
        unopenBtn = findViewById(R.id.btn_unopen);
        unopenBtn.setOnClickListener(this);
        findViewById(R.id.btn_opened).setOnClickListener(this);
    }

    public PicUpFailedContract.Presenter<PicUpFailedContract.View> createPresenter() {
        return new PicUpFailedPresenter(context);
    }

    @Override
    public void showError(int error, String message) {
        ToastUtils.show(context, error, message);
    }

    @Override
    public void setTimerText(String text) {
        timerText.setText(text);
    }

    @Override
    public void onTakeComplete() {
        // box is cleared before finishing so nothing further uses it.
        box = null;
        finish();
    }

    @Override
    public void onTakeTimeout() {
        // Records that the pickup was completed automatically, then applies fixed status codes to
        // the box, the order and the box record in that order.
        LogFacade.saveLog(context, "派件日志", "用户取件,超时退出",
                "取件异常未确认，自动完成取件:" + orderId + ",格口:" + boxNo);
        BoardCommand.updateBoxStatus(context, 0, 3, boxNo);
        OrderDao.updateOrderStatus(context, 301, 6, 0, operator, orderId);
        BoardCommand.updateBoxRecord(context, 1, 0, box.getFailure(), 3, boxNo);
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title leaves the current title text unchanged.
        if (!TextUtils.isEmpty(title)){
          titleText.setText(title);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the application-wide dialog flag once this dialog is no longer visible.
        BaseApplication.getInstance().setDialogShowing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // When tryAcquire returns true the click is ignored entirely, and afterClick is skipped as
        // well.
        if (((PicUpFailedContract.Presenter) getPresenter()).tryAcquire()) return;
        switch (view.getId()) {
            case R.id.btn_opened:
                ((PicUpFailedContract.Presenter) getPresenter()).confirmOpened(boxNo, orderId, operator);
                break;
            case R.id.btn_unopen:
                // Trace from 2: the first tap leaves 1 and shows 重新开箱(1) while reopening. The
                // second tap leaves 0 and shows 格口故障 while still reopening. The third tap reports
                // the fault instead.
                if (retryCount > 0) {
                    retryCount--;
                    unopenBtn.setText(retryCount == 0 ? "格口故障" : "重新开箱(" + retryCount + ")");
                    ((PicUpFailedContract.Presenter) getPresenter()).openBox(box, TAG);
                } else {
                    unopenBtn.setText("格口故障");
                    ((PicUpFailedContract.Presenter) getPresenter()).reportBoxFault(context, orderId, operator, box.getBoxNo());
                }
                break;
        }
        ((PicUpFailedContract.Presenter) getPresenter()).afterClick();
    }

    /**
     * MAIN thread mode delivers board events on the UI thread, so the presenter can update views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        ((PicUpFailedContract.Presenter) getPresenter()).handleBoardEvent(event);
    }
}
