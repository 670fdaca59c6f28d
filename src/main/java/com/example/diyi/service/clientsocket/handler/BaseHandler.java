/*
 * Handles the long link's Base/OpenCell command. It looks up the cell, logs the remote opening and
 * posts a board command whose tag carries the cell number. onOpenCellResult later gets that tag
 * and result back and answers with the same cell number.
 */
package com.example.diyi.service.clientsocket.handler;

import android.content.Context;

import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.service.clientsocket.base.RequestFactory;
import com.example.diyi.service.clientsocket.base.ResponseSender;
import com.example.diyi.service.clientsocket.bean.OpenCellBean;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The long link's "Base" commands other than log-in and heartbeat. OpenCell {DeviceSn, CellNo}
 * opens that cell through the lock board; the board's result (DeviceEvent "OpenCell_" and the cell) is answered
 * as Base/OpenCell {DeviceSn, CellNo, Code (200 opened, 400 failed, 404 no such cell), Msg}.
 */
public class BaseHandler {
    private final Context context;
    private final ResponseSender sender;

    public BaseHandler(Context context, ResponseSender sender) {
        this.context = context;
        this.sender = sender;
    }

    public void handle(String accountId, String method, String content) {
        // Any other Base method is ignored without an answer.
        if (!"OpenCell".equals(method)) {
            return;
        }
        OpenCellBean command = new Gson().fromJson(content, OpenCellBean.class);
        Box box = BoxFacade.findBoxByNo(command.CellNo);
        if (box == null) {
            reply(accountId, command.CellNo, 404, "格口不存在");
            return;
        }
        LogFacade.updateLog(context, "后台日志", "远程开箱", "格口:" + command.CellNo);
        // The cell number is carried in the tag so that the result can be matched to it without
        // any stored state.
        EventBus.getDefault().post(new BoxCommandEvent<>(1002, "OpenCell_" + command.CellNo, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    public void onOpenCellResult(String accountId, String tag, String result) {
        boolean opened = "0".equals(result);
        // Parses the cell number back out of the tag, e.g. "OpenCell_12" gives 12, and "0" from
        // the board counts as opened.
        reply(accountId, Integer.parseInt(tag.substring("OpenCell_".length())), opened ? 200 : 400, opened ? "开箱成功" : "开箱失败");
    }

    private void reply(String accountId, int cellNo, int code, String msg) {
        JSONObject content = RequestFactory.buildResult(accountId, code, msg);
        RequestFactory.put(content, "CellNo", cellNo);
        sender.sendRequest("Base", "OpenCell", content.toString(), RequestFactory.TYPE_REPLY);
    }
}
