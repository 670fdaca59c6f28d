/*
 * Drives the box-open step of a deposit. It reads the phone, box number and pre-deposit order id
 * from the intent, shows where the cell is, and plays direction and close-door voice hints. One
 * second later it posts an open command tagged with logTag. Matching DeviceEvents report open
 * results (type 0), which are logged, and close checks (type 1): a result of "1" confirms the
 * deposit through the presenter, and anything else schedules another timed command. The
 * ConfirmView callback showConfirm hands the same three extras to StorageConfirmActivity and
 * closes this screen.
 */
package com.example.diyi.mac.activity.storage;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.deposit.v1.ConfirmPresenter;
import com.example.diyi.deposit.v1.ConfirmView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.presenter.storage.DepositConfirmPresenter;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.storage.DepositConfirmEntity;
import com.example.diyi.util.ActivityNavigator;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 格口开启成功
 */
public class StorageOpenSuccessActivity extends BaseTimeClockActivity<ConfirmView, ConfirmPresenter<ConfirmView>> implements ConfirmView, View.OnClickListener {

    private Box box;
    private int boxNum;
    private String mobile="";
    private long preDepositOrderId;
    private String logTag="StorageOpenSuccessActivity";//唯一标记

    private TextView boxNumText, boxNumDetailsText;
    private TextView deskText, titleText;
    private TextView stateTipsText;//箱门状态提示

    //格口位置
    private LinearLayout lookRightLayout, lookLeftLayout;
    private LinearLayout boxUnopenLayout;//格口未开（重新开箱）

    //语音提示
    private ArrayList<String> hintQueue = new ArrayList<String>();
    private MediaPlayer mediaPlayer;

    /**
     * 定时处理
     */
    private void scheduleAutoOpen() {
        // Each call queues one TIME_AUTO_OPEN message one second ahead, which the handler turns
        // into openBox(1). A failed close check calls this again, so the command repeats until a
        // close result of "1" arrives or onDestroy clears the queue.
        timeoutHandler.sendEmptyMessageDelayed(TIME_AUTO_OPEN, 1000);
    }

    /**
     * 延时开箱
     */
    private static final int TIME_AUTO_OPEN = 1000;
    /**
     * Bound to the thread that created the activity. onDestroy removes its pending messages and
     * nulls the field, so no queued open fires after the screen is gone.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME_AUTO_OPEN) {
                openBox(1);
            }
        }
    };

    /**
     * 初始化界面
     */
    private void initView() {
        mobile = getIntent().getStringExtra("Mobile");
        boxNum = getIntent().getIntExtra("BoxNum", -1);
        preDepositOrderId = getIntent().getLongExtra("PreDepositOrderId", 0);
        // May be null. showOpenInfo and openBox then return without acting, and the reopen row
        // shows t_select_no_box.
        box = BoxFacade.getBox(this,boxNum);

        findViewById(R.id.ll_back).setVisibility(View.GONE);

        boxUnopenLayout = (LinearLayout) findViewById(R.id.ll_box_unopen);
        boxUnopenLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText("放入物品");

        boxNumText = (TextView) findViewById(R.id.tvBoxNum);
        boxNumDetailsText = (TextView) findViewById(R.id.tvBoxNumDetails);
        deskText = (TextView) findViewById(R.id.tv_desk);

        lookRightLayout = (LinearLayout) findViewById(R.id.ll_look_right);
        lookLeftLayout = (LinearLayout) findViewById(R.id.ll_look_left);
        stateTipsText = (TextView) findViewById(R.id.tv_boxstate_tips);
        findViewById(R.id.btn_confirm_storage).setOnClickListener(this);
    }

