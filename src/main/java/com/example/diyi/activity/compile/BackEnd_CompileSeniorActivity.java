/*
 * Runs batch matching of slot codes across all desk configurations, with one grid cell per
 * configuration. The start button locks the grid and posts a type-4 command. Each DeviceEvent
 * tagged compile_senior then drives a loop in onEvent: startNextBox and nextDeskAddress choose the
 * next board address, and a type-13 command asks that board for a 32-character code string. Each
 * reply is counted against the configuration's slot total. When the total matches, every slot is
 * written through BoxFacade.updateBox, and the loop ends in stopCompile when no board is left or
 * stop is pressed.
 */
package com.example.diyi.activity.compile;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;
import lib.common.ui.recycler.decoration.GridSpacingDecoration;

import com.brirafen.jd.R;
import com.example.diyi.adapter.CompileResultAdapter;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.DeskConfigFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.vo.CompileResult;
import com.example.diyi.vo.CompileVO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 批量匹配
 */
public class BackEnd_CompileSeniorActivity extends BaseAdminActivity {
    private CompileResultAdapter compileAdapter;//适配器
    private RecyclerView recyclerView;
    private List<CompileVO> compileList = new ArrayList<>();
    /**
     * DeviceEvents whose tag differs from this value are ignored, so replies meant for other
     * screens never enter the loop.
     */
    private String compileTag = "compile_senior";
    /**
     * Index into compileList of the configuration being worked on; it is also the row reselected
     * in the grid after each event.
     */
    private int currentBoxIndex = 0;//当前柜下标
    /**
     * Board addresses start at 1 in initList, so 0 here means no board is waiting for a reply.
     */
    private int currentDeskAddress = 0;//当前板地址
    /**
     * True from start until stopCompile; replies that arrive while it is false are dropped in
     * onEvent.
     */
    private boolean compiling = false;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_end_senior_compile);
        // The list and adapter must exist before the button handlers run, and with no
        // configurations compileAdapter stays null.
        initList();
        //开始匹配
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            // Blocks a second start while a run is active, and blocks any start when there were no
            // configurations to build rows from.
            if (compiling || compileAdapter == null) {
                return;
            }
            LogFacade.updateLog(context, "后台日志", "编码维修", "管理员进行了高级编码匹配");
            compiling = true;
            compileAdapter.setLocked(true);
            // The run begins at the row the user selected, and rows before it are not processed.
            currentBoxIndex = compileAdapter.getSelectedPosition();
            // Only the reply to this command, a DeviceEvent of type 4, starts the first box
            // through startNextBox.
            EventBus.getDefault().post(new BoxCommandEvent(1000, compileTag, 4, 0, 0));
        });
        //停止
        findViewById(R.id.btn_stop).setOnClickListener(v -> {
            if (compileAdapter != null) {
                stopCompile();
            }
        });
        //返回
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DeviceEvent event) {
        // Registration happens at the end of onCreate, so by the time events arrive the adapter
        // and list are already built.
        if ((event == null) || (!compileTag.equals(event.getTag()))) {
            return;
        }
        String result = event.getResult();
        final int status = event.getType();
        // The type-13 branch also requires that the reply's desk number equals currentDeskAddress,
        // which drops answers from any other board.
        if ((status == 4) && compiling) {
            currentDeskAddress = startNextBox();
            if (currentDeskAddress <= 0) {
                currentDeskAddress = 0;
                stopCompile();
            } else {
                EventBus.getDefault().post(new BoxCommandEvent(1000, compileTag, 13, currentDeskAddress, 0));
            }
        } else if ((status == 13) && compiling && (event.getDeskNo() == currentDeskAddress)) {
            //获取格口编码返回结果
            if ("-3".equals(result)) {
                Toast.makeText(BackEnd_CompileSeniorActivity.this, "编码无响应", Toast.LENGTH_SHORT).show();
                // A board that does not respond is asked again, and this repeats until a usable
                // reply arrives or stop is pressed.
                EventBus.getDefault().post(new BoxCommandEvent(1000, compileTag, 13, currentDeskAddress, 0));
                return;
            }
            // Replies shorter than 32 characters are resent like errors; this guarantees that the
            // loop below can read indices 0 to 31.
            if ("-2".equals(result) || "".equals(result) || result.length() < 32) {
                Toast.makeText(BackEnd_CompileSeniorActivity.this, "编码异常", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new BoxCommandEvent(1000, compileTag, 13, currentDeskAddress, 0));
                return;
            }
            //编码成功
            StringBuilder compileConfig = new StringBuilder();
            int nNum = 0;
            // Each '1' at index i records slot i+1; for example, a string starting "1101" followed
            // by zeros gives the config "1,2,4," and nNum 3.
            for (int i = 0; i < 32; i++) {
                char current = result.charAt(i);
                boolean config = "1".equals(String.valueOf(current));
                if (config) {
                    compileConfig.append(i + 1).append(",");
                    nNum++;
                }
            }
            // A single-board configuration is settled by its one reply; multi-board configurations
            // wait for their last board.
            if (compileList.get(currentBoxIndex).boardNum == 1) {
                //单板
                compileList.get(currentBoxIndex).list.get(0).compileNum = nNum;
                compileList.get(currentBoxIndex).list.get(0).isCompiled = true;
                compileList.get(currentBoxIndex).list.get(0).compileConfig = compileConfig.toString();
                //判断总数是否匹配
                if (compileList.get(currentBoxIndex).boxNum == nNum) {
                    //匹配一致
                    compileList.get(currentBoxIndex).compileStatus = 1;
                    //同步到数据库
                    CompileVO compileVO = compileList.get(currentBoxIndex);
                    CompileResult compileResult = compileVO.list.get(0);
                    // split drops the trailing empty entry, so "1,2,4," yields three numbers, one
                    // per slot.
                    String[] boxNoStrArray = compileResult.compileConfig.split(",");
                    int startNo = compileResult.getDeskAddressNo();
                    // The slot number within the configuration is j+1, and the number parsed from
                    // the code string is passed beside it together with the board address.
                    for (int j = 0; j < boxNoStrArray.length; j++) {
                        int boxNo = j + 1;
                        BoxFacade.updateBox(compileVO.deskNo, boxNo, startNo,
                                Integer.parseInt(boxNoStrArray[j]));
                    }
                } else {
                    //匹配不一致
                    compileList.get(currentBoxIndex).compileStatus = 4;
                }
            } else {
                //多板
                int compiled = 0;
                // Records which list entry received this reply; the totals are checked only once
                // the last board in the list has answered.
                int current = 0;
                for (int nIndex = 0; nIndex < compileList.get(currentBoxIndex).list.size(); nIndex++) {
                    if (compileList.get(currentBoxIndex).list.get(nIndex).getDeskAddressNo() == currentDeskAddress) {
                        compileList.get(currentBoxIndex).list.get(nIndex).compileNum = nNum;
                        compileList.get(currentBoxIndex).list.get(nIndex).isCompiled = true;
                        compileList.get(currentBoxIndex).list.get(nIndex).compileConfig = compileConfig.toString();
                        current = nIndex;
                    }
                    // Sums the counts of every board of this configuration, including boards whose
                    // replies have not arrived yet (still 0).
                    compiled = compiled + compileList.get(currentBoxIndex).list.get(nIndex).compileNum;
                }
                //当前编译到最后一板时
                if (current == compileList.get(currentBoxIndex).list.size() - 1) {
                    //判断总数是否匹配
                    if (compiled == compileList.get(currentBoxIndex).boxNum) {
                        //匹配一致
                        compileList.get(currentBoxIndex).compileStatus = 1;
                        //同步到数据库
                        CompileVO compileVO = compileList.get(currentBoxIndex);
                        // Running offset that numbers the slots continuously across boards.
                        int nStartIndex = 0;
                        for (CompileResult compileResult : compileVO.list) {
                            String[] boxNoStrArray = compileResult.compileConfig.split(",");
                            int startNo = compileResult.getDeskAddressNo();
                            for (int j = 0; j < boxNoStrArray.length; j++) {
                                // If board A reports 10 slots and board B reports 8, board A's
                                // slots are written as 1 to 10 and board B's as 11 to 18.
                                int boxNo = j + nStartIndex + 1;
                                BoxFacade.updateBox(compileVO.deskNo, boxNo, startNo,
                                        Integer.parseInt(boxNoStrArray[j]));
                            }
                            nStartIndex = nStartIndex + compileResult.compileNum;
                        }
                    } else {
                        compileList.get(currentBoxIndex).compileStatus = 4;
                    }
                }
            }
            //开始下一板
            currentDeskAddress = nextDeskAddress();
            // A return of 0 means no board is left in any remaining configuration, so the run
            // ends.
            if (currentDeskAddress <= 0) {
                currentDeskAddress = 0;
                stopCompile();
            } else {
                EventBus.getDefault().post(new BoxCommandEvent(1000, compileTag, 13, currentDeskAddress, 0));
            }
        }
        // This runs for every event carrying this tag, so the grid highlight follows the
        // configuration currently being processed.
        compileAdapter.setSelectedPosition(currentBoxIndex);
        compileAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    private void initList() {
        CompileVO deskConfigVO;
        List<DeskConfig> configList = DeskConfigFacade.getDeskConfigs(this);
        // Addresses are numbered globally across configurations: configs with 2 boards and then 1
        // board get addresses 1, 2 and 3.
        int deskAddressNo = 0;//板地址号
        for (DeskConfig entity : configList) {
            //每块板默认创建一条编译结果记录
            ArrayList<CompileResult> cp = new ArrayList<>();
            for (int nI = 0; nI < entity.getBoardNum(); nI++) {
                deskAddressNo++;
                cp.add(new CompileResult(deskAddressNo));
            }
            deskConfigVO = new CompileVO(entity.getBoxNum(), entity.getDeskNo(),
                    entity.getBoardNum(), cp);
            compileList.add(deskConfigVO);
        }
        if (compileList.size() > 0) {
            recyclerView = (RecyclerView) findViewById(R.id.rv_content);
            compileAdapter = new CompileResultAdapter(this, compileList, R.layout.adapter_compile_item);
            // Shows the configurations in a grid of 5 columns.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(compileAdapter);
            recyclerView.addItemDecoration(new GridSpacingDecoration(this, 0));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * 停止编译，重置状态
     */
    private void stopCompile() {
        compiling = false;
        // Unlocking lets the user select a new start row again.
        compileAdapter.setLocked(false);
        for (int nI = 0; nI < compileList.size(); nI++) {
            // Only a configuration still in progress (2) is marked failed (3) and has its board
            // results cleared; rows already at 1 or 4 keep their outcome.
            if (compileList.get(nI).compileStatus == 2) {
                compileList.get(nI).compileStatus = 3;
                for (int nJ = 0; nJ < compileList.get(nI).list.size(); nJ++) {
                    compileList.get(nI).list.get(nJ).isCompiled = false;
                    compileList.get(nI).list.get(nJ).compileNum = 0;
                    compileList.get(nI).list.get(nJ).compileConfig = "";
                }
            }
        }
        compileAdapter.setSelectedPosition(currentBoxIndex);
        compileAdapter.notifyDataSetChanged();
    }

    /**
     * 获取下一个板地址号
     */
    private int nextDeskAddress() {
        // Returns 0 when the last configuration has no board left.
        int nResult = 0;
        for (int nI = 0; nI < compileList.size(); nI++) {
            if (currentBoxIndex == nI) {
                for (int nJ = 0; nJ < compileList.get(nI).list.size(); nJ++) {
                    // startNextBox marks the first board as compiled before requesting it, so this
                    // search returns the second and later boards of the current configuration.
                    if (!compileList.get(nI).list.get(nJ).isCompiled) {
                        compileList.get(nI).compileStatus = 2;
                        compileList.get(nI).list.get(nJ).compileNum = 0;
                        compileList.get(nI).list.get(nJ).compileConfig = "";
                        return compileList.get(nI).list.get(nJ).getDeskAddressNo();
                    }
                }
            }
        }
        // Once every board of the current configuration is used, the search moves to the next
        // configuration; after the last one it returns 0.
        if (currentBoxIndex < compileList.size() - 1) {
            currentBoxIndex++;
            nResult = startNextBox();
        }
        return nResult;
    }

    /**
     * 开始编译下一个柜
     */
    private int startNextBox() {
        // Ensures at most one configuration is shown as in progress (2); any other row still at 2
        // becomes failed (3).
        for (int nI = 0; nI < compileList.size(); nI++) {
            if (compileList.get(nI).compileStatus == 2) {
                compileList.get(nI).compileStatus = 3;
            }
        }
        //格口数为0时无需匹配，跳过
        while (currentBoxIndex < compileList.size() && compileList.get(currentBoxIndex).boxNum == 0) {
            // Every consecutive zero-slot box is skipped here.
            compileList.get(currentBoxIndex).compileStatus = 5;
            currentBoxIndex++;
        }
        // Running past the end returns 0, which both callers treat as the end of the run.
        if (currentBoxIndex > compileList.size() - 1) {
            return 0;
        }
        // Resets every board of the chosen configuration so that stale counts from an earlier run
        // do not enter the totals.
        compileList.get(currentBoxIndex).compileStatus = 2;
        for (int nI = 0; nI < compileList.get(currentBoxIndex).list.size(); nI++) {
            compileList.get(currentBoxIndex).list.get(nI).isCompiled = false;
            compileList.get(currentBoxIndex).list.get(nI).compileNum = 0;
            compileList.get(currentBoxIndex).list.get(nI).compileConfig = "";
        }
        // Marked here so that nextDeskAddress does not pick this board again; its count and config
        // are still filled in when its reply arrives.
        compileList.get(currentBoxIndex).list.get(0).isCompiled = true;
        return compileList.get(currentBoxIndex).list.get(0).getDeskAddressNo();
    }
}
