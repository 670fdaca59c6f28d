/*
 * Handles courier login. verifySms reads the device serial and model from the application and
 * builds a parameter map holding the account and a password derived from the account and the
 * entered code. It signs the map with the device model and posts it as JSON to the box-user login
 * API. On success it stores the returned entity in the application singleton and saves the user
 * details in LoginPrefs. On a null entity or a request failure it logs the problem and reports a
 * message to the caller.
 */
package com.example.diyi.api.pickup;

import android.content.Context;

import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.net.ApiManager;
import com.example.diyi.net.CompanyListFormatter;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.request.RequestSigner;
import com.example.diyi.contract.SmsCodeModel;
import com.example.diyi.data.LogFacade;
import com.example.diyi.net.response.LoginEntity;
import com.example.diyi.presenter.base.BaseModelImpl;
import com.example.diyi.util.app.LoginPrefs;

import java.util.Map;

public class LoginPresenter extends BaseModelImpl implements SmsCodeModel {

    public LoginPresenter(Context context) {
        super(context);
    }

    @Override
    public void sendSms(String id) {
        // Sends nothing; it only writes a log entry recording that the given id entered the
        // management center.
        LogFacade.updateLog(context, "通知", "通知", "管理员:" + id + "进入管理中心成功 ");

    }

    public void notifyCourierLogin(String id, String name) {
        // Only the id appears in the logged message.
        LogFacade.updateLog(context, "通知", "通知", "快递员:" + id + "登录成功 ");
    }

    @Override
    public void verifySms(final String user, String smsCode, final Callback2<Integer> callback) {
        String deviceCode = BaseApplication.getInstance().getDeviceSn();
        String deviceModel = BaseApplication.getInstance().getDeviceModel();
        // An empty serial or model counts as the device being offline, so no request is built and
        // the caller gets the offline message. Null values pass this check.
        if ("".equals(deviceModel)||"".equals(deviceCode)){
            callback.onFailure(context.getString(R.string.l_device_offline));
            return;
        }
        Map<String, String> params = RequestBuilder.createParams(deviceCode);
        params.put("CourierAccount", user);
        // The password field holds a value computed from both the account and the code, not the
        // raw code.
        params.put("CourierPassword", RequestSigner.encryptPassword(user, smsCode));
        // Runs after every field is put, so the signing step sees the complete map.
        RequestSigner.sign(params, deviceModel);
        okhttp3.RequestBody body = RequestBuilder.toRequestBody(RequestBuilder.toJson(params));
        ApiManager.extractWithSchedulers(ApiManager.getInstance().getBoxUserApi().login(body))
                .subscribe(new ApiCallback<LoginEntity>() {

                    @Override
                    public void onSuccess(LoginEntity entity) {
                        if (entity != null) {
                            String cpIdAndNames = CompanyListFormatter.formatLoginCompanies(entity);
                            BaseApplication.getInstance().setAccount(entity.getUserAccount());
                            BaseApplication.getInstance().setLoginEntity(entity);
                            BaseApplication.getInstance().updateLastActionTime();
                            // A user type of 0 is passed as "21"; for example, type 3 is passed as
                            // "3".
                            notifyCourierLogin(user, entity.getUserType() != 0 ? String.valueOf(entity.getUserType()) : "21");
                            LoginPrefs.saveUser(context, entity.getUserType(), entity.getUserAccount(), entity.getUserName(),
                                   entity.getExpressCompanyId(), entity.getExpressCompanyName(), cpIdAndNames,entity.getAccountFee());
                            // The caller receives the retention count rather than the entity.
                            callback.onSuccess(entity.getRetentionCount());
                        } else {
                            LogFacade.saveLog(context, "接口日志",
                                    "登录接口(登录界面)", context.getString(R.string.get_data_exp));
                            callback.onFailure(context.getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The failure log records the account and the server message.
                        LogFacade.saveLog(context, "接口日志",
                                "登录接口(登录界面)", "用户:" + user + ",errorMsg: " + msg);
                        callback.onFailure(msg);
                    }
                });
    }

}
