/*
 * Stores lease orders received on the long link's Lease/LeaseOrder command. saveLease inserts the
 * order row and marks each listed cell as leased to the user. LeaseOrderHandler calls it too, so
 * both channels store an order the same way.
 */
package com.example.diyi.service.clientsocket.handler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.data.LogFacade;
import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.service.clientsocket.base.RequestFactory;
import com.example.diyi.service.clientsocket.base.ResponseSender;
import com.example.diyi.service.clientsocket.bean.SmartLeaseOrderBean;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The long link's "Lease" commands. LeaseOrder (a SmartLeaseOrderBean: lease type, user, start and
 * end, cells, lease info) is kept as a b_lease_order row and marks its cells leased to the user in
 * b_boxinfo; answered {DeviceSn, Bid, Code 200}.
 */
public class LeaseHandler {
    private final Context context;
    private final ResponseSender sender;

    public LeaseHandler(Context context, ResponseSender sender) {
        this.context = context;
        this.sender = sender;
    }

    public void handle(String accountId, String method, String content) {
        if (!"LeaseOrder".equals(method)) {
            return;
        }
        // Every LeaseOrder is answered 200 once saveLease returns. No fields are checked first.
        SmartLeaseOrderBean order = new Gson().fromJson(content, SmartLeaseOrderBean.class);
        saveLease(context, order);
        JSONObject reply = RequestFactory.buildResult(accountId, 200, "成功");
        RequestFactory.put(reply, "Bid", order.getBid());
        sender.sendRequest("Lease", method, reply.toString(), RequestFactory.TYPE_REPLY);
    }

    /** Keeps a lease order and marks its cells (BoxLists) leased to its user. */
    static void saveLease(Context context, SmartLeaseOrderBean order) {
        // Each statement runs separately, with no transaction, so an order row can exist even if a
        // later cell update fails.
        SQLiteDatabase db = SmartBoxDbHelper.getInstance(context).getWritableDatabase();
        db.execSQL("insert into b_lease_order (leaseType,leaseUser,leaseTime,endTime,leaseInfo) values(?,?,?,?,?)",
                new Object[]{order.getLeaseType(), order.getLeaseUser(), String.valueOf(order.getLeaseTime()),
                        String.valueOf(order.getExpireTime()), new Gson().toJson(order.getLeaseInfoList())});
        // An order without BoxLists is still stored, with no cell marked leased.
        if (order.getBoxLists() != null) {
            for (SmartLeaseOrderBean.LeaseBox box : order.getBoxLists()) {
                // Cells are matched by boxNo; a number with no row updates nothing.
                db.execSQL("update b_boxinfo set leaseUser=?, leaseStatus=1 where boxNo=?",
                        new Object[]{order.getLeaseUser(), box.getBoxNo()});
            }
        }
        LogFacade.updateLog(context, "后台日志", "格口租用", "租用人:" + order.getLeaseUser() + ",订单:" + order.getBid());
    }
}
