/*
 * Binds one editable row per cabinet configuration: its number, a cabinet-type spinner filled from
 * deskNames, a left/right/main spinner and a checkbox. The spinner listeners write the chosen
 * values straight into the DeskConfig objects in desks and report the row through
 * changeListener.onKey(position). mainCabinetCount is read from DeskConfigFacade at construction
 * and is adjusted as rows switch to or from main, so that at most one main cabinet can be chosen.
 * Rows whose config already exists are locked unless canEdit is true.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.DeskConfigFacade;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.domain.DeskInfo;
import com.example.diyi.listener.KeyCallback;
import com.example.diyi.util.ToastUtils;

import java.util.ArrayList;

public class DeskConfigAdapter extends GenericListAdapter<DeskConfig> {

    private Context context;
    private boolean canEdit = false;
    public ArrayList<DeskConfig> desks;
    // 下拉框显示的柜子数据
    private ArrayList<DeskInfo> deskInfos;
    // 下拉框显示的柜子名数据
    private ArrayList<String> deskNames;
    private String typeName;
    private KeyCallback changeListener;
    /**
     * Spinner index equals the deskAB value: 0 left, 1 right, 2 main. setSelection(getDeskAB())
     * and the listener both rely on this order.
     */
    private String[] cabinetTypes = {"左柜", "右柜", "主柜"};// 柜子类型
    /**
     * Count of main cabinets already configured; it is the only guard checked when a row picks
     * main.
     */
    private int mainCabinetCount;

    public DeskConfigAdapter(int layoutId, ArrayList<DeskConfig> desks,
                             Context context,
                             String typeName,
                             ArrayList<String> deskNames,
                             ArrayList<DeskInfo> deskInfos,
                             KeyCallback keyCallback,
                             boolean canEdit) {
        super(R.layout.layout_back_end_system_set_desktype_item, desks);
        this.desks = desks;
        this.context = context;
        this.typeName = this.typeName;
        this.deskNames = deskNames;
        this.deskInfos = deskInfos;
        this.changeListener = keyCallback;
        this.canEdit = canEdit;
        this.mainCabinetCount = DeskConfigFacade.getDeskConfigValue(context, 2);
    }

    @Override
    public void bindView(final int position, ViewHolder holder, DeskConfig data) {
        TextView id = (TextView) holder.findView(R.id.id);
        final Spinner types = (Spinner) holder.findView(R.id.types);
        final Spinner spinner = (Spinner) holder.findView(R.id.spin_place);
        LinearLayout lin = (LinearLayout) holder.findView(R.id.ll_click);
        TextView totalboxs = (TextView) holder.findView(R.id.tv_totalbox);
        final CheckBox cb = (CheckBox) holder.findView(R.id.btn_checkBox);
        // Numbers rows from 1 by position, overwriting the stored deskNo on each bind, so removing
        // a row renumbers every row after it.
        desks.get(position).setDeskNo(position + 1);
        id.setText(desks.get(position).getDeskNo() + "");
        //初始化面板和背面颜色
        if (desks.get(position).getDeskAB() == 0) {
            // Number colour follows the face: 0 red, 1 green, any other value black.
            id.setTextColor(context.getResources().getColor(R.color.red));
        } else if (desks.get(position).getDeskAB() == 1) {
            id.setTextColor(context.getResources().getColor(R.color.greens));
        } else {
            id.setTextColor(context.getResources().getColor(R.color.black));
        }

        totalboxs.setText(desks.get(position).getBoxNum() + "");

        //初始化类型选择框
        ArrayAdapter<String> deskAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, deskNames);
        deskAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);  //更改弹窗样式
        types.setAdapter(deskAdapter);

        // 初始化左右柜选择框
        ArrayAdapter<String> cabinetAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, cabinetTypes);
        cabinetAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);  //更改弹窗样式
        spinner.setAdapter(cabinetAdapter);
        // The selection is set before the listener is attached, and the listener compares against
        // getDeskAB, so the first callback with the stored value changes nothing.
        spinner.setSelection(desks.get(position).getDeskAB());

        // Selects the spinner entry whose name matches the stored deskName. With no match the
        // spinner keeps its default entry; with repeated names the last match wins.
        for (int i = 0; i < deskNames.size(); i++) {
            if (deskNames.get(i).equals(data.getDeskName())) {
                types.setSelection(i);
            }
        }
        if (desks.get(position).isIscheck()) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }


        // The face spinner can be changed when editing is allowed or when this config does not
        // exist yet.
        if (canEdit || !desks.get(position).getExist()) {
            spinner.setEnabled(true);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg, View arg1, int arg2, long arg3) {
                    // 前后面没有改变时不重新赋值刷新
                    if (arg2 != desks.get(position).getDeskAB()) {
                        // Leaving main (2) for left or right frees the main slot by decrementing
                        // mainCabinetCount.
                        if (arg2 == 0) {
                            if (desks.get(position).getDeskAB() == 2) {
                                mainCabinetCount--;
                            }
                            desks.get(position).setDeskAB(0);
                            changeListener.onKey(position);
                        } else if (arg2 == 1) {
                            if (desks.get(position).getDeskAB() == 2) {
                                mainCabinetCount--;
                            }
                            desks.get(position).setDeskAB(1);
                            changeListener.onKey(position);
                        } else {
                            // The spinner is put back to the stored face before deciding. When the
                            // limit is reached that is the final state: with mainCabinetCount at
                            // 1, choosing main shows a toast and the row keeps its old face.
                            spinner.setSelection(desks.get(position).getDeskAB());
                            if (mainCabinetCount >= 1) {
                                ToastUtils.show(BaseApplication.getInstance(), "仅能配置一个主柜。");
                            } else {
                                mainCabinetCount++;
                                desks.get(position).setDeskAB(2);
                                changeListener.onKey(position);
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        } else {
            spinner.setEnabled(false);
        }

        types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                //类型没有发生改变的情况下不重新赋值刷新
                if (!arg0.getSelectedItem().toString().equals(desks.get(position).getDeskName())) {

                    // Copies the box count, type, box size and screen flag from the chosen
                    // template into this row's config.
                    desks.get(position).setDeskName(deskInfos.get(arg2).getDeskName());
                    desks.get(position).setBoxNum(deskInfos.get(arg2).getTotalbox());
                    desks.get(position).setDeskType(deskInfos.get(arg2).getDeskType());
                    desks.get(position).setBoxsize(deskInfos.get(arg2).getBoxsize());
                    desks.get(position).setScreenBehind(deskInfos.get(arg2).getScreenBehind());
                    changeListener.onKey(position);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {


            }
        });


        lin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Toggles the checkbox and the config's check flag together, so ischeck always
                // matches what the row shows.
                if (cb.isChecked()) {
                    cb.setChecked(false);
                    desks.get(position).setIscheck(false);
                } else {
                    cb.setChecked(true);
                    desks.get(position).setIscheck(true);
                }

            }
        });

        // Existing configs without canEdit stop taking clicks on the row and the type spinner, and
        // their checkbox is hidden. The else branch restores all three because recycled rows may
        // carry the locked state.
        if (!canEdit && desks.get(position).getExist()) {
            lin.setClickable(false); // 选中框
            types.setClickable(false);
            cb.setVisibility(View.INVISIBLE); // 设置不可见，不能删除
        } else {
            lin.setClickable(true);
            types.setClickable(true);
            cb.setVisibility(View.VISIBLE);
        }


    }
}
