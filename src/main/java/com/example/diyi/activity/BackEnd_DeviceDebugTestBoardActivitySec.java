/*
 * Drives a lock-board test screen through EventBus. open posts a BoxCommandEvent for one cell's
 * lock. onEvent takes the matching DeviceEvent, marks that cell in states and, during a board
 * test, sends the next open. locks and states are parallel by index and the grid adapter reads
 * both, so each reload replaces states with one the size of locks before redrawing.
 */
package com.example.diyi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock board test: one board (sub-cabinet) at a time, one cell per lock. Tapping a cell opens it;
 * the board test opens every cell in turn, each after the reply to the one before. Cells are the
 * sub-cabinet's boxes, or locks 1 to 32 where none are set up yet. Green opened, red failed.
 */
public class BackEnd_DeviceDebugTestBoardActivitySec extends BaseAdminActivity implements View.OnClickListener {

    /**
     * Sent with each command; onEvent ignores replies that carry any other tag.
     */
    private static final String TAG = "BackEnd_DeviceDebugTestBoard";
    private int deskNo = 1;
    private final List<Integer> locks = new ArrayList<>();
    /** Per cell: 0 not tried, 1 opened, 2 failed. */
    private int[] states = new int[0];
    private ArrayAdapter<Integer> cellAdapter;
    private TextView resultView;
    /** Index of the next cell of a running board test, -1 when none runs. */
    private int testIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_back_end_device_debug_test_board;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        resultView = (TextView) findViewById(R.id.tv_result);
        // The spinner offers sub-cabinets 1 to 20, and its position 0 means cabinet 1.
        Integer[] deskNos = new Integer[20];
        for (int i = 0; i < deskNos.length; i++) {
            deskNos[i] = i + 1;
        }
        Spinner spinner = (Spinner) findViewById(R.id.spinner_desk_no);
        ArrayAdapter<Integer> deskAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, deskNos);
        deskAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spinner.setAdapter(deskAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadCells(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Backed by locks itself, so notifyDataSetChanged after changing locks or states redraws
        // every cell with its color.
        cellAdapter = new ArrayAdapter<Integer>(this, R.layout.layout_back_end_desk_light_item, R.id.tv_current, locks) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setBackgroundColor(states[position] == 1 ? Color.rgb(46, 125, 50)
                        : states[position] == 2 ? Color.rgb(211, 47, 47) : Color.GRAY);
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.gv_cells);
        grid.setAdapter(cellAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while a board test runs, because any matching reply moves the
                // test on and a manual open would skip a cell.
                if (testIndex < 0) {
                    open(position);
                }
            }
        });
        findViewById(R.id.btn_board_test).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        EventBus.getDefault().register(this);
        // Runs after cellAdapter is built, because loadCells notifies it.
        loadCells(1);
    }

    private void loadCells(int deskNo) {
        this.deskNo = deskNo;
        // Picking another cabinet abandons a running test; replies still arriving for the old
        // cabinet fail the deskNo check in onEvent.
        testIndex = -1;
        locks.clear();
        for (Box box : BoxFacade.getBoxesByDesk(this, deskNo)) {
            locks.add(box.getDeskAddressBoxNo());
        }
        if (locks.isEmpty()) {
            // Fallback used when the cabinet has no boxes set up.
            for (int lock = 1; lock <= 32; lock++) {
                locks.add(lock);
            }
        }
        // A fresh all-zero array, so every cell starts grey.
        states = new int[locks.size()];
        cellAdapter.notifyDataSetChanged();
        showResult();
    }

    private void open(int index) {
        EventBus.getDefault().post(new BoxCommandEvent(1000, TAG, 0, deskNo, locks.get(index)));
    }

    private void showResult() {
        // For states {1, 2, 0, 1} this shows 2 opened and 1 failed.
        int opened = 0;
        int failed = 0;
        for (int state : states) {
            opened += state == 1 ? 1 : 0;
            failed += state == 2 ? 1 : 0;
        }
        resultView.setText(getString(R.string.board_test_result, deskNo, opened, failed));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_board_test) {
            if (testIndex < 0 && !locks.isEmpty()) {
                LogFacade.updateLog(this, "后台日志", "主板测试", "测试" + deskNo + "号副柜全部格口");
                // Earlier manual results are cleared, so the counts cover only this test.
                states = new int[locks.size()];
                testIndex = 0;
                open(0);
            }
        } else if (v.getId() == R.id.backBtn) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        if (event == null || !TAG.equals(event.getTag()) || event.getType() != 0 || event.getDeskNo() != deskNo) {
            return;
        }
        int index = locks.indexOf(event.getBoxNo());
        if (index < 0) {
            return;
        }
        // A result of "0" counts as opened; anything else counts as failed.
        states[index] = "0".equals(event.getResult()) ? 1 : 2;
        // Outside a test the reply is logged; in a test it advances whether the cell failed or
        // not. With three cells, replies move testIndex to 1, 2 and then 3, which ends the test at
        // -1. Without a reply, the test waits until another cabinet is picked.
        if (testIndex < 0) {
            LogFacade.updateLog(this, "后台日志", "开箱管理", "管理员开箱" + (states[index] == 1 ? "成功" : "失败")
                    + "，副柜:" + deskNo + "格口:" + event.getBoxNo());
        } else if (++testIndex < locks.size()) {
            open(testIndex);
        } else {
            testIndex = -1;
        }
        cellAdapter.notifyDataSetChanged();
        showResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
