/*
 * Edits the locked and fault flags of one box. onCreate takes the picked Box from the intent,
 * reloads it by box number through BoxFacade, and fills the number, desk, desk box and type fields
 * and the two check boxes. Confirm compares the check boxes with the flags loaded at start. If
 * neither flag changed it just closes. Otherwise it sends a signed JSON request through ApiManager
 * and, on a successful result, logs the change texts built during the comparison and closes. A
 * failure or a rejected result shows the message and keeps the screen open.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner2;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.Map;

import okhttp3.RequestBody;

public class BackEnd_BoxAtrributeModifyActivity extends BaseSolftInputActivity {

    private CheckBox lockedCheck, faultCheck;
    private EditText boxNumInput, deskNumInput, deskBoxNumInput, boxTypeInput;
    private Button cancelBtn, confirmBtn;

    private Box box;
    /**
     * boxNo, lockStatus and badStatus hold the values from the intent Box. The flags use 1 for set
     * and 0 for not set, and confirm compares against them.
     */
    private int boxNo;
    private int lockStatus;
    private int badStatus;
    private LoadingDialog loadingDialog;

    /**
     * These are fields rather than locals because the confirm handler builds them and the
     * asynchronous success callback reads them for the log line.
     */
    private String lockChangeText = "";
    private String faultChangeText = "";


    private void initViews() {
        boxNumInput = (EditText) findViewById(R.id.boxNum);
        deskNumInput = (EditText) findViewById(R.id.deskNum);
        deskBoxNumInput = (EditText) findViewById(R.id.deskBoxNum);
        boxTypeInput = (EditText) findViewById(R.id.boxType);
        lockedCheck = (CheckBox) findViewById(R.id.boxLocked);
        CheckBox openCheck = (CheckBox) findViewById(R.id.boxoccupy);
        faultCheck = (CheckBox) findViewById(R.id.boxFault);
        confirmBtn = (Button) findViewById(R.id.confBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        // The dialog cannot be cancelled by back or an outside touch, so it stays up until the
        // request callback dismisses it.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    private void bindButtons() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean modify = false;
                // Any flag value other than 1 counts as not set here.
                boolean isLocked = (lockStatus == 1) ? true : false;
                boolean isBad = (badStatus == 1) ? true : false;
                // XOR is true only when the check box differs from the stored flag. For example, a
                // stored lockStatus of 1 with the box now unchecked gives true ^ false = true, so
                // the cancel-lock text is chosen and modify becomes true.
                if (isLocked ^ lockedCheck.isChecked()) {
                    if (isLocked) {
                        lockChangeText = " 取消锁定";
                    } else {
                        lockChangeText = " 设为锁定";
                    }
                    modify = true;
                } else {
                    lockChangeText = "";
                }
                if (isBad ^ faultCheck.isChecked()) {
                    modify = true;
                    if (isBad) {
                        faultChangeText = " 取消故障";
                    } else {
                        faultChangeText = " 设为故障";
                    }
                } else {
                    faultChangeText = "";
                }
                // Changed states are sent as 1 or 0 from the check boxes; when nothing changed,
                // the screen closes without a network call.
                if (modify) {
                    submitBoxStatus(lockedCheck.isChecked() ? 1 : 0, faultCheck.isChecked() ? 1 : 0);
                } else {
                    finish();
                }
            }
        });
    }

    private void loadBoxData() {
        // The list screen passes the picked Box under "Box".
        Box picked = getIntent().getParcelableExtra("Box");
        // The intent Box supplies only the number and the original flags; the displayed details
        // come from the BoxFacade.getBox lookup by that number.
        boxNo = picked.getBoxNo();
        lockStatus = picked.getLocked();
        badStatus = picked.getFailure();
        box = BoxFacade.getBox(this, boxNo);
        boxNumInput.setText(String.valueOf(box.getBoxNo()));
        deskNumInput.setText(String.valueOf(box.getDeskNo()));
        deskBoxNumInput.setText(String.valueOf(box.getDeskBoxNum()));
        // Type codes 1 to 4 show the small, middle, large and super-large names, and any other
        // code leaves the field as laid out.
        switch (box.getBoxType()) {
            case 1:
                boxTypeInput.setText(getString(R.string.pm_box_small));
                break;
            case 2:
                boxTypeInput.setText(getString(R.string.pm_box_middle));
                break;
            case 3:
                boxTypeInput.setText(getString(R.string.pm_box_large));
                break;
            case 4:
                boxTypeInput.setText(getString(R.string.l_p_sup_large));
                break;
        }
        // Only 0 and 1 set the check boxes; other values leave them at their layout default, while
        // confirm still treats those values as not set.
        switch (lockStatus) {
            case 0:
                lockedCheck.setChecked(false);
                break;
            case 1:
                lockedCheck.setChecked(true);
                break;
        }
        switch (badStatus) {
            case 0:
                faultCheck.setChecked(false);
                break;
            case 1:
                faultCheck.setChecked(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_box_attribute_modify);
        initViews();
        // Views are looked up first because loadBoxData writes to them. Buttons are bound last, so
        // confirm cannot run before box is loaded.
        loadBoxData();
        bindButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    //初始化界面聚焦监听
    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are re-attached on every resume, using softInputHelper and inputController
        // inherited from the base activity.
        bindFocusListeners();
    }

    //绑定聚焦监听对象
    public void bindFocusListeners(){
        boxNumInput.setOnClickListener(softInputHelper);
        boxNumInput.setOnFocusChangeListener(inputController);

        deskNumInput.setOnClickListener(softInputHelper);
        deskNumInput.setOnFocusChangeListener(inputController);

        deskBoxNumInput.setOnClickListener(softInputHelper);
        deskBoxNumInput.setOnFocusChangeListener(inputController);

        boxTypeInput.setOnClickListener(softInputHelper);
        boxTypeInput.setOnFocusChangeListener(inputController);
    }

    /**
     * The parameters shadow the fields of the same name: the parameters carry the new states,
     * while the fields keep the originals.
     */
    private void submitBoxStatus(int lockStatus, int badStatus) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The box is identified to the server by its desk number and desk box number, not by
        // boxNo.
        Map<String, Object> pMap = RequestBuilder.createObjectParams(BaseApplication.getInstance().getDeviceSn());
        pMap.put("SubsidiaryCode", box.getDeskNo());
        pMap.put("SubsidiaryBoxCode", box.getDeskBoxNum());
        pMap.put("LockStatus", lockStatus);
        pMap.put("BadStatus", badStatus);
        // The map is signed with the device model after all four fields are in place and then
        // serialized to JSON for the request body.
        RequestSigner2.sign(pMap, BaseApplication.getInstance().getDeviceModel());
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(pMap));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxDeviceApi().updateBoxStatus(body)).subscribe(new ApiCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                // Both callbacks dismiss the dialog, and the null check covers onDestroy having
                // already cleared it.
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A false result means the server refused the change, so the screen stays open and
                // shows the server's message.
                if (entity.isExcuteResult()) {
                    LogFacade.updateLog(BackEnd_BoxAtrributeModifyActivity.this, "后台日志", "格口状态修改", "修改" + box.getBoxNo() + "号格口状态：" + lockChangeText + " " + faultChangeText);
                    BackEnd_BoxAtrributeModifyActivity.this.finish();
                } else {
                    BackEnd_BoxAtrributeModifyActivity.this.showMessage(0, entity.getExcuteMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The failure is written with saveLog together with the box number and error text,
                // then shown to the user while the screen stays open for a retry.
                LogFacade.saveLog(BackEnd_BoxAtrributeModifyActivity.this, "后台日志", "格口状态修改", "设置" + box.getBoxNo() + "号格口状态接口异常:" + msg);
                BackEnd_BoxAtrributeModifyActivity.this.showMessage(0, msg);
            }
        });
    }
}
