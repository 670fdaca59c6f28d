/*
 * Screen shown after a storage box has opened for pickup. It polls the lock board once per second
 * and, when a matching answer comes back with result "1", it logs the closure, asks the presenter
 * to confirm the pickup and moves to the final success screen. The poll is a loop: doorCheck posts
 * a BoxCommandEvent carrying this screen's tag, and onEvent either leaves the screen or schedules
 * doorCheck again one second later. The box comes from the intent's BoxNum through BoxFacade.
 * onDestroy removes both the EventBus registration and the Handler's queue, so no late answer or
 * poll reaches a finished screen.
 */
package com.example.diyi.mac.activity.storage.pick;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.contract2.BoxInfoView;
import com.example.diyi.contract2.BoxStatusPresenter;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.storage.pick.BoxConfirmPresenter;
import com.example.diyi.util.ActivityNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取件：格口已打开，等待关门后确认取件
 */
public class StoragePickOpenSuccessActivity extends BaseTimeClockActivity<BoxInfoView, BoxStatusPresenter<BoxInfoView>>
        implements BoxInfoView {

    /**
     * Matches answers to this screen. A DeviceEvent with any other tag is ignored, so this value
     * must stay distinct from the tags of other screens that poll the board.
     */
    private String tag = "StoragePickOpenSuccessActivity";
    private Box box;
    /**
     * Cabinet-wide box number from the intent, or -1 if missing. It is used for the BoxFacade
     * lookup and in the log text.
     */
    private int boxNum;
    private int listNum;
    /**
     * Both order ids default to 0 when the intent lacks them and are passed to the presenter
     * unchanged.
     */
    private long orderId;
    private long preDepositOrderId;
    /**
     * Empty rather than null, so the log text never reads "null" when no mobile number was passed.
     */
    private String mobile = "";
    /**
     * Created while the activity is being constructed, so it runs doorCheck on the main thread,
     * the same thread onEvent uses.
     */
    private Handler handler = new Handler();

    /**
     * 每秒查询一次箱门，关门后确认取件
     */
    private Runnable doorCheck = new Runnable() {
        @Override
        public void run() {
            // Sends action 1 with code 1000 and this screen's tag, addressed by the box's desk
            // number and its slot on the board. box must be non-null before this runs.
            EventBus.getDefault().post(new BoxCommandEvent(1000, tag, 1, box.getDeskNo(), box.getDeskAddressBoxNo()));
        }
    };

    @Override
    public BoxStatusPresenter<BoxInfoView> createPresenter() {
        return new BoxConfirmPresenter(context);
    }

    @Override
    public Box getBox() {
        return box;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_pick_open_success);
        EventBus.getDefault().register(this);

        boxNum = getIntent().getIntExtra("BoxNum", -1);
        preDepositOrderId = getIntent().getLongExtra("PreDepositOrderId", 0);
        orderId = getIntent().getLongExtra("OrderId", 0);
        listNum = getIntent().getIntExtra("ListNum", 0);
        if (getIntent().getStringExtra("Mobile") != null) mobile = getIntent().getStringExtra("Mobile");
        // A null result stops the setup below before any poll is scheduled.
        box = BoxFacade.getBox(context, boxNum);

        // Hides the back button while the door stands open, so the user cannot step back from this
        // screen.
        findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.storage_pick));
        // Without a box there is nothing to poll. The message shows, and onCreate returns before
        // doorCheck is posted, so the screen stays idle.
        if (box == null) {
            showMessageDialog(0, getString(R.string.t_select_no_box));
            return;
        }
        String deviceName = SettingsStore.getSetting(context, getString(R.string.device_name));
        ((TextView) findViewById(R.id.tvBoxNum)).setText(box.getDeskBoxNum() + getString(R.string.p_pick_up_success_3));
        ((TextView) findViewById(R.id.tvBoxNumDetails)).setText(getString(R.string.l_p_left_bracket) + deviceName
                + getString(R.string.l_p_bar) + box.getDeskNo() + getString(R.string.l_p_bar) + box.getDeskBoxNum()
                + getString(R.string.l_p_right_bracket));
        // Sub-cabinets are numbered by their distance from BoxFacade.getBoxTotal's value. For
        // deskNo 3 and a total of 5, Math.abs gives 2, shown as left or right sub-cabinet 2. A
        // deskAB of 2 marks the main cabinet, 1 marks the right side, and any other value the
        // left.
        int triadTotal = BoxFacade.getBoxTotal(context);
        TextView deskText = findViewById(R.id.tv_desk);
        if (box.getDeskAB() == 2) {
            deskText.setText(getString(R.string.pm_main_cabinet));
        } else {
            deskText.setText(getString(box.getDeskAB() == 1 ? R.string.pm_right : R.string.pm_left)
                    + Math.abs(box.getDeskNo() - triadTotal) + getString(R.string.pm_sub_cabinet));
        }
        // The first poll runs one second after setup. Every later poll is scheduled from onEvent,
        // one per answer.
        handler.postDelayed(doorCheck, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps answers from reaching a finished screen. Removing all callbacks
        // drops any queued doorCheck, which would otherwise post one more board command after
        // finish.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        // Only answers with this screen's tag and type 1, the action doorCheck sends, are handled.
        // Anything else returns without scheduling a new poll, so each poll waits for its own
        // answer before the next one is queued.
        if (event == null || !tag.equals(event.getTag()) || event.getType() != 1) {
            return;
        }
        // Result "1" is taken as the door being closed. Any other result, including the error
        // codes, schedules doorCheck again in one second.
        if ("1".equals(event.getResult())) {//已关门，确认取件
            LogFacade.updateLog(context, "存物日志", "存物取件(关箱,确认取件)", mobile + "取件关门,订单号:" + orderId + ",格口:" + boxNum);
            // Hands the confirmation to the presenter and starts the next screen at once, without
            // waiting for the presenter's answer. The bundle carries the Box as a Parcelable plus
            // the list number, mobile and order id.
            getPresenter().queryBoxStatus(mobile, orderId, preDepositOrderId);
            Bundle bundle = new Bundle();
            bundle.putParcelable("Box", box);
            bundle.putInt("ListNum", listNum);
            bundle.putString("Mobile", mobile);
            bundle.putLong("OrderId", orderId);
            ActivityNavigator.start(context, StoragePickFinalSuccessActivity.class, bundle);
            finish();
        } else {
            handler.postDelayed(doorCheck, 1000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets a 120-second idle limit, restarted each time the screen returns to the foreground.
        setTimeout(120);
    }

    @Override
    public boolean shouldResetTimerOnTouch() {
        // Touches do not extend the countdown here, so the 120 seconds run regardless of the
        // user's taps.
        return false;
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }
}
