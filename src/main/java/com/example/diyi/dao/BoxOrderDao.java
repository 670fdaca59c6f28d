/*
 * Stores and queries parcel orders in the in-box table c_boxorder, and for history and pickup
 * lookups merges it with the archive table c_boxorderfinish through "union all". Writers stamp
 * times as Unix seconds (currentTimeMillis()/1000). Most updates only touch rows with status 5,
 * while status 6 marks rows that queries and resetOrderUpFlag treat as leaving the table. Every
 * query opens a cursor, maps each row through readFullOrder (all columns), readOrderSummary
 * (record-screen columns) or readBasicOrder (paged-list columns), and closes the cursor before
 * returning, so a select list and its reader must change together. The count and paged queries
 * splice the caller's subList text straight into an "in (...)" clause, so callers must pass it
 * already written as a SQL value list.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * c_boxorder（在箱订单）表操作。
 */
public class BoxOrderDao {

    /**
     * Taken from SmartBoxDbHelper.getInstance in the constructor and used for every read and write
     * below; no method opens or closes the database itself.
     */
    private SmartBoxDbHelper dbHelper;

    public BoxOrderDao(Context context) {
        dbHelper = SmartBoxDbHelper.getInstance(context);
    }

    /**
     * 要把服务器返回的订单信息存入本地订单数据库中
     *
     * @param packageID
     * @param rcvNumber
     * @param putAccount
     * @param boxNO
     * @param boxType
     */
    public void insertOrder(String packageID, String rcvNumber, String putAccount, String expressCompID,
                            String CastRealName, String CastIdCard, String CastImg,
                            int boxNO, int boxType, int leaseStatus, int UserType,int expressInClient, long preSendOrderId) {

        // Milliseconds divided by 1000 give whole seconds: 1,700,000,000,999 ms becomes
        // 1,700,000,000. The other timestamps in this table use the same unit, which the
        // time-range filters rely on.
        long CurrentTime = System.currentTimeMillis() / 1000;
        // Values bind by position, so the 28 column names, the 28 placeholders and the 28 array
        // entries must stay in the same order. A new row gets password "00", empty picPath,
        // picUrl, remark, realName and idNumbers, zero smsTime, endTime, updateTime, alarm, pickup
        // and smsStatus, status 5 and upFlag 1. Adding a column means adding a name, a "?" and a
        // value at the same index.
        dbHelper.getWritableDatabase().execSQL(
                "insert into c_boxorder (packageID,rcvNumber,operateUser,password,expressCompany,picPath,picUrl,remark,startTime,smsTime,endTime,updateTime,boxNo,boxType,alarm,pickup,status,upFlag,smsStatus,leaseStatus,userType,realName,idNumbers,castRealName,castIdCard,castPicUrl,expressInClient, preSendOrderId) " +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new String[]{packageID, rcvNumber, putAccount, "00", expressCompID,
                        "","",
                        "",
                        String.valueOf(CurrentTime),
                        "0", "0", "0",
                        String.valueOf(boxNO),
                        String.valueOf(boxType),
                        "0",
                        "0",
                        String.valueOf(5),
                        "1",
                        "0" ,//smsStatus
                        String.valueOf(leaseStatus),
                        String.valueOf(UserType),
                        "",
                        "",
                        CastRealName,CastIdCard,CastImg,String.valueOf(expressInClient), String.valueOf(preSendOrderId)}
        );
    }

    /**
     * 将待重新上传的UpFlag改回未上传状态
     */
    public void resetUpFlag() {
        // Only rows whose upFlag is exactly 10 go back to 0; rows with any other upFlag keep it.
        dbHelper.getWritableDatabase().execSQL("update c_boxorder set upFlag = 0 where upFlag = 10 ", new String[0]);

    }

    // 通过取件码查询开箱对应的订单
    public Order queryOrderByPassword(String pickPwd) {
        // A password only matches a row that has status 5 and pickup 0. If several rows match,
        // only the first row the cursor returns is used.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from c_boxorder where password = ? and status = 5 and pickup = 0", new String[]{pickPwd});
        // moveToFirst returns false when nothing matches, so callers get null and must check for
        // it.
        Order order = cursor.moveToFirst() ? readFullOrder(cursor) : null;
        cursor.close();
        return order;
    }

