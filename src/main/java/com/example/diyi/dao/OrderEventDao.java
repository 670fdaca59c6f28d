/*
 * Queues order events in c_order_event for later reporting. saveEvent adds an event unless the
 * package already has one with status 0. Batches are then pulled by upFlag, updateEventUpFlag
 * moves every row from one upFlag to another, and per-order calls reflag or delete events once
 * they are handled. The database helper comes from the application instance, so no Context is
 * passed in.
 */
package com.example.diyi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.BaseApplication;
import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.OrderEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * c_order_event（待上报环节事件）表操作。
 */
public class OrderEventDao {

    private SmartBoxDbHelper dbHelper;

    public OrderEventDao() {
        // Uses BaseApplication.getInstance() as the Context, so construction depends on that
        // instance being available.
        dbHelper = SmartBoxDbHelper.getInstance(BaseApplication.getInstance());
    }

    /**
     * 若c_order_event中已存在该订单状态为0的事件，不新增事件
     *
     * @param orderEvent
     */
    public void saveEvent(OrderEvent orderEvent) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The duplicate check looks only at packageId and status 0. The new event's own status and
        // eventType play no part.
        String sql = "SELECT * FROM " + "c_order_event" + " WHERE " + "packageId" + " = ?" +" and  " + "status" +" = 0";
        Cursor cursor = db.rawQuery(sql, new String[]{orderEvent.packageId});
        // Example: if package P already has a status-0 row, a second saveEvent for P inserts
        // nothing, even with a different eventType.
        if (cursor.getCount() == 0) {
            // createTime is stored in milliseconds, unlike the seconds used in c_boxorder. upFlag
            // is not in the column list, so a new row gets the table's default for it.
            db.execSQL("insert into c_order_event (packageId,orderId,rcvNumber,createTime,cellSn,cellId,status,remoteAccountId,eventType)values(?,?,?,?,?,?,?,?,?)",

                    new String[]{orderEvent.packageId,orderEvent.orderId, orderEvent.rcvNumber, String.valueOf(System.currentTimeMillis()),
                            String.valueOf(orderEvent.cellSn), String.valueOf(orderEvent.cellId), String.valueOf(orderEvent.status),
                            String.valueOf(orderEvent.remoteAccountId),String.valueOf(orderEvent.eventType)});
        }
        cursor.close();
    }

    /**
     * 将实时事件记录中"待上传"的事件标记为"上传中"
     *
     * @param cur_upFlag
     * @param next_upFlag
     */
    public void updateEventUpFlag(int cur_upFlag, int next_upFlag) {
        // Moves every row across at once, for example all rows at cur_upFlag 0 to next_upFlag 1,
        // so rows added afterwards still carry the old value.
        dbHelper.getWritableDatabase().execSQL("update c_order_event set upFlag = ? where upFlag = ?",
                new String[]{String.valueOf(next_upFlag), String.valueOf(cur_upFlag)});

    }

    public void deleteEventsByOrderId(String orderId) {
        // Removes every event for the order, whatever its upFlag or status.
        dbHelper.getWritableDatabase().execSQL("delete from c_order_event where orderId =?",new String[]{orderId});
    }
    public void updateEventUpFlagByOrderId(String orderId,int upFlag){
        dbHelper.getWritableDatabase().execSQL("update c_order_event set upFlag = ? where orderId = ?",
                new String[]{String.valueOf(upFlag), orderId});
    }

    public List<OrderEvent> listEventsByUpFlag(int upFlag,int limit){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<OrderEvent> list = new ArrayList<OrderEvent>();
        // limit caps the batch size. There is no order by, so which rows come back in a batch is
        // up to SQLite.
        Cursor cursor = db.rawQuery("SELECT * FROM " + "c_order_event" + " WHERE " + "upFlag" + " = ? limit ?",new String[]{String.valueOf(upFlag), String.valueOf(limit)});
        if (cursor.moveToFirst()) {
            do {
                OrderEvent event = readOrderEvent(cursor);
                list.add(event);
            } while (cursor.moveToNext());
        }
            cursor.close();
        return list;
    }



    /**
     * Reads the current row and needs all nine columns present; upFlag is not read into the
     * OrderEvent.
     */
    public OrderEvent readOrderEvent(Cursor cursor){
        String packageId = cursor.getString(cursor.getColumnIndex("packageId"));
        String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
        String rcvNumber = cursor.getString(cursor.getColumnIndex("rcvNumber"));

        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));

        int cellSn = cursor.getInt(cursor.getColumnIndex("cellSn"));
        int cellId = cursor.getInt(cursor.getColumnIndex("cellId"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        int remoteAccountId = cursor.getInt(cursor.getColumnIndex("remoteAccountId"));
        int eventType = cursor.getInt(cursor.getColumnIndex("eventType"));
        return new OrderEvent(packageId, orderId, rcvNumber, createTime, cellSn, cellId, status, remoteAccountId, eventType);

    }
}
