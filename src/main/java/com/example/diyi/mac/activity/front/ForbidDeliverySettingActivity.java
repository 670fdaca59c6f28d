/*
 * Lets an operator, passed in the "operator" intent extra, set a forbid-delivery flag through the
 * box-user API. The screen closes itself on a countdown. A Handler ticks message 1000 once per
 * second from 10 and finishes the activity at 0. Each outcome shortens the countdown to 3 seconds
 * so the result dialog stays up briefly before the screen closes. The outcomes are accept, server
 * success or refusal, and request failure. A successful server answer also stores status 2 for the
 * operator locally, and failures are written to the operation log.
 */
package com.example.diyi.mac.activity.front;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.UserFacade;
import com.example.diyi.net.response.SetForbidEntity;
import com.example.diyi.view.dialog.LoadingDialog;
import com.example.diyi.view.dialog.ResultDialog;

import java.util.Map;

import okhttp3.RequestBody;

public class ForbidDeliverySettingActivity extends Activity {

    private Context context;
    private String operator;
    private LoadingDialog loadingDialog;
    private TextView timerText;
    private ResultDialog resultDialog;

    /**
     * Seconds left before the screen closes; the handler and every outcome path write to it.
     */
    private int countdown = 10;

    /**
     * Each tick decrements, displays, then either stops and finishes at 0 or schedules the next
     * tick. Example: from 10 the first tick shows "9s", and the tenth shows "0s" and closes.
     * Setting 3 mid-run makes the next tick show "2s", so the screen closes about three seconds
     * later.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                countdown--;
                timerText.setText(countdown + "s");
                if (countdown <= 0) {
                    removeMessages(1000);
                    finish();
                } else {
                    sendEmptyMessageDelayed(1000, 1000);
                }
            }
        }
    };

    /**
     * Shows result 0 without any network call and shortens the countdown.
     */
    public void accept(View view) {
        countdown = 3;
        timerText.setText(countdown + "s");
        if (resultDialog == null) {
            resultDialog = new ResultDialog(context);
        }
        resultDialog.showResult(0);
    }

    public void back(View view) {
        // Pending ticks are removed first so the handler stops counting after the activity has
        // finished.
        timerHandler.removeMessages(1000);
        finish();
    }

    /**
     * Request parameters start from the device serial, add the operator's mobile as "Mobile" and
     * are signed with the device model. Only then are they serialised to a JSON body.
     */
    public void forbid(View view) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        Map<String, String> params = RequestBuilder.createParams(BaseApplication.getInstance().getDeviceSn());
        params.put("Mobile", operator);
        RequestSigner.sign(params, BaseApplication.getInstance().getDeviceModel());
        RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));

        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().setForbidDelivery(body))
                .subscribe(new ApiCallback<SetForbidEntity>() {
                    @Override
                    public void onSuccess(SetForbidEntity setForbidEntity) {
                        countdown = 3;
                        timerText.setText(countdown + "s");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Only an explicit success flag records status 2 and shows result 1. A
                        // refusal shows result 2 and is logged.
                        if (setForbidEntity.isSetSuccess()) {
                            UserFacade.setUserStatus(context, operator, 2);
                            if (resultDialog == null) {
                                resultDialog = new ResultDialog(context);
                            }
                            resultDialog.showResult(1);
                        } else {
                            if (resultDialog == null) {
                                resultDialog = new ResultDialog(context);
                            }
                            resultDialog.showResult(2);
                            LogFacade.updateLog(context, "操作日志", "禁止投递", "用户：" + operator + "设置禁止投递失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        countdown = 3;
                        timerText.setText(countdown + "s");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (resultDialog == null) {
                            resultDialog = new ResultDialog(context);
                        }
                        LogFacade.updateLog(context, "操作日志", "禁止投递", "用户：" + operator + "禁投失败，" + msg);
                        resultDialog.showResult(2);
                    }
                });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forbid_delivery_setting);
        // context must be set before the dialogs are built, since they and the callbacks use it.
        context = this;
        loadingDialog = new LoadingDialog(context);
        // The loading dialog cannot be dismissed by the user; only the request callbacks close it.
        loadingDialog.setCancelable(false);
        timerText = (TextView) findViewById(R.id.timer);
        loadOperator();
        // Starts the first countdown tick one second after creation.
        timerHandler.sendEmptyMessageDelayed(1000, 1000);
    }

    /**
     * operator stays null if the activity was started without an intent.
     */
    public void loadOperator() {
        if (getIntent() != null) {
            operator = getIntent().getStringExtra("operator");
        }
    }
}
