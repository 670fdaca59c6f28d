/*
 * Runs the kiosk's main screen: a content area that swaps between menu and pickup fragments, an
 * advert area that shows either a video surface or an image banner, and a countdown label. Pickup
 * codes arrive from EventBus CodeEvent and MqttEvent messages or from the ActionCallback onMessage
 * path. Each path records a pickUpType and hands the code to the presenter. The presenter's
 * results come back through the BoxDisplayView callbacks, which open success, failure or payment
 * screens. The device, timer and MQTT services start in onCreate and stop in onDestroy, and
 * EventBus delivery happens only between onStart and onStop.
 */
package com.example.diyi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.callback.ActionCallback;
import com.example.diyi.contract.BoxDisplayView;
import com.example.diyi.contract.PickupView;
import com.example.diyi.domain.Box;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.j.fragment.MenuFragment;
import com.example.diyi.j.fragment.PhoneTakeFragment;
import com.example.diyi.j.fragment.PhoneTakeListFragment;
import com.example.diyi.j.fragment.PickUpAgainFragment;
import com.example.diyi.j.fragment.PickUpHelpFragment;
import com.example.diyi.j.fragment.PwdTakeFragment;
import com.example.diyi.j.fragment.QueryPackageFragment;
import com.example.diyi.mac.activity.front.RealNameActivity;
import com.example.diyi.mac.activity.mail.PostPickUpSuccessActivity;
import com.example.diyi.mac.activity.pickup.FrontEnd_ShowPayQRCodeDialog;
import com.example.diyi.mac.activity.pickup.PasswordOvertimeDialog;
import com.example.diyi.mac.activity.pickup.PicUpFailedDialog;
import com.example.diyi.mac.activity.pickup.PicUpSuccessDialog;
import com.example.diyi.mac.base.BaseActivity;
import com.example.diyi.net.response.mail.PostPickUpEntity;
import com.example.diyi.net.response.pickup.ApplyExpressOutByPasswordEntity;
import com.example.diyi.presenter.PickupPresenter;
import com.example.diyi.service.control.ControlCommand;
import com.example.diyi.service.control.DeviceControlService;
import com.example.diyi.service.data.TimeTaskJobService;
import com.example.diyi.service.mqtt.MQTTClientService;
import com.example.diyi.service.mqtt.event.MqttEvent;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.BannerImageLoad;
import com.example.diyi.util.AppUtil;
import com.example.diyi.util.PrefUtil;
import com.example.diyi.util.ScreenUtils;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.app.ActivityStack;
import com.example.diyi.util.app.LoginPrefs;
import com.example.diyi.util.install.ShellUtils;
import com.example.diyi.view.mbanner.Banner;
import com.youth.banner.Transformer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.example.diyi.event.DeviceEvent;

/**
 * 主界面
 */
public class FrontEnd_MainActivity extends BaseActivity<BoxDisplayView, PickupView<BoxDisplayView>> implements BoxDisplayView, SurfaceHolder.Callback, ActionCallback, View.OnTouchListener, ViewPager.OnPageChangeListener {
    /**
     * Created lazily by setMessage and reused for later messages; onDestroy cancels its countdown
     * and drops it.
     */
    private PasswordOvertimeDialog pickUpDialog;//提示信息弹窗
    private TextView timerText;//倒计时文字
    private TextView operationGuidanceText;//操作指南
    private SurfaceView advSurfaceView;//视频播放页面
    private Banner advBanner; //广告条幅
    private SurfaceHolder surfaceHolder;
    /**
     * Seconds left on the idle countdown. It starts at 30, drops by one on each updateTimer tick,
     * and is set back to 60 by any touch-down and by showMenuFragment or showPwdTakeFragment.
     */
    public int countdownSeconds = 30;//倒计时秒数

    /**
     * Time of the last RealNameActivity launch. The CodeEvent handler and handleTouchDown share
     * it, so between them they open that screen at most once every 3000 ms.
     */
    private long lastRealNameTime = 0L;

    /**
     * Set through onFlag; while true, handleTouchDown ignores touches, so the content fragment is
     * neither added nor removed.
     */
    private boolean fragmentSwitchBlocked = false;//禁止切换fragment
    /**
     * Filled in onCreate; handleTouchDown uses it to find the upper three fifths of the screen.
     */
    private int screenHeight = 0;
    /**
     * Source of the pickup being checked (0, 1000, 1007, 1008, 1009 or 1010). It is set just
     * before each checkPickup or showError call and read back by showBox and showOrderDetail to
     * label the take type.
     */
    private int pickUpType = 0;//取件方式

