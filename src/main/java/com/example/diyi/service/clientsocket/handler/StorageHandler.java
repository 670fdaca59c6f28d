/*
 * Handles the long link's Storage/StorageLogin command by logging a courier in on the login
 * screen. handle refuses at once when the login screen is not on top. Otherwise it remembers the
 * account and posts a LoginRetryEvent, and onLoginResult answers once a result for that account
 * arrives.
 */
package com.example.diyi.service.clientsocket.handler;

import android.app.Activity;
import android.content.Context;

import com.example.diyi.service.clientsocket.base.RequestFactory;
import com.example.diyi.service.clientsocket.base.ResponseSender;
import com.example.diyi.service.clientsocket.bean.StroageLoginBean;
import com.example.diyi.service.mqtt.event.LoginRetryEvent;
import com.example.diyi.util.app.ActivityStack;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The long link's "Storage" commands. StorageLogin {DeviceSn, UserAccount, UserPassword, ...}
 * logs the courier in on the login screen (LoginRetryEvent, as a scan login does) and is answered
 * {DeviceSn, UserAccount, Code, Msg} with the login's outcome (200 or 400), or 400 when no login screen shows.
 */
public class StorageHandler {
    private final ResponseSender sender;
    /**
     * The account of the one login waiting for its result; a new StorageLogin replaces it.
     */
    private String pendingAccount;

    public StorageHandler(Context context, ResponseSender sender) {
        this.sender = sender;
    }

    public void handle(String accountId, String method, String content) {
        if (!"StorageLogin".equals(method)) {
            return;
        }
        StroageLoginBean login = new Gson().fromJson(content, StroageLoginBean.class);
        Activity top = ActivityStack.getInstance().getTopActivity();
        // The top activity's class name must contain "LoginActivity"; otherwise the command is
        // answered 400 without trying to log in.
        if (top == null || !top.getLocalClassName().contains("LoginActivity")) {
            reply(accountId, login.getUserAccount(), 400, "登录失败，请切换到登录界面操作");
            return;
        }
        pendingAccount = login.getUserAccount();
        EventBus.getDefault().post(new LoginRetryEvent(5000, login.getUserAccount(), login.getUserPassword()));
    }

    /** The outcome (LoginRetryEvent 200 or 400) of the login a StorageLogin asked for. */
    public void onLoginResult(String accountId, LoginRetryEvent event) {
        // Results for other accounts, or with no login waiting, come from other logins and are not
        // answered.
        if (pendingAccount == null || !pendingAccount.equals(event.account)) {
            return;
        }
        pendingAccount = null;
        // The answer's Code is the event's code, and its Msg is taken from the event's password
        // field.
        reply(accountId, event.account, event.getCode(), event.password);
    }

    private void reply(String accountId, String userAccount, int code, String msg) {
        JSONObject reply = RequestFactory.buildResult(accountId, code, msg);
        RequestFactory.put(reply, "UserAccount", userAccount);
        sender.sendRequest("Storage", "StorageLogin", reply.toString(), RequestFactory.TYPE_REPLY);
    }
}
