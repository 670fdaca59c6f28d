/*
 * Keeps the c_order_shadow table, a local copy of server-sent parcel records that can be looked up
 * by pickup password, order id and cell. replaceAll swaps the whole table for a fresh list, and
 * the delete methods drop rows by password or order event. findByPassword uses readRow to turn a
 * row back into an OrderShadow. findCellsInUse merges shadow cells with c_boxorder rows at status
 * 5 that are not picked up. Every method opens its database through the shared SmartBoxDbHelper
 * instance.
 */
package com.example.diyi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.BaseApplication;
import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.OrderEvent;
import com.example.diyi.domain.OrderShadow;
import com.example.diyi.net.response.ShadowDataBean;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class OrderShadowDao {

    private SmartBoxDbHelper dbHelper;

    public OrderShadowDao() {
        // The helper comes from the application instance, so the constructor needs no Context
        // argument.
        this.dbHelper = SmartBoxDbHelper.getInstance(BaseApplication.getInstance());
    }

    public void replaceAll(List<ShadowDataBean> shadows) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // The delete and all inserts run in one transaction. If any insert throws, the empty catch
        // leaves the transaction unmarked and endTransaction rolls it back, so the previous rows
        // survive rather than a half-filled table.
        sqLiteDatabase.beginTransaction();
        try {
            sqLiteDatabase.execSQL("delete from c_order_shadow");
            // A null or empty list still commits the delete, which leaves the table empty.
            if (shadows != null && shadows.size() > 0) {
                for (ShadowDataBean record : shadows) {
                    // Bind order follows the column list: expressNumber goes to packageId,
                    // startChargingTime fills expireTime, and sendOrderId and cellId become text
                    // through String.valueOf.
                    sqLiteDatabase.execSQL("insert into c_order_shadow (packageId,expressCompanyId,orderId,rcvNumber,expireTime,password,cellSn,cellId)" +
                                    "values(?,?,?,?,?,?,?,?)",
                            new String[]{record.getExpressNumber(), record.getExpressId(), String.valueOf(record.getSendOrderId()), record.getReceiverMobile(), record.getStartChargingTime(), record.getPassword(), record.getCellSn(), String.valueOf(record.getCellId())});
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    public void deleteByPassword(String pass) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("delete from c_order_shadow where password =?", new String[]{pass});
    }

    public void deleteByOrderEvents(List<OrderEvent> orderEvents) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Each event gets its own delete with no enclosing transaction, so a failure partway keeps
        // the earlier deletions; an empty list does nothing.
        for (int index = 0; index < orderEvents.size(); index++) {
            sqLiteDatabase.execSQL("delete from c_order_shadow where orderId = ?", new String[]{orderEvents.get(index).orderId});
        }
    }

    public OrderShadow findByPassword(String pass) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from c_order_shadow where password = ?", new String[]{pass});
        // Only the first match is read, so if several rows share a password the rest are ignored;
        // no match returns null.
        if (cursor.moveToFirst()) {
            OrderShadow orderShadow = readRow(cursor);
            cursor.close();
            return orderShadow;
        }
        cursor.close();
        return null;
    }

    /**
     * The cells of the parcels that the kiosk knows: the shadow rows and the local orders that wait
     * to be picked up (as queryOrderByPassword finds them), in cell order.
     */
    public Set<Integer> findCellsInUse() {
        // The SQL union drops duplicate values and the TreeSet would merge them anyway, so a cell
        // found in both tables is listed once.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "select cellSn from c_order_shadow union select boxNo from c_boxorder where status = 5 and pickup = 0", null);
        Set<Integer> cells = new TreeSet<>();
        while (cursor.moveToNext()) {
            cells.add(cursor.getInt(0));
        }
        cursor.close();
        return cells;
    }

    public OrderShadow readRow(Cursor cursor) {
        String packageId = cursor.getString(cursor.getColumnIndex("packageId"));
        String expressCompanyId = cursor.getString(cursor.getColumnIndex("expressCompanyId"));
        String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
        String rcvNumber = cursor.getString(cursor.getColumnIndex("rcvNumber"));
        String password = cursor.getString(cursor.getColumnIndex("password"));
        String expireTime = cursor.getString(cursor.getColumnIndex("expireTime"));
        int cellSn = cursor.getInt(cursor.getColumnIndex("cellSn"));
        int cellId = cursor.getInt(cursor.getColumnIndex("cellId"));
        // The constructor takes password before expireTime, the reverse of the insert column order
        // in replaceAll, so keep the two in step when adding fields.
        return new OrderShadow(packageId, expressCompanyId, orderId, rcvNumber, password, expireTime, cellSn, cellId);
    }
}
