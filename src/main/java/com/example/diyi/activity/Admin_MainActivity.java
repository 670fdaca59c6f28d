/*
 * Shows the back-office home screen. onCreate inflates the layout and then sets the title from a
 * stored short name, loads the background and ten tile icons, and makes this activity the click
 * listener for every tile. onClick dispatches on the view id, and for some tiles it logs through
 * LogFacade before it opens the matching screen with ActivityNavigator. The exit tile sends two
 * stop broadcasts and then logs out. The front-end tile finishes every activity except
 * FrontEnd_MainActivity.
 */
package com.example.diyi.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.activity.compile.BackEnd_CompileLoginActivity;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.app.ActivityStack;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Admin_MainActivity extends BaseAdminActivity implements View.OnClickListener {

    private TextView titleView;

    private ArrayList<View> aList = new ArrayList<View>();


    /**
     * Reads the setting stored under the company_short_name string. A missing value, or the
     * literal text "null", falls back to the generic backend title. Any other value is placed
     * between the welcome and backstage strings.
     */
    private void initTitle() {
        titleView = (TextView) findViewById(R.id.tv_title);
        String companyShortName = SettingsStore.getSetting(this, getString(R.string.company_short_name));
        if ((companyShortName == null) || "null".equals(companyShortName)) {
            titleView.setText(getString(R.string.backend_main_title));
        } else {
            String text = getString(R.string.welcome_to) + companyShortName + getString(R.string.cabinet_management_system_backstage);
            titleView.setText(text);
        }
    }

    private void initBackground() {
        // The background drawable is built from a bitmap decoded straight from resources, and
        // main_bg must exist in the layout or this call throws.
        findViewById(R.id.main_bg).setBackgroundDrawable(
                new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.new_bg)));

        // imgIds and imgResIds are parallel arrays, so entry i of one belongs with entry i of the
        // other: img_system_set gets system_setting, img_dev_debug gets debug, and so on. The loop
        // counts over imgIds.length, so a view id added without a drawable at the same index
        // throws ArrayIndexOutOfBoundsException.
        int imgIds[] = {R.id.img_system_set, R.id.img_dev_debug, R.id.img_desk_open, R.id.img_repair, R.id.img_order, R.id.img_mail, R.id.img_log, R.id.img_box, R.id.img_desk_type, R.id.img_system_info};
        int imgResIds[] = {R.drawable.system_setting, R.drawable.debug, R.drawable.openboxmanager, R.drawable.companyinfo, R.drawable.delieverylog, R.drawable.order_search, R.drawable.opertor_log, R.drawable.boxinfo, R.drawable.boxtype, R.drawable.system_info};

        for (int i = 0; i < imgIds.length; i++) {
            // Picasso loads each drawable resource into its ImageView, and the cast fails if an id
            // in imgIds is not an ImageView.
            Picasso.with(this).load(imgResIds[i]).into((ImageView) findViewById(imgIds[i]));
        }
    }

    /**
     * Every id registered here needs a matching case in onClick; otherwise the click reaches
     * default and does nothing.
     */
    private void initListeners() {
        //系统配置
        findViewById(R.id.ll_system_set).setOnClickListener(this);
        findViewById(R.id.ll_dev_debug).setOnClickListener(this);
        //开箱管理
        findViewById(R.id.ll_desk_open).setOnClickListener(this);
        //维修登录
        findViewById(R.id.ll_repair).setOnClickListener(this);
        //配送记录
        findViewById(R.id.ll_order).setOnClickListener(this);
        //收件查询
        findViewById(R.id.ll_mail).setOnClickListener(this);
        //操作日志
        findViewById(R.id.ll_log).setOnClickListener(this);
        //格口属性
        findViewById(R.id.ll_box).setOnClickListener(this);
        //格口类型
        findViewById(R.id.ll_desk_type).setOnClickListener(this);
        //系统信息
        findViewById(R.id.ll_system_info).setOnClickListener(this);
        //退出系统
        findViewById(R.id.ll_exit_system).setOnClickListener(this);
        findViewById(R.id.toFrontEnd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the system settings, box opening and box attribute entries write a backend log line
        // before they navigate; the other entries just open their screen.
        switch (v.getId()) {
            case R.id.ll_system_set:
                LogFacade.updateLog(this, "后台日志", "页面跳转", "进入系统配置界面");
                ActivityNavigator.start(this, BackEnd_SystemSetActivity.class);
                break;
            case R.id.ll_dev_debug:
                ActivityNavigator.start(this, BackEnd_DeviceDebugActivity.class);
                break;
            case R.id.ll_desk_open:
                LogFacade.updateLog(this, "后台日志", "页面跳转", "进入开箱管理界面");
                ActivityNavigator.start(this, BackEnd_DeviceDebugTestBoardActivitySec.class);
                break;
            case R.id.ll_repair:
                ActivityNavigator.start(this, BackEnd_CompileLoginActivity.class);
                break;
            case R.id.ll_order:
                ActivityNavigator.start(this, BackEnd_DeliveryLog.class);
                break;
            case R.id.ll_mail:
                ActivityNavigator.start(this, BackEnd_CollectLog.class);
                break;
            case R.id.ll_log:
                ActivityNavigator.start(this, BackEnd_OperationLogActivity.class);
                break;
            case R.id.ll_box:
                LogFacade.updateLog(this, "后台日志", "页面跳转", "进入格口属性界面");
                ActivityNavigator.start(this, BackEnd_BoxAtrributeActivity.class);
                break;
            case R.id.ll_desk_type:
                // The desk type screen is opened with "type" set to "modify" in its bundle.
                Bundle bundle = new Bundle();
                bundle.putString("type", "modify");
                ActivityNavigator.start(this, BackEnd_SystemSetDeskTypeActivity.class, bundle);
                break;
            case R.id.ll_system_info:
                ActivityNavigator.start(this, BackEnd_SystemInfoActivity.class);
                break;
            case R.id.ll_exit_system:
                // The broadcasts go out first because logout finishes with exitApp, which tears
                // down the app's activities.
                sendExitBroadcast();
                logout();
                break;
            case R.id.toFrontEnd:
                // Clears the shared status text and last message before it finishes every activity
                // except FrontEnd_MainActivity.
                BaseApplication.getInstance().setStatusText("");
                BaseApplication.getInstance().setLastMessage("", 7);
                ActivityStack.getInstance().finishAllExcept(FrontEnd_MainActivity.class);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_ALT_FOCUSABLE_IM inverts how the window relates to the input method for its
        // focusability, which separates the soft keyboard from this window's focus state.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.activity_back_main);
        // These run after setContentView because each one calls findViewById, which returns null
        // before the layout is inflated.
        initTitle();
        initBackground();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Resets the status text, last message, guest flag and session start on the application
     * object, then hands this activity to exitApp on the activity stack.
     */
    public void logout() {
        BaseApplication.getInstance().setStatusText("");
        BaseApplication.getInstance().setLastMessage("", 11);
        BaseApplication.getInstance().setGuest(false);
        BaseApplication.getInstance().updateSessionStart(false);
        ActivityStack.getInstance().exitApp(this);
    }

    /**
     * Sends two broadcasts to any receivers registered for those actions. The first uses action
     * "from_com.example.diyi" with a "content" extra of "exit". The second uses NDJ_APP_STOP with
     * no extras.
     */
    public void sendExitBroadcast() {
        Intent intent = new Intent("from_com.example.diyi");
        intent.putExtra("content", "exit");
        sendBroadcast(intent);
        intent = new Intent("android.intent.action.NDJ_APP_STOP");
        sendBroadcast(intent);
    }
}
