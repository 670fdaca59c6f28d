/*
 * Maintains the archive table c_boxorderfinish: it copies a whole Order in, and trims rows by age,
 * by count or all at once. BoxOrderDao reads these rows back through its union queries.
 */
package com.example.diyi.dao;

import android.content.Context;

import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.Order;

/**
 * c_boxorderfinish（归档订单）表操作。
 */
public class FinishedOrderDao {

    private SmartBoxDbHelper dbHelper;

    public FinishedOrderDao(Context context) {
        dbHelper = SmartBoxDbHelper.getInstance(context);
    }

    /**
     * Deletes rows whose startTime is strictly before timeStamp. Stored startTime values are
     * copied from c_boxorder in seconds, so timeStamp must be in seconds too.
     */
    public void deleteFinished(long timeStamp){
        dbHelper.getWritableDatabase().execSQL("delete from c_boxorderfinish where startTime < ?",new String[]{String.valueOf(timeStamp)});

    }
    // 只保留最新的10000条归档订单
    public void clearFinishedName(){
        // The subquery finds the id of the 10,001st newest row, and deleting that id and every
        // lower one keeps the 10,000 highest ids. With 10,000 rows or fewer the subquery yields
        // NULL, "id <= NULL" matches nothing, and no row is deleted.
        dbHelper.getWritableDatabase().execSQL(" delete from c_boxorderfinish " +
                "where id <= " +
                "(select id from c_boxorderfinish order by id desc limit 1 offset 10000 ) " +
                " ");
    }
    public void clearFinishedOrders() {
        dbHelper.getWritableDatabase().execSQL("delete from c_boxorderfinish");
    }

    public void insertFinishedOrder(Order order) {
        // Copies 28 fields by position, including finalOperator. preSendOrderId and the
        // pickRealName, pickIdCard and pickPicUrl columns are not in the list, so those values are
        // not archived.
        dbHelper.getWritableDatabase().execSQL("insert into c_boxorderfinish (packageID,rcvNumber,operateUser,finalOperator,password,expressCompany,picPath,picUrl,remark,startTime,smsTime,endTime,updateTime,boxNo,boxType,alarm,pickup,status,upFlag,smsStatus,leaseStatus,userType,realName,idNumbers,castRealName,castIdCard,castPicUrl,expressInClient) " +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new String[]{order.getPackageID(), order.getRcvNumber(), order.getOperateUser(), order.getFinalOperator(), order.getPassword(), order.getExpressCompany(),
                        order.getPicPath(), order.getPicUrl(), order.getRemark(), String.valueOf(order.getStartTime()), String.valueOf(order.getSmsTime()),
                        String.valueOf(order.getEndTime()), String.valueOf(order.getUpdateTime()), String.valueOf(order.getBoxNo()), String.valueOf(order.getBoxType()),
                        String.valueOf(order.getAlarm()), String.valueOf(order.getPickup()), String.valueOf(order.getStatus()), String.valueOf(order.getUpFlag()),
                        String.valueOf(order.getSmsStatus()), String.valueOf(order.getLeaseStatus()), String.valueOf(order.getUserType()),  order.getRealname(), order.getIdNumbers(),
                        order.getCastRealName(),order.getCastIdCard(),order.getCastPicUrl(),String.valueOf(order.getExpressInClient())}
        );
    }

}
