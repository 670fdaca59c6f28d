/*
 * Lets an admin open single compartments of a locker, one sub-cabinet at a time, on a clickable
 * VisualDevice grid, while a background thread keeps polling the door states of the sub-cabinet on
 * screen. onCreate runs initData (which loads the box groups and builds the grid), then initViews,
 * then starts pollThread. Open requests (type 0) and status queries (type 2) go out as
 * BoxCommandEvents tagged with logTag, and onEvent takes the matching DeviceEvent replies. The
 * opening flag pauses polling during paging and while paused, canOpen lets one open command be in
 * flight at a time, and the persisted open count caps successful opens at three.
 */
package com.example.diyi.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.DeskConfigFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.PrefUtil;
import com.example.diyi.util.SubCabinetFormatter;
import com.example.diyi.view.VisualDevice;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackEnd_BoxOpenManageActivity extends BaseAdminActivity implements View.OnClickListener {

    private VisualDevice visualDevice;
    /**
     * The boxes of the sub-cabinet now shown; paging refills this list in place rather than
     * replacing it.
     */
    private ArrayList<Box> boxes;
    private ArrayList<DeskConfig> deskConfigs;
    private Context context;
    private Button backBtn;//返回

    /**
     * Tag on every BoxCommandEvent this screen posts; onEvent drops any DeviceEvent whose tag
     * differs.
     */
    private String logTag = "BoxOpenManageActivity";

    /**
     * Zero-based index into allBoxPages; the sub-cabinet number sent in commands and shown in the
     * title is pageIndex + 1.
     */
    private int pageIndex;//当前副柜下标

    private TextView deskNoView;//箱柜页
    private LinearLayout boxContainer;//显示的主要界面
    private Button goUpBtn, goNextBtn;

    /**
     * Set by paging and onPause, cleared by handler message 1 and onResume; the poll thread reads
     * it on each pass.
     */
    private boolean opening = false;//为true时暂停轮询箱门状态

    /**
     * Loaded from the OPEN_BOX_NUM preference in initViews and written back after each successful
     * open, so the count carries over between visits; clicks are refused once it reaches 3.
     */
    private int openBoxCount = 0;//开箱数量
    /**
     * One list of boxes per sub-cabinet, in the order BoxFacade.getBoxGroups returns them;
     * pageIndex picks the entry.
     */
    private ArrayList<ArrayList<Box>> allBoxPages = new ArrayList<ArrayList<Box>>();
    private int selectedCount = 0;

    @Override
    protected void initData(Bundle extras) {
    }

    private void initViews() {
        // The default "0" covers a first run; a stored value that is not an integer would throw
        // here.
        openBoxCount = Integer.valueOf(PrefUtil.getString(this, "OPEN_BOX_NUM", "0"));
        goUpBtn = (Button) findViewById(R.id.btn_debug_go_up);
        goUpBtn.setOnClickListener(this);
        goNextBtn = (Button) findViewById(R.id.btn_debug_go_next);
        goNextBtn.setOnClickListener(this);
        deskNoView = (TextView) findViewById(R.id.tv_deskno);
        // For pageIndex 0 this is SubCabinetFormatter.format(1) followed by the sub-cabinet label.
        String deskNo = SubCabinetFormatter.format(pageIndex + 1) + getString(R.string.m_sub_cabinet);
        deskNoView.setText(deskNo);
        backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    /**
     * Loads the box groups and desk configs, fills boxes with page 0 and builds the grid inside
     * ll_show_box; with no desk config it shows a prompt, schedules message 2 to close the screen
     * after two seconds, and returns before any grid exists.
     */
    private void initData() {
        context = this;
        boxes = new ArrayList<Box>();

        boxContainer = (LinearLayout) findViewById(R.id.ll_show_box);
        allBoxPages = BoxFacade.getBoxGroups(getApplicationContext());
        deskConfigs = DeskConfigFacade.getDeskConfigs(getApplicationContext());
        // With configs present but no box groups, boxes stays empty and an empty grid is still
        // built.
        if (deskConfigs != null && deskConfigs.size() > 0) {
            if (allBoxPages.size() > 0) {
                boxes.addAll(allBoxPages.get(pageIndex));
            }
        } else {
            showMessageDialog(1, getString(R.string.please_setting_sub_cabinet));
            handler.sendEmptyMessageDelayed(2, 2000);

            return;
        }
        WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        manager.getDefaultDisplay().getMetrics(metrics);

        // A third of the screen width and four fifths of its height; a 1080 x 1920 pixel screen
        // gives a 360 x 1536 grid.
        int width = (int) (metrics.widthPixels * 1 / 3 + 0.5);
        int height = metrics.heightPixels * 4 / 5;
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        layout.setLayoutParams(params);
        visualDevice = new VisualDevice(this, width, height, boxes, 2, 1).setClickListener(new VisualDevice.BoxClickListener() {

            @Override
            public void onBoxSelected(int index) {
                // The grid reports a 1-based index, so index 1 maps to boxes.get(0); anything
                // outside 1..size is ignored.
                if (index > 0 && index <= boxes.size()) {

                    // 判断是否占用、是否锁定
                    int isUsed = boxes.get(index - 1).getOccupy();//是否已占用
                    int locked = boxes.get(index - 1).getLocked();//是否锁住
                    if (isUsed == 1 || locked == 1) {
                        showMessageDialog(0, getString(R.string.open_box_state_not));
                    } else {
                        // canOpen stays false until onEvent gets the type-0 reply, so a further
                        // click while a command is in flight does nothing and shows no message.
                        if (canOpen) {
                            canOpen = false;
                            // A refused click restores canOpen at once, since no command was sent
                            // and no reply will come.
                            if (openBoxCount < 3) {
                                // Type 0 is the open request, answered in the command == 0 branch
                                // of onEvent; the box is addressed by desk number and in-desk box
                                // number.
                                BoxCommandEvent boxCommandEvent = new BoxCommandEvent(1000, logTag, 0,
                                        boxes.get(index - 1).getDeskNo(),
                                        boxes.get(index - 1).getDeskAddressBoxNo());
                                EventBus.getDefault().post(boxCommandEvent);

                                BaseApplication.getInstance().getAccount();
                            } else {
                                canOpen = true;
                                showMessageDialog(0, getString(R.string.open_box_count_no));
                            }
                        }

                    }
                }
            }
        });
        layout.addView(visualDevice);
        boxContainer.addView(layout);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_debug_go_up://副柜减

                // 判断是否有选中格口
                if (selectedCount > 0) {
                    Toast.makeText(context, getString(R.string.matching_grid1),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Going back needs a page before the current one and a non-empty allBoxPages;
                // otherwise the first-sub-cabinet toast shows.
                if (pageIndex != 0 && (allBoxPages.size() > 0)) {
                    pageIndex--;
                    // The Box objects added here are the ones held in allBoxPages, so clearing
                    // their open flags below also resets the stored page.
                    boxes.clear();
                    boxes.addAll(allBoxPages.get(pageIndex));
                    for (int z = 0; z < boxes.size(); z++) {
                        boxes.get(z).setOpen(0);
                    }
                    visualDevice.updateBoxes(this, boxes).setDisplayModes(2, 1);
                    String deskNo = SubCabinetFormatter.format(pageIndex + 1) + getString(R.string.m_sub_cabinet);
                    deskNoView.setText(deskNo);
                    refreshPage();
                    // Polling pauses for 500 ms while the page switches; if it is already paused,
                    // no second resume message is queued.
                    if (!opening) {
                        opening = true; //防止多次点击此按钮
                        handler.sendEmptyMessageDelayed(1, 500);//延迟500毫秒恢复轮询
                    }
                } else {
                    Toast.makeText(context, getString(R.string.first_sub_cabinet),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_debug_go_next://副柜加
                // 判断是否有选中格口
                if (selectedCount > 0) {

                    Toast.makeText(context, getString(R.string.matching_grid1),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // For an empty allBoxPages, size() - 1 is -1, so the first test passes and only
                // the size check routes to the last-sub-cabinet toast.
                if (pageIndex != allBoxPages.size() - 1
                        && (allBoxPages.size() > 0)) {
                    pageIndex++;
                    boxes.clear();
                    boxes.addAll(allBoxPages.get(pageIndex));
                    for (int z = 0; z < boxes.size(); z++) {
                        boxes.get(z).setOpen(0);
                    }
                    visualDevice.updateBoxes(this, boxes).setDisplayModes(2, 1);
                    String deskNo = SubCabinetFormatter.format(pageIndex + 1) + getString(R.string.m_sub_cabinet);
                    deskNoView.setText(deskNo);
                    refreshPage();
                    if (!opening) {
                        opening = true;
                        handler.sendEmptyMessageDelayed(1, 500);
                    }
                } else {
                    Toast.makeText(context, getString(R.string.last_sub_cabinet),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.backBtn:
                // Returns to FrontEnd_DelivererManagementActivity and closes this screen.
                ActivityNavigator.start(this, FrontEnd_DelivererManagementActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    private void refreshPage() {

    }

    /**
     * Loop condition of pollThread; cleared in onDestroy and when the thread is interrupted while
     * waiting.
     */
    private boolean running = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        setContentView(R.layout.activity_layout_box_open_manage);
        // Registered before the poll thread starts, so replies to its first status query can reach
        // onEvent.
        EventBus.getDefault().register(this);
        initData();
        initViews();
        // The thread starts even when initData found no desk config, and runs until onDestroy
        // interrupts it.
        pollThread.start();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (visualDevice != null) {
            visualDevice.release();
            visualDevice = null;
        }

        super.onDestroy();
        boxes = null;
        deskConfigs = null;
        allBoxPages = null;
        // interrupt wakes the thread from wait, whose catch clears running; setting running here
        // as well ends a thread that is between waits.
        pollThread.interrupt();
        running = false;
    }

    private boolean canOpen = true;//防止重复发送开箱指令
    /**
     * Message 1 ends a paging pause of the poll; message 2 closes the screen after the
     * missing-config prompt.
     */
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    opening = false;
                    break;
                case 2:
                    finish();
                    break;
            }
        }

    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {

        if (event == null || !(logTag.equals(event.getTag()))) return;

        String roleID = BaseApplication.getInstance().getRoleName();
        String role = BaseApplication.getInstance().getAccount();
        String result = event.getResult(); //开箱能否成功的结果
        int command = event.getType();
        int delNo = event.getDeskNo();
        int boxNo = event.getBoxNo();
        if (command == 0) {// 开箱
            // Any open reply, success or failure, restores canOpen so the next click can send a
            // command.
            canOpen = true;
            // Only a "0" result for the sub-cabinet now shown counts as success; any other result,
            // or a reply naming another sub-cabinet, takes the failure branch.
            if (result.equals("0") && delNo == pageIndex + 1) {
                for (int grid = 0; grid < boxes.size(); grid++) {
                    // The reply names the box by its in-desk address number, so that number, not
                    // the list position, picks the box marked open.
                    if (boxes.get(grid).getDeskAddressBoxNo() == boxNo) {
                        boxes.get(grid).setOpen(1);
                    }
                }
                visualDevice.setBoxList(boxes);
                // Each success raises the persisted count by one; after the third, onBoxSelected
                // refuses further opens.
                openBoxCount++;
                PrefUtil.putString(context, "OPEN_BOX_NUM", openBoxCount + "");
                LogFacade.updateLog(context, "派件日志", "开箱管理", roleID + ":" + role + "开箱成功，副柜:" + delNo
                        + "格口:" + boxNo);
            } else {
                showMessageDialog(0, getString(R.string.t_p_open_box_fail));
                LogFacade.updateLog(context, "派件日志", "开箱管理", roleID + ":" + role + "开箱失败，副柜:" + delNo
                        + "格口:" + boxNo);
            }
        } else if (command == 2) {//查询指定箱柜
            // Results "-3" and "-2" are dropped, and the grid keeps its last states.
            if ("-3".equals(result) || "-2".equals(result)) {
                return;
            } else {
                // The status string is split into single-character entries; with 30 or more
                // entries, each box reads the entry at its address number minus one, so box 5
                // reads box[4], where "0" marks it open and any other character closed.
                String[] box = result.toString().trim().split("");
                if (box.length < 30) {
                    return;
                }
                for (int i = 0; i < boxes.size(); i++) {
                    int boxd = boxes.get(i).getDeskAddressBoxNo();
                    // Boxes numbered past the last entry keep their current state.
                    if (boxd <= box.length) {
                        if (box[boxd - 1].equals("0")) {
                            boxes.get(i).setOpen(1);
                        } else {
                            boxes.get(i).setOpen(0);
                        }
                    }
                    visualDevice.setBoxList(boxes);
                }

            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the poll from sending queries while the screen is not in front.
        opening = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes polling once the screen is back in front.
        opening = false;
    }

    // 循环查询当前副柜的箱门状态
    private Thread pollThread = new Thread() {

        @Override
        public void run() {
            // Each pass posts a type-2 status query for sub-cabinet pageIndex + 1 with box 0 and
            // then waits 500 ms; while opening is set it only waits 1000 ms and checks again.
            while (running) {
                if (!opening) {
                    BoxCommandEvent boxCommandEvent = new BoxCommandEvent(1000, logTag, 2, pageIndex + 1, 0);
                    EventBus.getDefault().post(boxCommandEvent);

                    try {
                        // wait needs the monitor of the object it is called on, here the thread
                        // itself; an interrupt during the wait ends the loop.
                        synchronized (this) {
                            wait(500L);
                        }
                    } catch (InterruptedException e) {
                        running = false;
                    }
                } else {
                    try {
                        synchronized (this) {
                            wait(1000L);
                        }
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
            }
        }
    };
}
