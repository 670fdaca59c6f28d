/*
 * Edits an existing desk record or adds a new one, checking the name, box count and left/right
 * layout strings before writing them through DeskInfoFacade. onCreate looks up the views and reads
 * the passed DeskInfo, selectedId and screen size. onResume binds the listeners, computes the next
 * desk type and, in edit mode, fills the form, may lock it, and draws a preview. The confirm
 * button routes to addDesk when no DeskInfo was passed and to saveDesk otherwise. The preview
 * button redraws the layout from the current inputs without saving.
 */
package com.example.diyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brirafen.jd.R;
import com.example.diyi.data.DeskInfoFacade;
import com.example.diyi.domain.DeskInfo;
import com.example.diyi.util.NetworkUtil;
import com.example.diyi.view.VisualDevice;

/**
 * 设置格口信息
 */
public class BackEnd_DeskInfoModifyActivity extends BaseSolftInputActivity {
    private EditText edit_desk_amount;
    private EditText edit_desk_type;
    private EditText edit_desk_config1;
    private EditText edit_desk_config2;
    private CheckBox cb_main;
    private Button btn_preview;
    private Button btn_cancel;
    private Button btn_confirm;

    private RelativeLayout rl_show_box;
    private Intent intent;
    /**
     * Record passed under the "from" extra. Null means the screen adds a new desk; non-null means
     * it edits this record in place.
     */
    private DeskInfo deskInfo;

    /**
     * Index passed by the caller, 0 when absent. A value of 5 or less makes onResume show the
     * record read-only.
     */
    private int selectedId;
    /**
     * Set in onResume to one more than the number parsed from DeskInfoFacade.getDeskName. addDesk
     * overwrites it with 5 when the main checkbox is ticked.
     */
    private int deskType;

    private LinearLayout ll_screen;

    private EditText edit_screen;
    /**
     * Preview size in pixels, fixed once in initDisplay from the screen metrics and reused by
     * every showPreview call.
     */
    private int previewWidth;
    private int previewHeight;

    private void initDisplay() {
        intent = this.getIntent();
        deskInfo = (DeskInfo) intent.getSerializableExtra("from");
        selectedId = intent.getIntExtra("selectedId", 0);

        WindowManager wm = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The division is integer division, so the added 0.5 never rounds up. A 1080-pixel-wide
        // screen gives 270, and a 1920-pixel-high screen gives 1440 on the next line.
        previewWidth = (int) (outMetrics.widthPixels / 4 + 0.5);
        previewHeight = outMetrics.heightPixels * 3 / 4;
    }

