/*
 * Opens one shared SQLite database holding the box, desk, order, photo, log, lease and setting
 * tables, and brings its schema to version 7. getInstance lazily builds a single helper kept in a
 * static field, and releaseInstance closes that helper's database and clears the field so the next
 * getInstance builds a new one. On a new file, onCreate creates every table and then seeds default
 * settings through insertSysSettings and desk templates through insertDefaultDesks. The seeding
 * must come after the tables exist. On an older file, onUpgrade runs cumulative version blocks so
 * it ends with the same tables and columns that onCreate produces.
 */
package com.example.diyi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper calls onCreate when the database file does not exist yet, and onUpgrade when
 * the stored version is lower than the one passed to super.
 */
public class SmartBoxDbHelper extends SQLiteOpenHelper {

    /**
     * The one shared helper. It stays null until the first getInstance call and goes back to null
     * after releaseInstance.
     */
    private static SmartBoxDbHelper instance;

    /**
     * The constructor is private, so every caller must go through getInstance and reuse the same
     * helper.
     */
    private SmartBoxDbHelper(Context context) {
        // The context is wrapped in ExternalStorageContext before SQLiteOpenHelper receives it.
        // Version 7 is what triggers onUpgrade: an existing file stamped 4 runs onUpgrade(db, 4,
        // 7). Raising this number requires a new oldVersion block in onUpgrade and the same change
        // in onCreate.
        super(new ExternalStorageContext(context), "jdsmartbox.db", null, 7);
    }

    /**
     * The method is synchronized on the class, so concurrent first calls cannot build two helpers.
     * The helper is built from the application context rather than the caller's context.
     */
    public static synchronized SmartBoxDbHelper getInstance(Context context) {
        // Once a helper exists, later calls skip the lock block and return it, whatever context
        // they pass.
        if (instance == null) {
            synchronized (SmartBoxDbHelper.class) {
                // Re-checks the field inside the class lock, so only the first caller through the
                // lock creates the helper.
                if (instance == null)
                    instance = new SmartBoxDbHelper(context.getApplicationContext());
            }
        }
        // Returns the same helper object on every call until releaseInstance clears the field.
        return instance;

    }

    /**
     * Seeds the default setting rows into d_sys_set using the database handle passed from
     * onCreate. para_name is that table's primary key, so a second call on the same database
     * throws a constraint error on the first insert.
     */
    public void insertSysSettings(SQLiteDatabase db) {
        // The values are stored as text even when they are numeric. The level and upflag columns
        // fall back to their default of 0.
        db.execSQL("INSERT INTO d_sys_set (para_name,para_value,para_memo) values('OverBackTime', '3', '超期回收时间')");
        db.execSQL("INSERT INTO d_sys_set (para_name,para_value,para_memo) values('OverPayTime', '0', '超期收费时间')");
        db.execSQL("INSERT INTO d_sys_set (para_name,para_value,para_memo) values('OverPayFee', '0', '超期收费金额')");
        db.execSQL("INSERT INTO d_sys_set (para_name,para_value,para_memo) values('DeviceType','五型机' , '设备类型')");
        // This row holds the back-office password that the rest of the app reads by its para_name.
        db.execSQL("INSERT INTO d_sys_set (para_name,para_value,para_memo) values('AdminPassword','122016' , '后台密码')");
        // The value is a comma-separated triple stored as one string. Readers of this setting must
        // split it themselves.
        db.execSQL("INSERT INTO d_sys_set (para_name,para_value,para_memo) values('IsReboot','0,1,600' , '设备重启时间')");
    }