    /**
     * 开箱结果
     */
    private void showOpenInfo() {
        if (box == null) return;
        String deviceName = SettingsStore.getSetting(context, context.getString(R.string.device_name));

        boxNumText.setText(box.getDeskBoxNum() + getString(R.string.p_pick_up_success_3));
        boxNumDetailsText.setText(getString(R.string.l_p_left_bracket) +
                deviceName + getString(R.string.l_p_bar) + box.getDeskNo()
                + getString(R.string.l_p_bar) + box.getDeskBoxNum() + getString(R.string.l_p_right_bracket));

        int triadTotal = BoxFacade.getBoxTotal(context);
        // playBoxHints reads box, so it is called only after the null check above.
        playBoxHints();
        // deskAB 2 is the main cabinet, with both direction hints hidden; 1 and 0 are the right
        // and left sub-cabinets, and other values leave the labels unchanged. The sub-cabinet
        // number is the distance between deskNo and the box total, so deskNo 1 with a total of 3
        // shows 2.
        switch (box.getDeskAB()) {//显示箱门状态
            case 2:
                stateTipsText.setText("箱门已打开，请将物品放入并关门");
                deskText.setText(getString(R.string.pm_main_cabinet));
                lookRightLayout.setVisibility(View.GONE);
                lookLeftLayout.setVisibility(View.GONE);
                break;
            case 1:
                stateTipsText.setText("右侧箱门已打开，请将物品放入并关门");
                deskText.setText(getString(R.string.pm_right) + Math.abs(box.getDeskNo() - triadTotal) + getString(R.string.pm_sub_cabinet));
                lookLeftLayout.setVisibility(View.GONE);
                break;
            case 0:
                stateTipsText.setText("左侧箱门已打开，请将物品放入并关门");
                deskText.setText(getString(R.string.pm_left) + Math.abs(box.getDeskNo() - triadTotal) + getString(R.string.pm_sub_cabinet));
                lookRightLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 打开格口
     */
    private void openBox(int openType) {
        if (box == null) return;
        // openType is forwarded as the command's third argument: the timer sends 1 and the reopen
        // row sends 0.
        EventBus.getDefault().post(new BoxCommandEvent(1000, logTag, openType,
                box.getDeskNo(), box.getDeskAddressBoxNo()));//A柜-B副柜
    }

    @Override
    public void onClick(View v) {
        if (getPresenter().tryAcquire()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_box_unopen://重新开箱
                if (box==null){
                    showMessageDialog(0,getString(R.string.t_select_no_box));
                    return;
                }
                openBox(0);
                getPresenter().postDelayed(500);
                break;
            case R.id.btn_confirm_storage://手动确认存物成功
                // Confirms without waiting for a close check, using the same confirmDeposit call
                // as the automatic close path.
                LogFacade.updateLog(context, "存物日志", "用户存物(手动确认存物)", "临时单号:"+preDepositOrderId+",用户:"+mobile+",总格口号:"+boxNum);
                getPresenter().confirmDeposit(preDepositOrderId);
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
        setContentView(R.layout.activity_storage_openbox_success);
        EventBus.getDefault().register(this);

        initView();
        showOpenInfo();//箱门显示
        scheduleAutoOpen();//自动开箱
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        timeoutHandler = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        if (event == null || !logTag.equals(event.getTag())) {
            return;//唯一化标记
        }
        String deviceResult  = event.getResult();
        int mode = event.getType();
        // Open results are only logged and, on failure, shown to the user; they do not change the
        // timed open cycle.
        if (mode == 0) {
            if ("0".equals(deviceResult)) {
                LogFacade.updateLog(context, "存物日志", "用户存物(格口未开,再开箱)", "开箱成功,临时单号:"+preDepositOrderId+",用户:"+mobile+",总格口号:"+boxNum);
            } else {//开箱失败
                LogFacade.updateLog(context, "存物日志", "用户存物(格口未开,再开箱)", "开箱异常result:"+deviceResult+",临时单号:"+preDepositOrderId+",用户:"+mobile+",总格口号:"+boxNum);
                showMessageDialog(0, "格口打开失败");//打开失败
            }
        }
        // Checked independently of the type 0 branch. A close result of "1" confirms the deposit;
        // any other result, including null, re-arms the one-second timer.
        if (mode == 1) {//关箱检测
            if ("1".equals(deviceResult)) {
                LogFacade.updateLog(context, "存物日志", "用户存物(关箱,确认存物)", "临时单号:"+preDepositOrderId+",用户:"+mobile+",总格口号:"+boxNum);
                getPresenter().confirmDeposit(preDepositOrderId);//确认存物
            } else {
                scheduleAutoOpen();//再次自动开箱
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTimeout(120);
    }

    @Override
    public boolean shouldResetTimerOnTouch() {
        return false;
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    public void playBoxHints() {
        // Clearing first drops any hints still queued from an earlier call. 0 queues left.wav then
        // s_close.wav, 1 queues right.wav then s_close.wav, and any other value, including the
        // main cabinet's 2, queues only s_close.wav.
        switch (box.getDeskAB()) {//0:左，1:右
            case 0:
                hintQueue.clear();
                hintQueue.add("left.wav");
                hintQueue.add("s_close.wav");
                playNextHint();
                break;
            case 1:
                hintQueue.clear();
                hintQueue.add("right.wav");
                hintQueue.add("s_close.wav");
                playNextHint();
                break;
            default:
                hintQueue.clear();
                hintQueue.add("s_close.wav");
                playNextHint();
                break;
        }
    }

    public void playNextHint() {
        // Plays the head of hintQueue from the hintbox asset folder. The completion listener
        // removes that head and recurses, so the files play in order. Once the queue is empty, the
        // player is reset, released and nulled, so the next call creates a fresh one.
        if (hintQueue.size() > 0) {
            // An IOException while opening or preparing the asset is caught, and this call ends
            // without starting playback or removing the head.
            try {
                //获取到AssetFileDescriptor
                AssetFileDescriptor fileDescriptor = context.getAssets().openFd("hintbox/" + hintQueue.get(0));
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // reset lets the single MediaPlayer take a new data source for each queued file.
                mediaPlayer.reset();
                //获取到文件的长度，起始位
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (hintQueue.size()>0){
                            hintQueue.remove(0);
                        }
                        playNextHint();
                    }
                });
            } catch (IOException e) {
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public ConfirmPresenter<ConfirmView> createPresenter() {
        return new DepositConfirmPresenter(context);
    }

    @Override
    public void showConfirm(DepositConfirmEntity depositConfirmEntity) {
        // The keys Mobile, BoxNum and PreDepositOrderId match the ones StorageConfirmActivity
        // reads in its initView.
        Bundle bundle = new Bundle();
        bundle.putString("Mobile", mobile);
        bundle.putInt("BoxNum", boxNum);
        bundle.putLong("PreDepositOrderId", preDepositOrderId);
        ActivityNavigator.start(this,StorageConfirmActivity.class,bundle);
        finish();
    }
}
