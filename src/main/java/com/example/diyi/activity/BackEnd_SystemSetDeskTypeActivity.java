package com.example.diyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.adapter.DeskConfigAdapter;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.DeskConfigFacade;
import com.example.diyi.data.DeskInfoFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.domain.DeskInfo;
import com.example.diyi.listener.KeyCallback;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Cabinet layout editor: one row per sub-cabinet (model, left/right/main). Extra "type" is
 * "modify" (saved rows stay as they are, new rows can be added) or "reset" (every row can be
 * changed or removed). Saving rewrites the desk configs and creates the box rows of the new
 * sub-cabinets; a reset creates all box rows anew.
 */
public class BackEnd_SystemSetDeskTypeActivity extends BaseAdminActivity implements View.OnClickListener, KeyCallback {

    private ArrayList<DeskConfig> desks;
    private ArrayList<DeskInfo> deskInfos;
    private DeskConfigAdapter adapter;
    private TextView totalView;
    private boolean reset;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_back_end_system_set_desktype;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        reset = "reset".equals(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.tv_title)).setText(reset ? R.string.desk_type_reset : R.string.desk_type_modify);
        totalView = (TextView) findViewById(R.id.tv_total_box);
        deskInfos = DeskInfoFacade.getDeskInfos(this);
        ArrayList<String> deskNames = new ArrayList<>();
        for (DeskInfo info : deskInfos) {
            deskNames.add(info.getDeskName());
        }
        desks = DeskConfigFacade.getDeskConfigs(this);
        adapter = new DeskConfigAdapter(R.layout.layout_back_end_system_set_desktype_item, desks, this, "",
                deskNames, deskInfos, this, reset);
        ((ListView) findViewById(R.id.lv_desk_config)).setAdapter(adapter);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.confBtn).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        showTotal();
    }

    @Override
    public void onKey(int position) {
        adapter.notifyDataSetChanged();
        showTotal();
    }

    private void showTotal() {
        int total = 0;
        for (DeskConfig desk : desks) {
            total += desk.getBoxNum();
        }
        totalView.setText(getString(R.string.desk_type_total, desks.size(), total));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                if (deskInfos.isEmpty()) {
                    return;
                }
                DeskInfo info = deskInfos.get(0);
                desks.add(new DeskConfig(0, info.getDeskType(), info.getDeskName(), info.getTotalbox(), desks.size() + 1,
                        "", 0, info.getBoxsize(), info.getScreenBehind(), 0, 1));
                onKey(desks.size() - 1);
                break;
            case R.id.btn_delete:
                Iterator<DeskConfig> iterator = desks.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().isIscheck()) {
                        iterator.remove();
                    }
                }
                onKey(-1);
                break;
            case R.id.confBtn:
                save();
                break;
            case R.id.cancelBtn:
                finish();
                break;
            default:
                break;
        }
    }

    private void save() {
        if (desks.isEmpty()) {
            showMessage(0, getString(R.string.please_setting_sub_cabinet));
            return;
        }
        int boxNo = 1;
        if (reset) {
            BoxFacade.deleteBoxes(this);
        } else {
            for (Box box : BoxFacade.getBoxes(this)) {
                boxNo = Math.max(boxNo, box.getBoxNo() + 1);
            }
        }
        DeskConfigFacade.clearDeskConfigs(this);
        for (int i = 0; i < desks.size(); i++) {
            DeskConfig desk = desks.get(i);
            desk.setDeskNo(i + 1);
            DeskConfigFacade.saveDeskConfig(this, desk);
            if (reset || !desk.getExist()) {
                boxNo = addBoxes(desk, boxNo);
            }
        }
        LogFacade.updateLog(this, "后台日志", "格口类型", (reset ? "重置" : "修改") + "副柜配置，共" + desks.size() + "个副柜");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * One box row per character of the model's boxsize ("311111122;321111111122": a column per
     * part, one size digit per box). Returns the next free box number.
     */
    private int addBoxes(DeskConfig desk, int boxNo) {
        String[] columns = desk.getBoxsize().split(";");
        int deskBoxNum = 0;
        for (int column = 0; column < columns.length; column++) {
            for (char size : columns[column].toCharArray()) {
                deskBoxNum++;
                int type = size - '0';
                // BoxDao.insertBox stores its cmd argument as boxType.
                BoxFacade.addBox(boxNo++, String.valueOf(type), desk.getDeskAB(), deskBoxNum, deskBoxNum, desk.getDeskNo(),
                        desk.getDeskNo(), type, column, desk.getDeskType(), 0, desk.getScreenBehind());
            }
        }
        return boxNo;
    }
}
