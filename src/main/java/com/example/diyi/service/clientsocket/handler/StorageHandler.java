package com.example.diyi.service.clientsocket.handler;

import android.content.Context;

import com.example.diyi.service.clientsocket.base.RequestFactory;
import com.example.diyi.service.clientsocket.base.ResponseSender;
import com.example.diyi.service.clientsocket.bean.StroageLoginBean;
import com.example.diyi.service.mqtt.event.LoginRetryEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The long link's "Storage" commands. StorageLogin {DeviceSn, UserAccount, UserPassword, ...}
 * logs the courier in on the login screen (LoginRetryEvent, as a scan login does) and is answered
 * {DeviceSn, UserAccount, Code 200}.
 */
public class StorageHandler {
    private final ResponseSender sender;

    public StorageHandler(Context context, ResponseSender sender) {
        this.sender = sender;
    }

    public void handle(String accountId, String method, String content) {
        if (!"StorageLogin".equals(method)) {
            return;
        }
        StroageLoginBean login = new Gson().fromJson(content, StroageLoginBean.class);
        EventBus.getDefault().post(new LoginRetryEvent(5000, login.getUserAccount(), login.getUserPassword()));
        JSONObject reply = RequestFactory.buildResult(accountId, 200, "成功");
        RequestFactory.put(reply, "UserAccount", login.getUserAccount());
        sender.sendRequest("Storage", method, reply.toString(), RequestFactory.TYPE_REPLY);
    }
}