    /**
     * 要把订单相关的拍照图片记录在本地订单数据库中
     *
     * @param packageID 快递单号
     * @param picName   图片路径
     */
    public void updateCastPic(String packageID, String picName) {
        // The same picUrl goes into both tables, so the photo is recorded whether the order is
        // still in the box or already archived. An update that matches no row is not an error.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("update c_boxorder set picUrl = ? where packageID = ?",
                new String[]{picName, packageID});
        db.execSQL("update c_boxorderfinish set picUrl = ? where packageID = ?",
                new String[]{picName, packageID});
    }

    /**
     * 将短信发送状态标记在本地订单数据库中
     *
     * @param packageID 快递单号
     */
    public void updateSmsStatusAfterSend(String packageID) {
        // Sets smsStatus to 10 and upFlag to 0 in one statement, and only for status-5 rows.
        // upFlag 0 is also the value resetUpFlag and resetOrderUpFlag restore.
        dbHelper.getWritableDatabase().execSQL("update c_boxorder set smsStatus = ?, upFlag = ? where packageID = ? and status = ?",
                new String[]{String.valueOf(10), String.valueOf(0), packageID, "5"});
    }

    /**
     * 更新smsStatus的状态
     */
    public void updateSmsStatus(String packageID, int smsStatus) {
        // Also limited to status-5 rows, but unlike updateSmsStatusAfterSend it leaves upFlag
        // unchanged.
        dbHelper.getWritableDatabase().execSQL("update c_boxorder set smsStatus = ? where packageID = ? and status = ?",
                new String[]{String.valueOf(smsStatus), packageID, "5"});
    }

    /**
     * 从柜门取快递
     *
     * @param Pickup         取件状态
     * @param Status         上传状态
     * @param UpFlag         储存标识，在箱/需要冲正/已出箱
     * @param CurrentTime    取件时间
     * @param finalOperator  最终操作人
     * @param packageID      订单号
     */
    public void updatePickFromDoor(int Pickup, int Status, int UpFlag, long CurrentTime, String finalOperator, String packageID) {
        // Matches on packageID alone, with no status filter. CurrentTime is written to endTime as
        // given, so callers should pass seconds like the other timestamps.
        dbHelper.getWritableDatabase().execSQL("update c_boxorder set pickup = ?,status = ?,upFlag = ?,finalOperator = ?,endTime = ? where packageID = ?",
                new String[]{String.valueOf(Pickup), String.valueOf(Status), String.valueOf(UpFlag), finalOperator, String.valueOf(CurrentTime), packageID});
    }

    /**
     * 从柜门取快递，取件时间为当前时间
     *
     * @param Pickup        取件状态
     * @param Status        上传状态
     * @param UpFlag        储存标识，在箱/需要冲正/已出箱
     * @param finalOperator 最终操作人
     * @param packageID     订单号
     */
    public void updatePickFromDoor(int Pickup, int Status, int UpFlag, String finalOperator, String packageID) {
        // Same statement as the other overload, but endTime is the current time in seconds; keep
        // the two SQL strings identical when either changes.
        long CurrentTime = System.currentTimeMillis() / 1000;
        dbHelper.getWritableDatabase().execSQL("update c_boxorder set pickup = ?,status = ?,upFlag = ?,finalOperator = ?,endTime = ? where packageID = ?",
                new String[]{String.valueOf(Pickup), String.valueOf(Status), String.valueOf(UpFlag), finalOperator, String.valueOf(CurrentTime), packageID});
    }

    /**
     * 取件查询
     *
     * @param InputContent 快递单号或手机号码
     */
    public List<Order> queryOrderFromClient(String InputContent) {
        // Always returns a list, which is empty when nothing matches.
        List<Order> list = new ArrayList<Order>();
        // The same input is tested against both packageID and rcvNumber, so one field can take
        // either value. There is no order by, so row order is whatever SQLite yields. The select
        // list is exactly the ten columns readOrderSummary reads.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "select packageID,rcvNumber,operateUser,startTime,updateTime,endTime,pickup,picPath,picUrl,remark from (select * from c_boxorder union all select * from c_boxorderfinish) where packageID = ? or rcvNumber = ?", new String[]{InputContent, InputContent});
        if (cursor.moveToFirst()) {
            do {
                Order order = readOrderSummary(cursor);
                list.add(order);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * 快递查询
     *
     * @param packageID 快递单号，为空时不作为条件
     * @param rcvNumber 手机号码，为空时不作为条件
     */
    public List<Order> queryRecordOrder(String packageID, String rcvNumber) {
        List<Order> list = new ArrayList<Order>();
        String sql;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        // Both arguments have equals called on them, so callers pass "" rather than null for an
        // unused condition. Example: packageID "" with rcvNumber "X" takes the second branch and
        // binds only "X".
        if (packageID.equals("") && rcvNumber.equals("")) {
            //单号和手机号码都为空
            sql = "select * from (select * from c_boxorder union all select * from c_boxorderfinish) order by startTime desc";
            // With no condition there are no placeholders, so null is passed as the bind array.
            cursor = db.rawQuery(sql, null);
        } else if (packageID.equals("") && !rcvNumber.equals("")) {
            //手机号码不为空，单号为空
            sql = "select * from (select * from c_boxorder union all select * from c_boxorderfinish) where rcvNumber = ? order by startTime desc";
            cursor = db.rawQuery(sql, new String[]{rcvNumber});
        } else if (!packageID.equals("") && rcvNumber.equals("")) {
            //手机号码为空，单号不为空
            sql = "select * from (select * from c_boxorder union all select * from c_boxorderfinish) where packageID = ? order by startTime desc";
            cursor = db.rawQuery(sql, new String[]{packageID});
        } else {
            //手机号码和单号都不为空
            sql = "select * from (select * from c_boxorder union all select * from c_boxorderfinish) where packageID = ? and rcvNumber = ? order by startTime desc";
            cursor = db.rawQuery(sql, new String[]{packageID, rcvNumber});
        }
        // Every branch sorts by startTime descending, so the newest orders come first whichever
        // filter ran.
        if (cursor.moveToFirst()) {
            do {
                Order order = readOrderSummary(cursor);
                list.add(order);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * 根据操作账号，单号或手机号码查询订单
     *
     * @param InputContent 可变输入值
     * @return List型数据，所需查询的订单
     */
    public List<Order> queryOrderByOperate(String operate, String InputContent) {
        String sql;
        // Only an 11-character operator narrows the search. For example, "" or "abc" falls back to
        // queryOrderFromClient, which returns matches from every operator and in no set order.
        if ("".equals(operate) || operate.length() != 11) {
            return queryOrderFromClient(InputContent);
        }
        List<Order> list = new ArrayList<Order>();
        // The parentheses keep the operator filter applied to both the packageID match and the
        // rcvNumber match.
        sql = "select packageID,rcvNumber,operateUser,startTime,updateTime,endTime,pickup,picPath,picUrl,remark from (select * from c_boxorder union all select * from c_boxorderfinish) where operateUser = ? and (packageID = ? or rcvNumber = ?) order by startTime desc";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{operate, InputContent, InputContent});
        if (cursor.moveToFirst()) {
            do {
                Order order = readOrderSummary(cursor);
                list.add(order);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * 查询订单的快递公司
     *
     * @param packageID 订单编号
     * @return
     */
    public String queryExpressName(String packageID) {
        // In-box rows count only with status 6, while archived rows count with any status. In
        // SQLite, the trailing order by and limit apply to the whole union, so the one row kept is
        // the one with the highest id across both tables.
        String sql = "select * from c_boxorder " +
                "where (packageID = ? and status = 6) union all select * from c_boxorderfinish " +
                "where packageID = ? " +
                "order by id desc " +
                "limit 1";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{packageID, packageID});
        String expressCompany = null;
        // The loop runs at most once because of limit 1. expressCompany stays null when no row
        // matches.
        if (cursor.moveToFirst()) {
            do {
                expressCompany = cursor.getString(cursor.getColumnIndex("expressCompany"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return expressCompany;
    }

    /**
     * 查询是否存在已到代收点、运输环节的取件超时、未通知包裹
     *
     * @param subList      所有用户
     * @param userType
     * @param currentPoint
     * @return
     */
    public int queryTimeoutOrderCount(String subList, int userType, long currentPoint) {
        String sql;
        // User types 20 and 21 also count every row whose userType is 20 or 21, whatever its
        // operator. Rows with status 6 are excluded, and only rows whose startTime is before
        // currentPoint are counted.
        if (userType == 20 || userType == 21) {
            sql = "select count(*) from c_boxorder where (operateUser in (" + subList + ") or userType = 20 or userType = 21 ) and status <> 6 and startTime < ? ORDER BY boxNO ASC";
        } else {
            sql = "select count(*) from c_boxorder where operateUser in (" + subList + ") and status <> 6 and startTime < ? ORDER BY boxNO ASC";
        }
        // currentPoint is compared with startTime, so it must be in seconds.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(currentPoint)});
        int count = 0;
        // count(*) always returns one row; the zero default applies only if the cursor is empty.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 将上传中的在箱订单改回未上传状态，并删除已出箱的订单记录
     *
     * @param packageID 订单号
     */
    public void resetOrderUpFlag(String packageID) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only in-box rows with upFlag 3 and status below 6 go back to 0. The delete then removes
        // the status-6 row for the package. The two statements touch disjoint rows, so their order
        // does not matter.
        db.execSQL("update c_boxorder set upFlag = ? where packageID = ? and status < ? and upFlag = ?",
                new String[]{"0", packageID, "6", "3"});
        db.execSQL("delete from c_boxorder where packageID = ? and status = ?", new String[]{packageID, "6"});
    }

    /**
     * 查询c_boxorder和c_boxorderfinish所有与手机号码、查询条件和时间范围内所有的个数
     *
     * @param subList        所有用户
     * @param queryCon       可变条件
     * @param timeOffset     开始时间
     * @param timeNow        结束时间
     * @param queryCondition 1待取件，2已取件，3已退回，4超时
     * @return
     */
    public int queryCountOrder(String subList, String queryCon, long timeOffset, long timeNow, int queryCondition, int userType) {
        String sql;
        // queryCondition picks the table: 1 and 4 read c_boxorder, 2 and 3 read c_boxorderfinish,
        // and any other value reads both through a union. The filters that follow only make sense
        // against the table chosen here.
        if (queryCondition == 1
                || queryCondition == 4)
            sql = "select count(*) from " + "c_boxorder ";
        else if (queryCondition == 2
                || queryCondition == 3)
            sql = "select count(*) from " + "c_boxorderfinish ";
        else
            sql = "select count(*) from " + "(select * from c_boxorder union all select * from c_boxorderfinish) ";
        if (userType == 20 || userType == 21) {
            // Both time bounds are exclusive. Example: queryCondition 3 with an empty queryCon
            // yields "select count(*) from c_boxorderfinish where operateUser in (...) and
            // startTime > ? and startTime < ? and pickup between 309 and 313".
            sql = sql + "where (operateUser in (" + subList + ") or userType = 20 or userType = 21 ) and startTime > ? and startTime < ?";
        } else {
            sql = sql + "where operateUser in (" + subList + ") and startTime > ? and startTime < ?";
        }
        if (queryCondition == 1)
            sql = sql + " and pickup = 0";
        else if (queryCondition == 2)
            sql = sql + " and pickup = 301";
        else if (queryCondition == 3)
            sql = sql + " and pickup between 309 and 313";
        else if (queryCondition == 4)
            sql = sql + " and pickup = 0 and (smsStatus = 4 or smsStatus = 7)";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        // An empty queryCon adds no text filter. The bind array must match the placeholder count:
        // four values with the filter, two without.
        if (!"".equals(queryCon)) {
            sql += " and (packageID = ? or rcvNumber = ?)";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(timeOffset), String.valueOf(timeNow), queryCon, queryCon});
        } else {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(timeOffset), String.valueOf(timeNow)});
        }
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 查询c_boxorder和c_boxorderfinish所有与手机号码、查询条件和时间范围内的数据
     *
     * @param subList        所有用户
     * @param queryCon       可变条件
     * @param timeOffset     开始时间
     * @param timeNow        结束时间
     * @param queryCondition 1待取件，2已取件，3已退回，4超时
     * @param queryPage:     需要查询的页码
     * @param fixedPageNum   每页的展示数量
     * @return
     */
    public List<Order> queryRecordOrder(String subList, String queryCon, long timeOffset, long timeNow, int queryCondition, int queryPage, int fixedPageNum, int userType) {
        List<Order> list = new ArrayList<Order>();

        String sql;
        // This table and filter choice mirrors queryCountOrder, so a page count worked out from
        // that method matches these pages only while the two stay in step.
        if (queryCondition == 1
                || queryCondition == 4)
            sql = "select packageID,rcvNumber,operateUser,startTime,boxNo,pickup,smsStatus,status,expressCompany from " + "c_boxorder ";
        else if (queryCondition == 2
                || queryCondition == 3)
            sql = "select packageID,rcvNumber,operateUser,startTime,boxNo,pickup,smsStatus,status,expressCompany from " + "c_boxorderfinish ";
        else
            sql = "select packageID,rcvNumber,operateUser,startTime,boxNo,pickup,smsStatus,status,expressCompany from " + "(select * from c_boxorder union all select * from c_boxorderfinish) ";
        if (userType == 20 || userType == 21) {
            sql = sql + "where (operateUser in (" + subList + ") or userType = 20 or userType = 21 ) and startTime > ? and startTime < ?";
        } else {
            sql = sql + "where operateUser in (" + subList + ") and startTime > ? and startTime < ?";
        }
        if (queryCondition == 1)
            sql = sql + " and pickup = 0";
        else if (queryCondition == 2)
            sql = sql + " and pickup = 301";
        else if (queryCondition == 3)
            sql = sql + " and pickup between 309 and 313";
        else if (queryCondition == 4)
            sql = sql + " and pickup = 0 and (smsStatus = 4 or smsStatus = 7)";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        if (!"".equals(queryCon)) {
            // "limit ?,?" takes an offset and then a row count. Pages start at 1: page 3 with
            // fixedPageNum 20 gives offset (3-1)*20 = 40, which returns rows 41 to 60.
            sql += " and (packageID = ? or rcvNumber = ?) order by startTime desc limit ?,?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(timeOffset), String.valueOf(timeNow), queryCon, queryCon, String.valueOf((queryPage - 1) * fixedPageNum), String.valueOf(fixedPageNum)});
        } else {
            sql += " order by startTime desc limit ?,?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(timeOffset), String.valueOf(timeNow), String.valueOf((queryPage - 1) * fixedPageNum), String.valueOf(fixedPageNum)});
        }

        if (cursor.moveToFirst()) {
            do {
                // The select list above holds exactly the nine columns readBasicOrder reads; a
                // column dropped there would leave getColumnIndex without a match.
                Order order = readBasicOrder(cursor);
                list.add(order);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return list;
    }

    /**
     * 在寄件记录清除寄件数据库所有订单，“清空按钮”调用
     */
    public void deleteBoxOrder() {
        // Empties only the in-box table; archived orders in c_boxorderfinish stay.
        dbHelper.getWritableDatabase().execSQL("delete from c_boxorder");
    }

    /**
     * 在寄件记录界面，点击收藏按钮，更新订单到数据库中
     *
     * @param packageID 需要修改备注信息的单号
     * @param remark    所需修改的备注信息
     */
    public void updateOrderRemark(String packageID, String remark) {
        long updateTime = System.currentTimeMillis() / 1000;

        // Only rows with status 5 get the new remark and an updateTime in seconds.
        dbHelper.getWritableDatabase().execSQL("update c_boxorder set remark = ?,updateTime = ? where packageID = ? and status = ?", new String[]{remark, String.valueOf(updateTime), packageID, "5"});
    }

    /**
     * 更新订单的取件信息
     *
     * @param picPath    所需修改照片的地址
     * @param picUrl     所需修改照片的URL
     * @param realName   修改新的取件联系人姓名
     * @param idNumbers  修改新的取件联系人身份证号码
     * @param castPicUrl 修改新的取件联系人拍照的地址
     * @param remark     所需修改的备注信息
     */

    public void updatePickupInfoParameter(String packageID, String picPath, String picUrl, String realName, String idNumbers, String castPicUrl, String remark) {
        long updateTime = System.currentTimeMillis() / 1000;
        // No status filter applies here. The realName, idNumbers and castPicUrl arguments are
        // written to pickRealName, pickIdCard and pickPicUrl, not to the columns that share their
        // names.
        dbHelper.getWritableDatabase().execSQL("update c_boxorder set picPath = ?,picUrl = ?,pickRealName = ?,pickIdCard = ?,pickPicUrl = ?,remark = ?,updateTime = ? where packageID = ?",
                new String[]{picPath, picUrl, realName, idNumbers, castPicUrl, remark, String.valueOf(updateTime), packageID});
    }
    /**
     * Reads nine columns from the cursor's current row, so the query must select all of them. In
     * the constructor positions that readFullOrder fills with picPath, picUrl and remark it passes
     * "", and it passes 0 for alarm, leaseStatus, smsTime and endTime.
     */
    public Order readBasicOrder(Cursor cursor){
        String PackageID = cursor.getString(cursor.getColumnIndex("packageID"));
        String RcvNumber = cursor.getString(cursor.getColumnIndex("rcvNumber"));
        String OperateUser = cursor.getString(cursor.getColumnIndex("operateUser"));
        String ExpressCompany = cursor.getString(cursor.getColumnIndex("expressCompany"));
        long StartTime = cursor.getLong(cursor.getColumnIndex("startTime"));
        int Pickup = cursor.getInt(cursor.getColumnIndex("pickup"));
        int BoxNO = cursor.getInt(cursor.getColumnIndex("boxNo"));
        int SmsStatus = cursor.getInt(cursor.getColumnIndex("smsStatus"));
        int Status = cursor.getInt(cursor.getColumnIndex("status"));
        return new Order(PackageID, RcvNumber, OperateUser, ExpressCompany, "", "", "", BoxNO, 0, Pickup, Status, SmsStatus, 0, StartTime, 0, 0);
    }

    /**
     * 用于发送超期委托的订单查询
     *
     * @param listNames 所有已委托用户名
     * @param userType
     * @return lists
     */
    public List<Order> queryOrderForAlarm(String listNames, int userType) {
        String sql;
        List<Order> list = new ArrayList<Order>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        if (userType == 20 || userType == 21) {
            // listNames is bound as one value and compared with "=", so it matches a single
            // operateUser value as given. alarm must lie between 10 and 13 inclusive, and status
            // must be 5.
            sql = "select * from c_boxorder where (operateUser = ? or userType = 20 or userType = 21 ) and alarm >= 10 and  alarm <= 13 and status = ?";
        } else {
            sql = "select * from c_boxorder where alarm >= 10 and  alarm <= 13 and operateUser = ? and status = ?";
        }
        cursor = db.rawQuery(sql, new String[]{listNames, "5"});
        if (cursor.moveToFirst()) {
            do {
                Order order =readFullOrder(cursor);

                list.add(order);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    /**
     * Needs every column, including finalOperator and the pick* columns, so it is only fed from
     * "select *" queries (queryOrderByPassword and queryOrderForAlarm). endTime is read as an int,
     * while startTime and smsTime are read as longs. updateTime and upFlag are not copied.
     */
    public Order readFullOrder(Cursor cursor){
        String PackageID = cursor.getString(cursor.getColumnIndex("packageID"));
        String RcvNumber = cursor.getString(cursor.getColumnIndex("rcvNumber"));
        String OperateUser = cursor.getString(cursor.getColumnIndex("operateUser"));
        String FinalOperator = cursor.getString(cursor.getColumnIndex("finalOperator"));
        String Password = cursor.getString(cursor.getColumnIndex("password"));
        String ExpressCompany = cursor.getString(cursor.getColumnIndex("expressCompany"));
        String PicPath = cursor.getString(cursor.getColumnIndex("picPath"));
        String PicUrl = cursor.getString(cursor.getColumnIndex("picUrl"));

        String Remark = cursor.getString(cursor.getColumnIndex("remark"));
        String RealName = cursor.getString(cursor.getColumnIndex("realName"));
        String IdNumbers = cursor.getString(cursor.getColumnIndex("idNumbers"));
        String CastRealName = cursor.getString(cursor.getColumnIndex("castRealName"));
        String CastIdCard = cursor.getString(cursor.getColumnIndex("castIdCard"));
        String CastPicUrl = cursor.getString(cursor.getColumnIndex("castPicUrl"));
        String PickRealName = cursor.getString(cursor.getColumnIndex("pickRealName"));
        String PickIdCard = cursor.getString(cursor.getColumnIndex("pickIdCard"));
        String PickPicUrl = cursor.getString(cursor.getColumnIndex("pickPicUrl"));
        long StartTime = cursor.getLong(cursor.getColumnIndex("startTime"));
        long SmsTime = cursor.getLong(cursor.getColumnIndex("smsTime"));
        int EndTime = cursor.getInt(cursor.getColumnIndex("endTime"));
        int BoxNO = cursor.getInt(cursor.getColumnIndex("boxNo"));
        int BoxType = cursor.getInt(cursor.getColumnIndex("boxType"));
        int Alarm = cursor.getInt(cursor.getColumnIndex("alarm"));
        int Pickup = cursor.getInt(cursor.getColumnIndex("pickup"));
        int Status = cursor.getInt(cursor.getColumnIndex("status"));
        int SmsStatus = cursor.getInt(cursor.getColumnIndex("smsStatus"));
        int LeaseStatus = cursor.getInt(cursor.getColumnIndex("leaseStatus"));
        int UserType = cursor.getInt(cursor.getColumnIndex("userType"));
        int ExpressInClient = cursor.getInt(cursor.getColumnIndex("expressInClient"));
        Order order = new Order(PackageID, RcvNumber, OperateUser, ExpressCompany, PicPath, PicUrl, Remark, BoxNO, Alarm, Pickup, Status, SmsStatus, LeaseStatus, StartTime, SmsTime, EndTime);
        order.setPassword(Password);
        order.setBoxType(BoxType);
        order.setUserType(UserType);
        order.setRealname(RealName);
        order.setIdNumbers(IdNumbers);
        order.setCastRealName(CastRealName);
        order.setCastIdCard(CastIdCard);
        order.setCastPicUrl(CastPicUrl);
        order.setPickRealName(PickRealName);
        order.setPickIdCard(PickIdCard);
        order.setPickPicUrl(PickPicUrl);
        order.setFinalOperator(FinalOperator);
        order.setExpressInClient(ExpressInClient);
        return order;
    }
    // 只读取寄件记录界面所需要的字段
    public Order readOrderSummary(Cursor cursor){
        // Reads the ten columns selected by queryOrderFromClient and queryOrderByOperate;
        // queryRecordOrder's "select *" also supplies them.
        String PackageID = cursor.getString(cursor.getColumnIndex("packageID"));
        String RcvNumber = cursor.getString(cursor.getColumnIndex("rcvNumber"));
        String OperateUser = cursor.getString(cursor.getColumnIndex("operateUser"));
        String picPath = cursor.getString(cursor.getColumnIndex("picPath"));
        String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
        String Remark = cursor.getString(cursor.getColumnIndex("remark"));
        long StartTime = cursor.getLong(cursor.getColumnIndex("startTime"));
        long UpdateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));

        int EndTime = cursor.getInt(cursor.getColumnIndex("endTime"));
        int Pickup = cursor.getInt(cursor.getColumnIndex("pickup"));
        return new Order(PackageID, RcvNumber, OperateUser,picPath,picUrl,Remark,StartTime,EndTime,UpdateTime,Pickup);
    }


}