    /**
     * Writes the edited fields back into the passed deskInfo, so it needs edit mode (deskInfo
     * non-null). The name, the count and at least one layout string must be non-empty, and the
     * count must equal the combined character length of both layout strings.
     */
    public void saveDesk() {
        String deskName = edit_desk_type.getText().toString().trim();
        String amount = edit_desk_amount.getText().toString().trim();
        String config1 = edit_desk_config1.getText().toString().trim();
        String config2 = edit_desk_config2.getText().toString().trim();
        if (!deskName.equals("") && !amount.equals("") && (!"".equals(config1) || !"".equals(config2))) {
            int configTotal = config1.length() + config2.length();
            // The count is compared as text, so "06" is refused even with six layout characters.
            // Passing this check also guarantees that the parseInt below succeeds.
            if (!amount.equals(String.valueOf(configTotal))) {
                NetworkUtil.showDialog(this, getString(R.string.tip), "请确认格口数与配置详情对应。",
                        getString(R.string.confirm));
                return;
            }
            String boxsize = "";
            // When both halves are present they are joined with ";", so "1234" and "56" give
            // "1234;56" for a count of 6. A single half is stored as is, without a separator.
            if (!"".equals(config1) && !"".equals(config2)) {
                boxsize = config1 + ";" + config2;
            } else {
                boxsize = config1 + config2;
            }
            deskInfo.setBoxsize(boxsize);
            deskInfo.setTotalbox(Integer.parseInt(amount));
            deskInfo.setDeskName(deskName);
            DeskInfoFacade.updateDeskInfo(getApplicationContext(), deskInfo);

            // A ticked main checkbox maps to type 2, otherwise 0. This is saved per desk name,
            // separately from the record update above.
            int type = 0;
            if (cb_main.isChecked()) {
                type = 2;
            }

            DeskInfoFacade.setDeskInfo(getApplicationContext(), deskName, type);

            Toast.makeText(BackEnd_DeskInfoModifyActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            NetworkUtil.showDialog(this, getString(R.string.tip), "请将内容填写完整", getString(R.string.confirm));
        }
    }

    /**
     * Builds a new DeskInfo from the form using the same checks and box-string rules as saveDesk.
     * It takes its desk type from the deskType field computed in onResume.
     */
    public void addDesk() {
        String deskName = edit_desk_type.getText().toString().trim();
        String amount = edit_desk_amount.getText().toString().trim();
        String config1 = edit_desk_config1.getText().toString().trim();
        String config2 = edit_desk_config2.getText().toString().trim();
        if (!deskName.equals("") && !amount.equals("") && (!"".equals(config1) || !"".equals(config2))) {
            int configTotal = config1.length() + config2.length();
            if (!amount.equals(String.valueOf(configTotal))) {
                NetworkUtil.showDialog(this, getString(R.string.tip), "请确认格口数与配置详情对应。",
                        getString(R.string.confirm));
                return;
            }
            String boxsize = "";
            if (!"".equals(config1) && !"".equals(config2)) {
                boxsize = config1 + ";" + config2;
            } else {
                boxsize = config1 + config2;
            }
            int screen_behind = 0, panel_type = 0;

            // Only a main desk gets panel type 2 and the screen value. An empty screen field
            // counts as 0, while other non-numeric text makes parseInt throw.
            if (cb_main.isChecked()) {
                deskType = 5;
                panel_type = 2;
                screen_behind = Integer.parseInt(edit_screen.getText().toString().equals("") ? "0" : edit_screen
                        .getText().toString());

            }
            DeskInfoFacade.saveDeskInfo(getApplicationContext(), new DeskInfo(Integer.parseInt(amount), deskName,
                    deskType, panel_type, boxsize, screen_behind));
            Toast.makeText(BackEnd_DeskInfoModifyActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            NetworkUtil.showDialog(this, getString(R.string.tip), "请将内容填写完整。", getString(R.string.confirm));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.activity_back_end__desk_info_modify);

        findViews();
        initDisplay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are bound on every resume, before the fields are filled. Ticking cb_main
        // further down therefore already runs its listener and shows the screen row.
        bindListeners();
        // Recomputed on every resume. The stored value must parse as an integer, or parseInt
        // throws here.
        deskType = Integer.parseInt(DeskInfoFacade.getDeskName(this)) + 1;
        if (null != deskInfo) {
            edit_desk_type.setText(deskInfo.getDeskName());
            edit_desk_amount.setText(String.valueOf(deskInfo.getTotalbox()));
            String boxsize = deskInfo.getBoxsize();
            if (boxsize != null && boxsize.length() > 0) {
                // The stored layout is split at ";" into the left and right fields. A string
                // without the separator fills only the left one.
                String[] boxSize = boxsize.split(";");
                if (boxSize != null && boxSize.length > 0) {
                    edit_desk_config1.setText(boxSize[0]);
                }
                if (boxSize != null && boxSize.length > 1) {
                    edit_desk_config2.setText(boxSize[1]);
                }
            }
            // For selectedId up to 5 the form is read-only: the fields are disabled and the
            // checkbox, preview and confirm buttons are hidden, so nothing can be saved.
            if (selectedId <= 5) {
                edit_desk_type.setEnabled(false);
                edit_desk_amount.setEnabled(false);
                edit_desk_config1.setEnabled(false);
                edit_desk_config2.setEnabled(false);
                cb_main.setVisibility(View.INVISIBLE);
                btn_preview.setVisibility(View.INVISIBLE);
                btn_confirm.setVisibility(View.GONE);
            }
            // This runs after bindListeners, so in edit mode the name field loses the click
            // listener set there and cannot take focus.
            edit_desk_type.setOnClickListener(null);
            edit_desk_type.setFocusable(false);
            int desktype = deskInfo.getDeskType();
            // Desk types 4 and 5 are both shown as main desks.
            if (desktype == 4 || desktype == 5) {
                cb_main.setChecked(true);
            }

            showPreview(deskInfo.getDeskType(), boxsize, deskInfo.getScreenBehind(), 4);
        }
    }

    /**
     * Attaches the soft-input helpers to every text field, plus the handlers for preview, cancel,
     * confirm and the main checkbox. It is called from onResume, so it re-attaches them on every
     * resume.
     */
    public void bindListeners() {
        edit_desk_type.setOnClickListener(softInputHelper);
        edit_desk_amount.setOnClickListener(softInputHelper);
        edit_desk_config1.setOnClickListener(softInputHelper);
        edit_desk_config2.setOnClickListener(softInputHelper);
        edit_desk_type.setOnFocusChangeListener(inputController);
        edit_desk_amount.setOnFocusChangeListener(inputController);
        edit_desk_config1.setOnFocusChangeListener(inputController);
        edit_desk_config2.setOnFocusChangeListener(inputController);

        edit_screen.setOnFocusChangeListener(inputController);
        edit_screen.setOnFocusChangeListener(inputController);

        btn_preview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String deskCount = edit_desk_amount.getText().toString().trim();
                String config1 = edit_desk_config1.getText().toString().trim();
                String config2 = edit_desk_config2.getText().toString().trim();
                // Checks run in this order: empty count, then non-digit left or right layout, then
                // count against total length. Only the first failing check shows its dialog.
                if (TextUtils.equals("", deskCount)) {
                    NetworkUtil.showDialog(BackEnd_DeskInfoModifyActivity.this, getString(R.string.tip), "请将内容填写完整。",
                            getString(R.string.confirm));
                    return;
                } else if (!TextUtils.equals("", config1) && !config1.matches("[0-9]*")) {
                    NetworkUtil.showDialog(BackEnd_DeskInfoModifyActivity.this, getString(R.string.tip), "请确保左格口为纯数字。",
                            getString(R.string.confirm));
                    return;
                } else if (!TextUtils.equals("", config2) && !config2.matches("[0-9]*")) {
                    NetworkUtil.showDialog(BackEnd_DeskInfoModifyActivity.this, getString(R.string.tip), "请确保右格口为纯数字。",
                            getString(R.string.confirm));
                    return;
                } else if (!deskCount.equals(String.valueOf(config1.length() + config2.length()))) {
                    NetworkUtil.showDialog(BackEnd_DeskInfoModifyActivity.this, getString(R.string.tip), "请确认格口数与配置详情对应。",
                            getString(R.string.confirm));
                    return;
                }
                // Unlike saving, the separator is always added here, so an empty right half gives,
                // for example, "1234;".
                String boxsize = config1 + ";" + config2;
                // A ticked main checkbox previews as type 5, matching what addDesk would store;
                // otherwise the computed deskType is used.
                if (cb_main.isChecked()) {
                    showPreview(5, boxsize, Integer.parseInt(edit_screen.getText().toString().equals("") ? "0"
                            : edit_screen.getText().toString()), 4);
                } else {
                    showPreview(deskType, boxsize, Integer.parseInt(edit_screen.getText().toString().equals("") ? "0"
                            : edit_screen.getText().toString()), 4);
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Uses the same test as onResume: a passed record is updated, otherwise a new one
                // is added.
                if (null == deskInfo) {
                    addDesk();
                } else {
                    saveDesk();
                }
            }
        });
        cb_main.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The screen row matters only for a main desk, and addDesk reads the screen value
                // only when the box is ticked.
                if (isChecked) {
                    ll_screen.setVisibility(View.VISIBLE);
                } else {
                    ll_screen.setVisibility(View.GONE);
                }
            }
        });
    }

    public void findViews() {
        edit_desk_type = (EditText) this.findViewById(R.id.desk_type);
        edit_desk_amount = (EditText) this.findViewById(R.id.desk_num);
        edit_desk_config1 = (EditText) this.findViewById(R.id.desk_config_left);
        edit_desk_config2 = (EditText) this.findViewById(R.id.desk_config_right);
        cb_main = (CheckBox) this.findViewById(R.id.cb_main);
        btn_preview = (Button) this.findViewById(R.id.previewBtn);
        btn_cancel = (Button) this.findViewById(R.id.cancelBtn);
        btn_confirm = (Button) this.findViewById(R.id.confBtn);
        rl_show_box = (RelativeLayout) this.findViewById(R.id.rl_show_box);

        edit_screen = (EditText) this.findViewById(R.id.edit_screen);
        ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
    }

    /**
     * Clears the container first, so each call leaves exactly one preview. It then wraps a
     * VisualDevice of the precomputed size in a horizontally centred LinearLayout of the same
     * size.
     */
    private void showPreview(int desk_type, String preview_boxsize, int screen_height, int previewRadius) {
        rl_show_box.removeAllViews();
        VisualDevice view = new VisualDevice(this, previewWidth, previewHeight, desk_type, screen_height,
                preview_boxsize, 2, 0,
                4);
        LinearLayout ll = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(previewWidth, previewHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        ll.setLayoutParams(params);
        ll.addView(view);
        rl_show_box.addView(ll);
    }
}