    @Override
    public PickupView<BoxDisplayView> createPresenter() {
        return new PickupPresenter(context);
    }

    private void initViews() {
        timerText = (TextView) findViewById(R.id.timer);
        operationGuidanceText = (TextView) findViewById(R.id.tv_operation_guidance);
        advSurfaceView = (SurfaceView) findViewById(R.id.sf_adv);
        advBanner = (Banner) findViewById(R.id.img_adv);
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_main);
        ActivityStack.getInstance().pushActivity(this);

        // Views must be looked up before initBanner, which configures advSurfaceView and advBanner
        // and would otherwise hit null references.
        initViews();
        initBanner();
        startServices();
        getPresenter().showStart();
        //取得屏幕高度
        screenHeight = ScreenUtils.getScreenHeight(FrontEnd_MainActivity.this);
        getPresenter().showFinish();
        //获取是否可以root
        if ("false".equals(PrefUtil.getString(this, "IsAppRoot", "false"))) {
            boolean root = ShellUtils.isRoot();
            if (root) {
                PrefUtil.putString(this, "IsAppRoot", "true");
            }
        }
    }
    /**
     * 初始化：条幅，视频播放
     */
    public void initBanner() {
        // The holder callback routes surface creation to the presenter's clearInput and
        // destruction to resetInput.
        surfaceHolder = advSurfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);

        //设置图片加载器
        advBanner.setBannerStyle(0);
        advBanner.setImageLoader(new BannerImageLoad());
        // Swiping is disabled, so the banner advances only by autoplay, every 10 s until showList
        // supplies another interval; each page change reaches onPageSelected.
        advBanner.setViewPagerIsScroll(false);
        advBanner.setBannerAnimation(Transformer.ScaleInOut);
        advBanner.isAutoPlay(true);
        advBanner.setDelayTime(10 * 1000);
        advBanner.setOnPageChangeListener(this);
    }


    public void startServices() {
        //App启动的service
        startService(new Intent(this, DeviceControlService.class));
        startService(new Intent(this, TimeTaskJobService.class));
        startService(new Intent(this, MQTTClientService.class));
    }

    public void stopServices() {
        stopService(new Intent(this, DeviceControlService.class));
        stopService(new Intent(this, TimeTaskJobService.class));
        stopService(new Intent(this, MQTTClientService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the services started in onCreate and finishes every other activity on
        // ActivityStack except this class.
        stopServices();
        ActivityStack.getInstance().finishAllExcept(FrontEnd_MainActivity.class);
        if (pickUpDialog != null) {
            pickUpDialog.cancelCountdown();
            pickUpDialog = null;
        }
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    @Override
    public void showList(List<String> imgUrlList, int intervalSeconds) {
        //间隔播放的间隔
        if (intervalSeconds <= 0) {
            advBanner.setDelayTime(10 * 1000);//图片播放间隔
        } else {
            advBanner.setDelayTime(intervalSeconds * 1000);//图片播放间隔
        }
        advBanner.setImages(imgUrlList);//添加数据源
        advBanner.start();//启动
    }

    @Override
    public void onFlag(boolean isbool) {
        fragmentSwitchBlocked = isbool;
    }

    /**
     * 展示小广告
     *
     * @param showIndex 0-视频，其他-图片
     */
    @Override
    public void setSelected(int showIndex) {
        // Only one advert view is visible at a time: 0 shows the video and hides the banner with
        // GONE, and any other value does the reverse.
        if (showIndex == 0) {
            //视频
            advBanner.setVisibility(View.GONE);
            if (advSurfaceView.getVisibility() != View.VISIBLE) {
                advSurfaceView.setVisibility(View.VISIBLE);
            }
        } else {
            //图片
            advSurfaceView.setVisibility(View.GONE);
            if (advBanner.getVisibility() != View.VISIBLE) {
                advBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int updateTimer(int keyCode) {
        // The label is red while MenuFragment fills the content area and dark otherwise, rechecked
        // on every call.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (fragment instanceof MenuFragment) {
            timerText.setTextColor(Color.parseColor("#E1251B"));
        } else {
            timerText.setTextColor(Color.parseColor("#141F33"));
        }
        // -2 swaps the countdown for the guidance text and -1 swaps back. Any other code is a
        // tick: with countdownSeconds at 60, the label becomes "59s" and 59 is returned.
        if (keyCode == -2) {
            timerText.setVisibility(View.GONE);
            operationGuidanceText.setVisibility(View.VISIBLE);
        } else if (keyCode == -1) {
            timerText.setVisibility(View.VISIBLE);
            operationGuidanceText.setVisibility(View.GONE);
        } else {
            countdownSeconds--;
            timerText.setText(countdownSeconds + "s");
        }
        return countdownSeconds;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 matches the payment QR screen started in showApplyResult. Only result
        // code 100 with a non-empty password extra passes that password to the presenter's
        // showHint.
        if (requestCode == 1000 && resultCode == 100) {
            if (data != null && !"".equals(data.getStringExtra("password"))) {
                String text = data.getStringExtra("password");
                getPresenter().showHint(text);
            }
        }
    }

    //触摸按下时重置倒计时
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before any child view sees the event, so a finger going down anywhere, fragments
        // included, restarts the idle countdown at 60.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
            countdownSeconds = 60;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setMessage(String str) {
        if (pickUpDialog == null) {
            pickUpDialog = new PasswordOvertimeDialog(context);
        }
        pickUpDialog.showWithMessage(str);
    }

    @Override
    public void showBox(Box box, String expressId, String stationId) {
        // The take-type text comes from pickUpType, the source of the most recent check, not from
        // the box.
        Intent i = new Intent(context, PicUpSuccessDialog.class);
        i.putExtra("box", box);
        i.putExtra("orderId", expressId);
        i.putExtra("operator", stationId);
        i.putExtra("takeType", getTakeTypeText(pickUpType));
        startActivity(i);
    }

    /**
     * 取件失败：显示结果对话框
     */
    @Override
    public void showBoxInfo(int result, String error, String pickUpCode, int boxNum, String orderId, String stationId) {
        // Extra keys differ from the parameter names: error is sent as "password" and pickUpCode
        // as "preSendOrderId".
        Intent i = new Intent(context, PicUpFailedDialog.class);
        i.putExtra("resultType", result);
        i.putExtra("boxNo", boxNum);
        i.putExtra("orderId", orderId);
        i.putExtra("operator", stationId);
        i.putExtra("password", error);
        i.putExtra("preSendOrderId", pickUpCode);
        startActivity(i);
    }

    @Override
    public void showOrderDetail(String expressId, String pickUserPhone, String pickUserName, long pickUpTime, int takeType, String stationId, String stationName, String boxNo, String preSendOrderId) {
        // Posts command 1002 on EventBus, carrying the label derived from the pickUpType field
        // alongside the numeric takeType parameter.
        EventBus.getDefault().post(new ControlCommand(1002, expressId, pickUserPhone, pickUserName, stationId, stationName, boxNo, pickUpTime, getTakeTypeText(pickUpType), takeType, preSendOrderId));

    }

    @Override
    public void showApplyResult(String password, ApplyExpressOutByPasswordEntity applyEntity) {
        Intent i = new Intent(this, FrontEnd_ShowPayQRCodeDialog.class);
        i.putExtra("PayInfo", applyEntity);
        i.putExtra("password", password);
        // Started for a result with request code 1000, so onActivityResult can pick up the
        // returned password.
        startActivityForResult(i, 1000);
    }

    @Override
    public void showPickUpResult(PostPickUpEntity info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PickUpInfo", info);
        ActivityNavigator.start(this, PostPickUpSuccessActivity.class, bundle);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The test reduces to "no valid session, or a blank last message"; when it holds, a fresh
        // menu fragment replaces whatever is shown.
        if (!BaseApplication.getInstance().isSessionValid() || (BaseApplication.getInstance().isSessionValid() && StringUtils.isBlank(BaseApplication.getInstance().getLastMessage()))) {
            showMenuFragment();
        }
        LoginPrefs.saveLoginStatus(this, false, System.currentTimeMillis());
        // Pairs with the unregister in onStop, so the @Subscribe handlers receive events only
        // while the activity is started.
        EventBus.getDefault().register(context);
        // Runs on every start but acts only when the keep-alive flag is set.
        restartAfterBoot();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent event) {
        if (event != null) {
            if (event.getCode() == 1000 && !"".equals(event.getPayload())) {
                // Same session test as onStart. When it holds, the payload is checked as a typed
                // pickup code (type 0); otherwise RealNameActivity opens, throttled through
                // lastRealNameTime.
                if (!BaseApplication.getInstance().isSessionValid() || (BaseApplication.getInstance().isSessionValid() && StringUtils.isBlank(BaseApplication.getInstance().getLastMessage()))) {
                    //取件码
                    pickUpType = 0;
                    getPresenter().checkPickup(event.getPayload(), "", true, 0,"");
                } else {
                    long curTime = System.currentTimeMillis();
                    // A second event 1200 ms after the last launch gives 1200 < 3000 and is
                    // dropped.
                    if (curTime - lastRealNameTime >= 3000L) {
                        lastRealNameTime = curTime;
                        startActivity(new Intent(context, RealNameActivity.class));
                    }
                }
            } else if (event.getCode() == 1003) {
                getPresenter().showHint(event.getPayload());
            } else if (event.getCode() == 1004) {
                // Clearing keep-alive here means restartAfterBoot will not act on it afterwards.
                BaseApplication.getInstance().setKeepAlive(false);
                getPresenter().resumeVideo();
                getPresenter().showKeyboard();
            } else if (event.getCode() == 1006) {
                showNotice(0, getString(R.string.update_restart));
            } else if (event.getCode() == 1007) {
                // The notice is shown and the app restarted 5000 ms later only when the
                // application does not report recent activity; otherwise the event is ignored.
                if (!BaseApplication.getInstance().isRecentlyActive()) {
                    String desc = event.getPayload();
                    showNotice(0, desc);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppUtil.restart(context);
                        }
                    }, 5000);
                }
            } else if (event.getCode() == 1008) {
                // Only the exact payload "true" resumes video; any other value pauses it.
                if ("true".equals(event.getPayload())) {
                    getPresenter().resumeVideo();
                } else {
                    getPresenter().pauseVideo();
                }
            } else if (event.getCode() == 1009) {
                showPwdTakeFragment();
            }
        }
    }

    //显示输码取件页面
    public void showPwdTakeFragment() {
        countdownSeconds = 60;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment currentFragment = fm.findFragmentById(R.id.fl_content);
        // An empty container gets the fragment added, and a container already showing
        // PwdTakeFragment or PhoneTakeListFragment is left alone. Anything else is replaced. Video
        // is resumed in every case.
        if (currentFragment == null) {
            ft.add(R.id.fl_content, new PwdTakeFragment(), "PwdTakeFragment").commit();
        } else {
            if (!(currentFragment instanceof PwdTakeFragment) && !(currentFragment instanceof PhoneTakeListFragment)) {
                ft.replace(R.id.fl_content, new PwdTakeFragment(), "PwdTakeFragment").commit();
            }
        }
        getPresenter().resumeVideo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MqttEvent event) {
        if (event != null) {
            if (event.getCode() == 1000 && !"".equals(event.getPayload())) {
                //取件
                if (!BaseApplication.getInstance().isSessionValid() || (BaseApplication.getInstance().isSessionValid() && StringUtils.isBlank(BaseApplication.getInstance().getLastMessage()))) {
                    pickUpType = 1000;
                    getPresenter().checkPickup(event.getPayload(), "", true, 1000,"");
                }
                return;
            } else if (event.getCode() == 1007 && !"".equals(event.getPayload())) {
                //远程取件
                String[] strings = event.getPayload().split(",");
                if (strings.length < 2) {
                    return;
                }
                pickUpType = 1007;
                getPresenter().checkPickup(strings[0], strings[1], true, 1007,"");
                return;
            } else if (event.getCode() == 1008 && !"".equals(event.getPayload())) {
                //远程取件
                String[] strings = event.getPayload().split(",");
                if (strings.length < 4) {
                    return;
                }
                pickUpType = 1008;
                if (strings[2].equals("1")) {
                    getPresenter().checkPickup(strings[0], strings[1], true, 1008,strings[3]);
                } else {
                    getPresenter().checkPickup(strings[0], strings[1], false, 1008,strings[3]);
                }
            } else if (event.getCode() == 1009 && !"".equals(event.getPayload())) {
                //手机号取件
                String[] strings = event.getPayload().split(",");
                if (strings.length < 2) {
                    return;
                }
                pickUpType = 1009;
                getPresenter().checkPickup(strings[0], strings[1], true, 1009,"");
                return;
            } else if (event.getCode() == 1010 && !"".equals(event.getPayload())) {
                // The first comma-separated field goes to showError. 1010 has no case in
                // getTakeTypeText, so any later label falls back to the default input-code text.
                String[] strings = event.getPayload().split(",");
                if (strings.length < 1) {
                    return;
                }
                pickUpType = 1010;
                getPresenter().showError(strings[0]);
            }
        }
    }

    public void restartAfterBoot() {
        if (BaseApplication.getInstance().isKeepAlive()) {
            // The flag is cleared before the delayed post, so one set flag yields one resume;
            // after 3000 ms the presenter resumes video and shows the keyboard.
            BaseApplication.getInstance().setKeepAlive(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPresenter().resumeVideo();
                    getPresenter().showKeyboard();
                }
            }, 3000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back-key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 禁用返回键
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        getPresenter().clearInput();
    }
    @Override
    public void onMessage(String event) {
        pickUpType = 0;
        // Unlike the CodeEvent path, this callback checks the code as type 0 without testing the
        // session state.
        getPresenter().checkPickup(event, "", true, 0,"");
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Every banner page change dismisses the presenter's dialog.
        getPresenter().dismissDialog();
    }

    public void showMenuFragment() {
        // A new MenuFragment is always installed, replacing the current fragment even when it is
        // already a MenuFragment, and the countdown restarts at 60.
        countdownSeconds = 60;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment currentFragment = fm.findFragmentById(R.id.fl_content);
        if (currentFragment == null) {
            //当fragment为空，跳转到Menu页面
            ft.add(R.id.fl_content, new MenuFragment(), "MenuFragment").commit();
        } else {
            ft.replace(R.id.fl_content, new MenuFragment(), "MenuFragment").commit();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        getPresenter().resetInput();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent deviceEvent) {
        getPresenter().showEvent(deviceEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the presenter's tryAcquire returns true, the touch is consumed unhandled. Otherwise
        // it is handled and the presenter gets 1000 * 1 / 5 = 200 ms via postDelayed.
        if (getPresenter().tryAcquire()) {
            return true;
        }
        handleTouchDown(event);
        getPresenter().postDelayed(1000 * 1 / 5);
        return true;
    }

    public void handleTouchDown(MotionEvent event) {
        // Only ACTION_DOWN counts: moves, ups and pointer-downs are ignored, as is every touch
        // while fragmentSwitchBlocked is set.
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (fragmentSwitchBlocked) {
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment currentFragment = fm.findFragmentById(R.id.fl_content);
            // With an empty container and no valid session, the menu is added. With a valid
            // session, RealNameActivity opens instead, at most once per 3000 ms, after the last
            // message and status text are cleared.
            if (currentFragment == null) {
                if (!BaseApplication.getInstance().isSessionValid()) {
                    //当fragment为空，跳转到Menu页面
                    countdownSeconds = 60;
                    ft.add(R.id.fl_content, new MenuFragment(), "MenuFragment").commit();
                    return;
                }
                long curTime = System.currentTimeMillis();
                if (curTime - lastRealNameTime >= 3000L) {
                    BaseApplication.getInstance().setLastMessage("", 2);
                    BaseApplication.getInstance().setStatusText("");
                    lastRealNameTime = curTime;
                    startActivity(new Intent(context, RealNameActivity.class));
                }
                return;
            }
            // Multiplication comes first: with screenHeight 1920, the limit is 5760 / 5 = 1152, so
            // only touches above y = 1152 can dismiss a fragment.
            if (event.getY() < screenHeight * 3 / 5) {
                // The six listed pickup pages stay on screen. Any other fragment, such as
                // MenuFragment, is removed when there is no valid session or the last message is
                // non-blank.
                if (!(currentFragment instanceof QueryPackageFragment) && !(currentFragment instanceof PwdTakeFragment)
                        && !(currentFragment instanceof PickUpHelpFragment) && !(currentFragment instanceof PhoneTakeFragment)
                        && !(currentFragment instanceof PickUpAgainFragment) && !(currentFragment instanceof PhoneTakeListFragment)) {
                    if (!BaseApplication.getInstance().isSessionValid() || !StringUtils.isBlank(BaseApplication.getInstance().getLastMessage())) {
                        ft.remove(currentFragment).commit();
                    }
                }
            }
        }
    }

    /**
     * 取件方式
     */
    public String getTakeTypeText(int type) {
        // Codes with no case, 1010 included, keep the default input-code label; 1007 and 1008
        // share the remote label.
        String takeType = "用户输码取件";
        switch (type) {
            case 0:
                takeType = "用户输码取件";
                break;
            case 1007:
                takeType = "远程取件";
                break;
            case 1008:
                takeType = "远程取件";
                break;
            case 1000:
                takeType = "用户微信扫码取件";
                break;
            case 1009:
                takeType = "手机号取件";
                break;
        }
        return takeType;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches from views this listener is attached to get the same throttled handling and are
        // always reported as consumed.
        onTouchEvent(event);
        return true;
    }

}