    /**
     * Runs once, on a new file, inside the transaction that SQLiteOpenHelper opens. An exception
     * in any statement rolls back every table and seed row together. Any column added here must
     * also be added in a matching onUpgrade block, or upgraded devices will lack it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //a_account
        db.execSQL("CREATE TABLE [a_account] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "[userAccount] VARCHAR(11) NOT NULL COLLATE BINARY,"
                + "[userPassword] VARCHAR(32) NOT NULL COLLATE BINARY,  "
                + "[userName] VARCHAR(20) NOT NULL COLLATE BINARY,  "
                + "[userExpressCompany] VARCHAR(30) NOT NULL COLLATE BINARY,  "
                + "[overTime] INT NOT NULL DEFAULT 0,"
                + "[accountFee] INT NOT NULL DEFAULT 0, "
                + "[IdNumbers] VARCHAR(32), "
                + "[IcNumbers] VARCHAR(32), "
                + "[expressCompany] TEXT,"
                + "[usualcompany] VARCHAR(10),"
                + "[userType] SMALLINT DEFAULT 21 );");

        // boxNo is the primary key, so each box number appears once across all desks. deskNo and
        // deskBoxNo locate a box within its desk. deviceID and cmd are NOT NULL with no default,
        // so every insert must supply them.
        db.execSQL("CREATE TABLE [b_boxinfo] ([deviceID] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[boxNo] SMALLINT PRIMARY KEY NOT NULL DEFAULT 0 ,"
                + "[deskNo] SMALLINT  NOT NULL DEFAULT 0 ,"
                + "[deskAdressNo] SMALLINT  NOT NULL DEFAULT 0 ,"
                + "[deskAB] SMALLINT  NOT NULL DEFAULT 0 ,"
                + "[deskBoxNo] SMALLINT  NOT NULL DEFAULT 0 ,"
                + "[deskBoxNum] SMALLINT  NOT NULL DEFAULT 0 ,"
                + "[boxType] SMALLINT  NULL DEFAULT 0 ,"
                + "[cmd] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[open] SMALLINT  NULL DEFAULT 0 ,"
                + "[locked] SMALLINT  NULL DEFAULT 0 ,"
                + "[goods] SMALLINT  NOT NULL DEFAULT 0 ,"
                + "[occupy] SMALLINT  NOT NULL DEFAULT 0 ,"
                + "[failure] SMALLINT  NOT NULL DEFAULT 0 ,"
                + "[failuretime] SMALLINT NOT NULL DEFAULT 0 ,"
                + "[leaseType] SMALLINT  NOT NULL DEFAULT 0 ,"
                + "[startTime] INT64 NOT NULL DEFAULT 0, "
                + "[endTime] INT64 NOT NULL DEFAULT 0, "
                + "[leaseUser] VARCHAR(20) ,"
                + "[leaseStatus] SMALLINT DEFAULT 0 ,"
                + "[boxLocation] SMALLINT NOT NULL DEFAULT 0 ,"
                + "[screenBehind] SMALLINT NOT NULL DEFAULT 0 ,"
                + "[boxSize] SMALLINT NOT NULL DEFAULT 0 ,"
                + "[deskType] SMALLINT  NOT NULL DEFAULT 0 ,"
                + "[upflag] SMALLINT  NOT NULL DEFAULT 0 );");

        // c_boxorder and c_boxorderfinish have identical columns. The upgrade steps always alter
        // both, so a new order column belongs in both definitions.
        db.execSQL("CREATE TABLE [c_boxorder] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[packageID] VARCHAR(32) NOT NULL COLLATE BINARY, "
                + "[rcvNumber] VARCHAR(11) NOT NULL COLLATE BINARY, "
                + "[operateUser] VARCHAR(11) DEFAULT 0 ,"
                + "[finalOperator] VARCHAR(11) DEFAULT 0 ,"
                + "[password] VARCHAR(10) NOT NULL COLLATE BINARY, "
                + "[expressCompany] VARCHAR(10) DEFAULT 0,"
                + "[picPath] VARCHAR(100), "
                + "[picUrl] VARCHAR(100), "
                + "[remark] VARCHAR(20), "
                + "[realName] VARCHAR(10), "
                + "[idNumbers] VARCHAR(25), "
                + "[castRealName] VARCHAR(10), "
                + "[castIdCard] VARCHAR(25), "
                + "[castPicUrl] TEXT, "
                + "[pickRealName] VARCHAR(10), "
                + "[pickIdCard] VARCHAR(25), "
                + "[pickPicUrl] TEXT, "
                + "[startTime] INT64 NOT NULL DEFAULT 0, "
                + "[smsTime] INT64 NOT NULL DEFAULT 0, "
                + "[endTime] INT64 NOT NULL DEFAULT 0, "
                + "[updateTime] INT64 NOT NULL DEFAULT 0, "
                + "[boxNo] INT NOT NULL DEFAULT 0, "
                + "[boxType] SMALLINT  NULL DEFAULT 0, "
                + "[alarm] SMALLINT NOT NULL DEFAULT 0, "
                + "[pickup] SMALLINT NOT NULL DEFAULT 0, "
                + "[status] SMALLINT NOT NULL DEFAULT 0, "
                + "[upFlag] SMALLINT NOT NULL DEFAULT 0, "
                + "[smsStatus] SMALLINT NOT NULL DEFAULT 0, "
                + "[leaseStatus] SMALLINT DEFAULT 0, "
                + "[userType] SMALLINT DEFAULT 21, "
                + "[expressInClient] SMALLINT DEFAULT 1,"
                + "[preSendOrderId] VARCHAR(32)"
                + ");");

        // Same column layout as c_boxorder, so a row can be copied across column for column.
        db.execSQL("CREATE TABLE [c_boxorderfinish] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[packageID] VARCHAR(32) NOT NULL COLLATE BINARY, "
                + "[rcvNumber] VARCHAR(11) NOT NULL COLLATE BINARY, "
                + "[operateUser] VARCHAR(11) DEFAULT 0 ,"
                + "[finalOperator] VARCHAR(11) DEFAULT 0 ,"
                + "[password] VARCHAR(10) NOT NULL COLLATE BINARY, "
                + "[expressCompany] VARCHAR(10) DEFAULT 0,"
                + "[picPath] VARCHAR(100), "
                + "[picUrl] VARCHAR(100), "
                + "[remark] VARCHAR(20), "
                + "[realName] VARCHAR(10), "
                + "[idNumbers] VARCHAR(25), "
                + "[castRealName] VARCHAR(10), "
                + "[castIdCard] VARCHAR(25), "
                + "[castPicUrl] TEXT, "
                + "[pickRealName] VARCHAR(10), "
                + "[pickIdCard] VARCHAR(25), "
                + "[pickPicUrl] TEXT, "
                + "[startTime] INT64 NOT NULL DEFAULT 0, "
                + "[smsTime] INT64 NOT NULL DEFAULT 0, "
                + "[endTime] INT64 NOT NULL DEFAULT 0, "
                + "[updateTime] INT64 NOT NULL DEFAULT 0, "
                + "[boxNo] INT NOT NULL DEFAULT 0, "
                + "[boxType] SMALLINT  NULL DEFAULT 0, "
                + "[alarm] SMALLINT NOT NULL DEFAULT 0, "
                + "[pickup] SMALLINT NOT NULL DEFAULT 0, "
                + "[status] SMALLINT NOT NULL DEFAULT 0, "
                + "[upFlag] SMALLINT NOT NULL DEFAULT 0, "
                + "[smsStatus] SMALLINT NOT NULL DEFAULT 0, "
                + "[leaseStatus] SMALLINT DEFAULT 0, "
                + "[userType] SMALLINT DEFAULT 21, "
                + "[expressInClient] SMALLINT DEFAULT 1,"
                + "[preSendOrderId] VARCHAR(32)"
                + ");");

        // para_name is the key and uses NOCASE, so 'OverBackTime' and 'overbacktime' collide as
        // one setting. para_memo is NOT NULL, so each inserted setting needs a memo.
        db.execSQL("CREATE TABLE [d_sys_set] ([para_name] CHAR(32) PRIMARY KEY NOT NULL  COLLATE NOCASE,"
                + "[para_value] CHAR(250)  NOT NULL  COLLATE NOCASE,"
                + "[para_memo] CHAR(128)  NOT NULL  COLLATE NOCASE,"
                + "[level] SMALLINT  NOT NULL DEFAULT 0,"
                + "[upflag]  SMALLINT  NOT NULL DEFAULT 0);");

        // The three log tables share this layout. Their flag column is spelled upflg, not upflag,
        // so queries on these tables must use that spelling.
        db.execSQL("CREATE TABLE [e_alarmlog] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  ,"
                + "[operatecode] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[time] INT64  NOT NULL DEFAULT 0 ," + "[time_s] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[modlename] TEXT  NULL  COLLATE NOCASE,"
                + "[type] SMALLINT  NULL DEFAULT 4 ,"
                + "[description] VARCHAR(200)  NULL DEFAULT NULL COLLATE NOCASE,"
                + "[memo] VARCHAR(200)  NULL DEFAULT NULL COLLATE NOCASE,"
                + "[upflg] SMALLINT  NOT NULL DEFAULT 0 );");

        // Same columns as e_alarmlog. Only the table name differs.
        db.execSQL("CREATE TABLE [e_operatelog] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  ,"
                + "[operatecode] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[time] INT64  NOT NULL DEFAULT 0 ,"
                + "[time_s] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[modlename] TEXT  NULL  COLLATE NOCASE,"
                + "[type] SMALLINT  NULL DEFAULT 4 ,"
                + "[description] VARCHAR(200)  NULL DEFAULT NULL COLLATE NOCASE,"
                + "[memo] VARCHAR(200)  NULL DEFAULT NULL COLLATE NOCASE,"
                + "[upflg] SMALLINT  NOT NULL DEFAULT 0 );");

        // Mirrors e_operatelog column for column, so rows can be copied across.
        db.execSQL("CREATE TABLE [e_operatelogfinish] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  ,"
                + "[operatecode] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[time] INT64  NOT NULL DEFAULT 0 ,"
                + "[time_s] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[modlename] TEXT  NULL  COLLATE NOCASE,"
                + "[type] SMALLINT  NULL DEFAULT 4 ,"
                + "[description] VARCHAR(200)  NULL DEFAULT NULL COLLATE NOCASE,"
                + "[memo] VARCHAR(200)  NULL DEFAULT NULL COLLATE NOCASE,"
                + "[upflg] SMALLINT  NOT NULL DEFAULT 0 );");

        //b_desk_config
        db.execSQL("CREATE TABLE [b_desk_config] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," //ID
                + "[deskType] SMALLINT NOT NULL DEFAULT 0 ,"
                + "[deskName] VARCHAR(20)  NOT NULL  COLLATE NOCASE,"
                + "[boxNum] INT  NULL DEFAULT 0 ,"
                + "[deskAB] INT  NULL DEFAULT 0 ,"
                + "[deskPlace] INT  NULL DEFAULT 0 ,"
                + "[boxsize] VARCHAR(62)," //格口大小
                + "[screenBehind] SMALLINT NOT NULL DEFAULT 0 ,"
                + "[screenSize] SMALLINT NOT NULL DEFAULT 0 ,"
                + "[boardNum] SMALLINT NOT NULL DEFAULT 1,"
                + "[boxConfig] VARCHAR(100)  NOT NULL  COLLATE NOCASE);"); //格口配置

        //b_desk
        db.execSQL("CREATE TABLE [b_desk] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "[deskName] VARCHAR(20)  NOT NULL,"
                + "[totalBox] INT  NULL DEFAULT 0 ,"
                + "[deskType] INT  NULL DEFAULT 0 ,"
                + "[boxsize] VARCHAR(35)," //格口大小
                + "[screenBehind] SMALLINT NOT NULL DEFAULT 0 ,"
                + "[deskState] INT  NULL DEFAULT 0);");

        // p_photo and p_photo_finish share one layout. expressCompanyId is nullable, which matches
        // the column that onUpgrade adds to older files.
        db.execSQL("CREATE TABLE [p_photo] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "[packageid] VARCHAR(32) NOT NULL COLLATE BINARY,"
                + "[takenumber] VARCHAR(11) NOT NULL COLLATE BINARY,"
                + "[receivenumber] VARCHAR(11) NOT NULL COLLATE BINARY,"
                + "[taketime] INT64 NOT NULL DEFAULT 0,"
                + "[starttime] INT64 NOT NULL DEFAULT 0,"
                + "[url] VARCHAR(100) NOT NULL,"
                + "[path] VARCHAR(100) NOT NULL,"
                + "[type] INT  NULL DEFAULT 0,"
                + "[upflag] SMALLINT  NOT NULL DEFAULT 0,"
                + "[expressCompanyId] VARCHAR(32)"
                + ");");

        // Kept identical to p_photo, and the oldVersion 4 step alters both tables together.
        db.execSQL("CREATE TABLE [p_photo_finish] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "[packageid] VARCHAR(32) NOT NULL COLLATE BINARY,"
                + "[takenumber] VARCHAR(11) NOT NULL COLLATE BINARY,"
                + "[receivenumber] VARCHAR(11) NOT NULL COLLATE BINARY,"
                + "[taketime] INT64 NOT NULL DEFAULT 0,"
                + "[starttime] INT64 NOT NULL DEFAULT 0,"
                + "[url] VARCHAR(100) NOT NULL,"
                + "[path] VARCHAR(100) NOT NULL,"
                + "[type] INT  NULL DEFAULT 0,"
                + "[upflag] SMALLINT  NOT NULL DEFAULT 0,"
                + "[expressCompanyId] VARCHAR(32)"
                + ");");

        // Stores both a text upTime and a numeric upTimeValue. Writers must fill upTime and lights
        // because they are NOT NULL with no default.
        db.execSQL("CREATE TABLE [l_lightalarm] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "[upTime] VARCHAR(10) NOT NULL,"
                + "[lights] VARCHAR(100) NOT NULL,"
                + "[upTimeValue] INT NOT NULL DEFAULT 0,"
                + "[cmd] INT NOT NULL DEFAULT 0,"
                + "[mode] INT NOT NULL DEFAULT 0,"
                + "[createTime] INT64 NOT NULL DEFAULT 0,"
                + "[status] INT  NULL DEFAULT 0)");

        //租赁订单
        db.execSQL("CREATE TABLE [b_lease_order] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  ,"
                + "[leaseType] SMALLINT  NOT NULL DEFAULT 0 ,"
                + "[leaseUser] VARCHAR(10) NOT NULL,"
                + "[leaseTime] VARCHAR(15) NOT NULL,"
                + "[endTime] VARCHAR(15) NOT NULL,"
                + "[leaseStatus] SMALLINT DEFAULT 0,"
                + "[leaseInfo] TEXT"
                + ")");    //租赁信息
        //寄件表
        db.execSQL("CREATE TABLE [b_jijian] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"
                + "[boxNo] INT NOT NULL DEFAULT 0,"
                + "[orderId] VARCHAR(30),"
                + "[passWord] VARCHAR(10),"
                + "[userPhone] VARCHAR(15),"
                + "[createTime] INT64 NOT NULL DEFAULT 0,"
                + "[refusedTime] INT64 NOT NULL DEFAULT 0,"
                + "[reason] VARCHAR(50),"
                + "[refusedUser] VARCHAR(15),"
                + "[status] SMALLINT NOT NULL DEFAULT 0,"
                + "[upFlag] SMALLINT NOT NULL DEFAULT 0 );");

        // phone has no unique constraint, so the same number can be listed more than once with
        // different levels.
        db.execSQL("CREATE TABLE [u_user_list] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"
                + "[phone] VARCHAR(15) NOT NULL,"
                + "[level] SMALLINT NOT NULL DEFAULT 0 )");

        //资源管理
        db.execSQL("CREATE TABLE [z_zi_yuan] ([id] INTEGER PRIMARY KEY NOT NULL ,"
                + "[advBelonged] INT NOT NULL DEFAULT 0,"
                + "[advertisingSite] INT NOT NULL DEFAULT 0,"
                + "[advertisingFileType] INT NOT NULL DEFAULT 0,"
                + "[advertisingName] VARCHAR(100) ,"
                + "[advertisingContent] VARCHAR(200) ,"
                + "[advertisingLinkType] VARCHAR(100) NOT NULL,"
                + "[sort] INT NOT NULL DEFAULT 0,"
                + "[validTimeType] INT NOT NULL DEFAULT 1,"
                + "[byTime] INT NOT NULL DEFAULT 10,"
                + "[startTime]  VARCHAR(15) NOT NULL,"
                + "[endTime] VARCHAR(15) NOT NULL,"
                + "[upFlag] INT NOT NULL DEFAULT 0,"
                + "[advertisingFilePath] TEXT,"
                + "[localPath] TEXT,"
                + "[downloadCount] INT NOT NULL DEFAULT 0 "
                + ")");

        // No primary key is declared, so rows are told apart only by SQLite's implicit rowid, and
        // duplicate events are accepted. The same statement is repeated in the oldVersion 5
        // upgrade step.
        db.execSQL("CREATE TABLE [c_order_event] (" +
                "[packageId] VARCHAR(32) DEFAULT 0," +
                "[orderId] VARCHAR(32) DEFAULT 0," +
                "[rcvNumber] VARCHAR(11) DEFAULT 0," +
                "[operateUser] VARCHAR(11) DEFAULT 0," +
                "[password] VARCHAR(10) DEFAULT 0," +
                "[expressCompany] VARCHAR(10) DEFAULT 0," +
                "[createTime] INT64 NOT NULL DEFAULT 0," +
                "[cellSn] INT NOT NULL DEFAULT 0," +
                "[cellId] INT NOT NULL DEFAULT 0," +
                "[boxType] SMALLINT  NULL DEFAULT 0," +
                "[eventType] SMALLINT  NULL DEFAULT 0," +
                "[pickup] SMALLINT NOT NULL DEFAULT 0," +
                "[status] SMALLINT NOT NULL DEFAULT 0," +
                "[remoteAccountId] SMALLINT NOT NULL DEFAULT 0," +
                "[upFlag] SMALLINT NOT NULL DEFAULT 0" +
                ");");

        // password is NOT NULL with no default, so each insert must supply it. Like c_order_event,
        // this table has no declared key.
        db.execSQL("CREATE TABLE [c_order_shadow] (" +
                "[packageId] VARCHAR(32) DEFAULT 0," +
                "[expressCompanyId] VARCHAR(32) DEFAULT 0," +                        //快递公司编号
                "[orderId] VARCHAR(32) DEFAULT 0," +
                "[rcvNumber] VARCHAR(11) DEFAULT 0," +
                "[expireTime] VARCHAR(30) DEFAULT 0," +                        //失效时间
                "[password] VARCHAR(10) NOT NULL COLLATE BINARY," +
                "[cellSn] INT NOT NULL DEFAULT 0," +
                "[cellId] INT NOT NULL DEFAULT 0," +
                "[status] SMALLINT NOT NULL DEFAULT 0," +
                "[upFlag] SMALLINT NOT NULL DEFAULT 0" +
                ");");
        // The settings are seeded only after d_sys_set exists, and they run inside the same
        // onCreate transaction.
        insertSysSettings(db);
        // The desk templates come last because they need b_desk. If seeding fails, the tables
        // created above are rolled back as well.
        insertDefaultDesks(db);
    }

    /**
     * The blocks are cumulative and run in ascending order: a version 3 file runs the <=3, <=4,
     * <=5 and <=6 blocks, and a version 6 file runs only the last block. newVersion is not
     * consulted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Files at version 2 or lower lack deskBoxNum. This block adds the column and then fills
        // it for existing boxes.
        if (oldVersion <= 2) {
            // 在b_boxinfo表中增加deskBoxNum字段
            db.execSQL("alter table 'b_boxinfo' add 'deskBoxNum' smallint default 0");

            // 按boxNo顺序为每个柜体的格口从1开始编号deskBoxNum
            Cursor cursorBoard = db.rawQuery("SELECT * FROM b_desk_config", new String[0]);
            // The number of b_desk_config rows is taken as the number of desks. Desks are assumed
            // to be numbered 1 to that count.
            int board = cursorBoard.getCount();
            // The cursor is only used for its count, so it is closed at once.
            cursorBoard.close();
            // With no desk configuration there is nothing to renumber, and every box keeps the
            // default deskBoxNum of 0.
            if(board != 0){
                // put runs from 0 to board minus 1, and put + 1 is the deskNo being processed.
                // Boxes whose deskNo lies outside 1 to board are never visited.
                for (Integer put = 0; put < board; put ++) {
                    // A fresh list per desk holds that desk's deskBoxNo values in boxNo order.
                    List<String> boxNoList = new ArrayList<String>();
                    // Ordering by boxNo fixes the positions. For example, boxes with boxNo 5, 6
                    // and 7 and deskBoxNo 3, 1 and 2 produce the list [3, 1, 2].
                    Cursor cursor = db.rawQuery("select deskBoxNo from b_boxinfo where deskNo = ? ORDER BY boxNo ASC", new String[] {
                            String.valueOf(put + 1)
                    });
                    // A desk with no boxes makes moveToFirst return false. The list stays empty
                    // and the loop below makes no updates.
                    if (cursor.moveToFirst()) {
                        do
                            boxNoList.add(String.valueOf(cursor.getInt(cursor
                                    .getColumnIndex("deskBoxNo"))));
                        while (cursor.moveToNext());
                    }
                    // The read cursor is closed before the updates run, so no cursor stays open
                    // while the rows change.
                    cursor.close();
                    // The list index plus 1 becomes deskBoxNum. In the example, deskBoxNo 3 gets
                    // 1, deskBoxNo 1 gets 2 and deskBoxNo 2 gets 3.
                    for (int box = 0; box < boxNoList.size(); ++box) {
                        // Rows are matched by deskNo and deskBoxNo. If two boxes on one desk share
                        // a deskBoxNo, both rows end with the later position. upflag is reset to 0
                        // for every changed row.
                        db.execSQL("update b_boxinfo set deskBoxNum = ?, upflag = 0 where deskNo = ? and deskBoxNo = ?", new String[]{
                                String.valueOf(box + 1), String.valueOf(put + 1), boxNoList.get(box)
                        });
                    }
                }
            }
        }

        // Adds screenSize to b_desk_config and expressInClient to both order tables, with the same
        // defaults that onCreate declares.
        if (oldVersion <= 3) {
            // b_desk_config表中增加screenSize字段
            db.execSQL("alter table 'b_desk_config' add 'screenSize' smallint default 0");
            // 快件订单添加expressInClient字段
            db.execSQL("alter table 'c_boxorder' add 'expressInClient' smallint default 1");
            // The finish table receives the same column so the two order tables stay identical.
            db.execSQL("alter table 'c_boxorderfinish' add 'expressInClient' smallint default 1");
        }

        // Adds the nullable preSendOrderId to both order tables and expressCompanyId to both photo
        // tables. This keeps each pair aligned with its onCreate definition.
        if (oldVersion <= 4) {
            // 快件订单添加预发送订单号
            db.execSQL("alter table 'c_boxorder' add 'preSendOrderId'  varchar(32)");
            // The mirror of the c_boxorder change above.
            db.execSQL("alter table 'c_boxorderfinish' add 'preSendOrderId'  varchar(32)");
            // p_photo receives expressCompanyId here. p_photo_finish receives it on the next line
            // so the pair keeps identical columns.
            db.execSQL("alter table 'p_photo' add 'expressCompanyId'  varchar(32)");
            // The mirror of the p_photo change above.
            db.execSQL("alter table 'p_photo_finish' add 'expressCompanyId'  varchar(32)");
        }

        // Creates both tables that arrived at version 6. The statements must stay
        // character-for-character in step with onCreate.
        if (oldVersion <= 5) {
            // 新建c_order_event和c_order_shadow表
            db.execSQL("CREATE TABLE [c_order_event] (" +
                    "[packageId] VARCHAR(32) DEFAULT 0," +
                    "[orderId] VARCHAR(32) DEFAULT 0," +
                    "[rcvNumber] VARCHAR(11) DEFAULT 0," +
                    "[operateUser] VARCHAR(11) DEFAULT 0," +
                    "[password] VARCHAR(10) DEFAULT 0," +
                    "[expressCompany] VARCHAR(10) DEFAULT 0," +
                    "[createTime] INT64 NOT NULL DEFAULT 0," +
                    "[cellSn] INT NOT NULL DEFAULT 0," +
                    "[cellId] INT NOT NULL DEFAULT 0," +
                    "[boxType] SMALLINT  NULL DEFAULT 0," +
                    "[eventType] SMALLINT  NULL DEFAULT 0," +
                    "[pickup] SMALLINT NOT NULL DEFAULT 0," +
                    "[status] SMALLINT NOT NULL DEFAULT 0," +
                    "[remoteAccountId] SMALLINT NOT NULL DEFAULT 0," +
                    "[upFlag] SMALLINT NOT NULL DEFAULT 0" +
                    ");");

            // Identical to the c_order_shadow definition in onCreate.
            db.execSQL("CREATE TABLE [c_order_shadow] (" +
                    "[packageId] VARCHAR(32) DEFAULT 0," +
                    "[expressCompanyId] VARCHAR(32) DEFAULT 0," +                        //快递公司编号
                    "[orderId] VARCHAR(32) DEFAULT 0," +
                    "[rcvNumber] VARCHAR(11) DEFAULT 0," +
                    "[expireTime] VARCHAR(30) DEFAULT 0," +                        //失效时间
                    "[password] VARCHAR(10) NOT NULL COLLATE BINARY," +
                    "[cellSn] INT NOT NULL DEFAULT 0," +
                    "[cellId] INT NOT NULL DEFAULT 0," +
                    "[status] SMALLINT NOT NULL DEFAULT 0," +
                    "[upFlag] SMALLINT NOT NULL DEFAULT 0" +
                    ");");
        }

        // These two columns complete the version 7 schema for files of version 6 or lower.
        if (oldVersion <= 6) {
            // Existing boxes get deskAdressNo 0, which is the same default that onCreate declares.
            db.execSQL("alter table 'b_boxinfo' add 'deskAdressNo' smallint default 0");
            // Existing desk configurations get boardNum 1, matching the default in onCreate.
            db.execSQL("alter table 'b_desk_config' add 'boardNum' smallint default 1");
        }

    }

    /**
     * Inserts four desk template rows into b_desk. b_desk has no unique constraint, so calling
     * this again adds duplicate templates rather than failing.
     */
    public void insertDefaultDesks(SQLiteDatabase db) {
        // totalBox, deskType, deskState and screenBehind are written as quoted strings. SQLite's
        // INT affinity stores them as integers, so '21' becomes 21. The boxsize string is stored
        // exactly as written.
        db.execSQL("INSERT INTO b_desk (deskName,totalBox,deskType,deskState,boxsize,screenBehind) values('5代21格', '21', '5','1','311111122;321111111122','2')");
        // Same column order as the row above. Only the values differ.
        db.execSQL("INSERT INTO b_desk (deskName,totalBox,deskType,deskState,boxsize,screenBehind) values('5代24格', '24', '6','1','321111111122;321111111122','0')");
        // Same column order as the rows above. The boxsize string is again stored verbatim.
        db.execSQL("INSERT INTO b_desk (deskName,totalBox,deskType,deskState,boxsize,screenBehind) values('6代19格', '19', '5','1','31111222;32111111222','2')");
        // The last of the four template rows, with the same column order.
        db.execSQL("INSERT INTO b_desk (deskName,totalBox,deskType,deskState,boxsize,screenBehind) values('6代22格', '22', '8','1','32111111222;32111111222','0')");

    }

    /**
     * Closes the shared helper's database and drops the static reference, so the next getInstance
     * builds a new helper. Any database handle obtained earlier from the old helper is closed as
     * well.
     */
    public void releaseInstance() {
        // The static field is read into a local, and the null check and close below act on that
        // local.
        SQLiteOpenHelper helper = instance;
        // When no helper exists, the method returns without doing anything.
        if (helper != null) {
            // Closing goes through getWritableDatabase, which opens the database first if it is
            // not already open.
            try {
                // Failures to open or close are caught here so that the reference is still cleared
                // afterwards.
                helper.getWritableDatabase().close();
            } catch (Exception e) {
                // The exception is only printed, and the caller is not told that the close failed.
                e.printStackTrace();
            }
            // The field is cleared even if closing threw, so a later getInstance always constructs
            // a new helper.
            instance = null;
        }
    }
}
