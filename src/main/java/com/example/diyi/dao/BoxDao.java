/*
 * Persists and looks up box records in the b_boxinfo table. Writes go through parameterised
 * execSQL calls that bind every value as a string. Reads run rawQuery and turn each row into a Box
 * via readBox, which also substitutes deskNo when deskAdressNo is zero. Lookups by desk position
 * or box number return null or a default when nothing matches, and each read closes its cursor
 * before returning. groupBoxesByDesk turns the flat table into one list per desk by walking rows
 * in the order the query yields them.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.BaseApplication;
import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.Box;

import java.util.ArrayList;
import java.util.List;

public class BoxDao {
    /**
     * Set through SmartBoxDbHelper.getInstance by either constructor; every method asks it for a
     * database on each call rather than holding one open.
     */
    private SmartBoxDbHelper dbHelper;

    public BoxDao(Context context) {
        this.dbHelper = SmartBoxDbHelper.getInstance(context);
    }


    //把柜子信息存储进数据库
    public void insertBox(int boxNo, String cmd, int deskAB, int deskBoxNo, int deskBoxNum, int deskNo, int deskAdressNo, int locked, int boxsize, int boxLocation, int deskType, int upPosition, int touchPosition) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The nineteen placeholders are bound in order. deviceID, goods, occupy and failure are
        // bound as "0" on every insert, and the last two parameters land in upflag and
        // screenBehind, so upPosition becomes upflag and touchPosition becomes screenBehind.
        String sql = "insert into b_boxinfo (deviceID,boxNo,deskNo,deskAdressNo,deskAB,deskBoxNo,deskBoxNum,boxType,cmd,open,locked,goods,occupy,failure,boxLocation,boxSize,deskType,upflag,screenBehind) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        String[] bindArgs = new String[]{
                "0"
                , String.valueOf(boxNo)
                , String.valueOf(deskNo)
                , String.valueOf(deskAdressNo)
                , String.valueOf(deskAB)
                , String.valueOf(deskBoxNo)
                , String.valueOf(deskBoxNum)
                , cmd
                , "0,0", "0"
                , String.valueOf(locked), "0", "0", "0"
                , String.valueOf(boxLocation)
                , String.valueOf(boxsize)
                , String.valueOf(deskType)
                , String.valueOf(upPosition)
                , String.valueOf(touchPosition)};
        database.execSQL(sql, bindArgs);
    }

    //返回所有BOX
    public ArrayList<Box> getAllBoxes() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select * from b_boxinfo";
        ArrayList<Box> boxes = new ArrayList<>();
        Cursor query = database.rawQuery(sql, new String[]{});
        // moveToFirst is false on an empty result, so an empty table yields an empty list and no
        // row is read.
        if (query.moveToFirst()) {
            do {
                Box box = readBox(query);
                boxes.add(box);
            } while (query.moveToNext());
        }
        query.close();
        return boxes;
    }

    public void updateUpflag(int startflag, int upflag) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Relabels rows in bulk: updateUpflag(0, 1) sets every row whose upflag is 0 to 1 and
        // leaves other values alone. The new value is bound first to match the SET clause.
        database.execSQL("update b_boxinfo set upflag = ? where upflag = ?", new String[]{String.valueOf(upflag), String.valueOf(startflag)});
    }

    //查询deskAB为2的第二条记录的桌号，没有则返回1
    public int findFirstDeskNo() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // LIMIT 1,1 skips one matching row and takes the next. With fewer than two rows having
        // deskAB 2, the default 1 is returned.
        Cursor query = database.rawQuery("select deskNo from b_boxinfo where deskAB = 2 limit 1,1", new String[]{});
        int deskNo = 1;
        if (query.moveToFirst()) {
            deskNo = query.getInt(query.getColumnIndex("deskNo"));
        }
        query.close();
        return deskNo;
    }

    public void resetLocked() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Only rows whose locked is 2 are reset to 0; rows holding any other lock value are not
        // touched.
        database.execSQL("update b_boxinfo set locked = ?  where locked = ?", new String[]{"0", "2"});
    }

    //按deskNo把BOX分组，deskNo从1开始依次递增
    public ArrayList<ArrayList<Box>> groupBoxesByDesk() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select * from b_boxinfo";
        // Each inner list holds the boxes of one desk, so outer index 0 is desk 1, index 1 is desk
        // 2, and so on.
        ArrayList<ArrayList<Box>> boxGroups = new ArrayList<>();
        Cursor query = database.rawQuery(sql, new String[]{});
        if (query.moveToFirst()) {
            // tolPos is the deskNo of the group being filled, so the grouping relies on rows
            // arriving sorted by deskNo, starting at 1 and rising by one per desk. Example: deskNo
            // 1,1,2,3 gives [[b1,b2],[b3],[b4]]. The row with 2 closes the desk-1 group and moves
            // tolPos to 2, the row with 3 closes [b3], and [b4] is added after the loop.
            int tolPos = 1; //大组的索引位置
            ArrayList<Box> group = null;
            do {
                Box updatebox = readBox(query);
                if (updatebox.getDeskNo() == tolPos) {   //deskNo相同，在同一大组
                    if (group == null) {
                        group = new ArrayList<>();
                    }
                    group.add(updatebox);
                } else {//deskNo不相同，将前一个组加入再另起
                    boxGroups.add(group);
                    group = new ArrayList<>();  //前后大组在内存中不能用一个对象，虽然可以用clear方法
                    group.add(updatebox);
                    ++tolPos;
                }
            } while (query.moveToNext());
            // The loop adds a group only when the desk changes, so the final group must be added
            // here or the last desk would be lost.
            if (group != null) {
                boxGroups.add(group);
            }
        }
        query.close();
        return boxGroups;
    }

    //更新deskType为5、deskAB为2的柜子中指定deskBoxNo的锁状态
    public void updateLockedByDeskBox(int locked, int deskBoxNo) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // deskNo is not in the WHERE clause, so the given deskBoxNo is updated on every desk whose
        // deskType is 5 and deskAB is 2.
        String sql = "update b_boxinfo set locked = ? where deskType = 5 and deskBoxNo = ? and deskAB = 2";
        database.execSQL(sql, new String[]{String.valueOf(locked), String.valueOf(deskBoxNo)});
    }

    public void updateDeskAddress(int deskNo, int deskBoxNum, int newDeskAdressNo, int newDeskBoxNo) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Rows are picked by deskNo plus deskBoxNum, and both deskAdressNo and deskBoxNo are
        // rewritten. deskBoxNum itself is kept, so the same row can still be found after the
        // renumbering.
        String sql = "update b_boxinfo set deskAdressNo = ?,deskBoxNo = ? where deskNo = ? and deskBoxNum = ?";
        database.execSQL(sql, new String[]{String.valueOf(newDeskAdressNo), String.valueOf(newDeskBoxNo), String.valueOf(deskNo), String.valueOf(deskBoxNum)});
    }

    public void updateDeskBoxNo(int boxNo, int deskBoxNo) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "update b_boxinfo set deskBoxNo = ? where boxNo = ?";
        // boxNo selects the row and only its deskBoxNo changes.
        database.execSQL(sql, new String[]{String.valueOf(deskBoxNo), String.valueOf(boxNo)});
    }

    //清空柜子
    public void clearBoxes() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("DELETE FROM b_boxinfo");
    }

    //通过桌号和柜号查询柜
    public Box findBoxByDeskPosition(int deskNo, int deskBoxNo) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select * from b_boxinfo where deskBoxNo = ? and deskNo = ?";
        Cursor query = database.rawQuery(sql, new String[]{String.valueOf(deskBoxNo), String.valueOf(deskNo)});
        // Stays null when no box sits at that position; with more than one match only the first
        // row is returned.
        Box box = null;
        if (query.moveToFirst()) {
            box = readBox(query);
        }
        query.close();
        return box;
    }

    //通过桌号和柜号拿到柜子的deskBoxNum
    public int getDeskBoxNum(int deskNo, int deskBoxNo) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select deskBoxNum from b_boxinfo where deskNo = ? and deskBoxNo = ?";
        Cursor query = database.rawQuery(sql, new String[]{String.valueOf(deskNo), String.valueOf(deskBoxNo)});
        // 0 is returned when no row matches the desk and position.
        int deskBoxNum = 0;
        if (query.moveToFirst()) {
            deskBoxNum = query.getInt(query.getColumnIndex("deskBoxNum"));
        }
        query.close();
        return deskBoxNum;
    }

    //通过柜子标号boxNo查找柜子
    public Box findBoxByNo(int boxNo) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select * from b_boxinfo where boxNo = ?";
        Cursor query = database.rawQuery(sql, new String[]{String.valueOf(boxNo)});
        // Stays null when no row has that boxNo.
        Box box = null;
        if (query.moveToFirst()) {
            box = readBox(query);
        }
        query.close();
        return box;
    }

    /**
     * No-argument constructor for callers without a Context; it takes the application object from
     * BaseApplication.getInstance instead.
     */
    public BoxDao() {
        this.dbHelper = SmartBoxDbHelper.getInstance(BaseApplication.getInstance());
    }

    //通过一个游标获得Box的所有字段
    public Box readBox(Cursor cursor) {
        String deviceID = cursor.getString(cursor.getColumnIndex("deviceID"));
        int boxNo = cursor.getInt(cursor.getColumnIndex("boxNo"));
        int deskNo = cursor.getInt(cursor.getColumnIndex("deskNo"));
        int deskAdressNo = cursor.getInt(cursor.getColumnIndex("deskAdressNo"));
        // A zero address falls back to the desk number: a row with deskNo 3 and deskAdressNo 0
        // yields a Box whose address is 3.
        if (deskAdressNo == 0) {
            deskAdressNo = deskNo;
        }
        int deskAB = cursor.getInt(cursor.getColumnIndex("deskAB"));
        int deskBoxNo = cursor.getInt(cursor.getColumnIndex("deskBoxNo"));
        int deskBoxNum = cursor.getInt(cursor.getColumnIndex("deskBoxNum"));
        int boxType = cursor.getInt(cursor.getColumnIndex("boxType"));
        String cmd = cursor.getString(cursor.getColumnIndex("cmd"));
        int open = cursor.getInt(cursor.getColumnIndex("open"));
        int locked = cursor.getInt(cursor.getColumnIndex("locked"));
        int goods = cursor.getInt(cursor.getColumnIndex("goods"));
        int occupy = cursor.getInt(cursor.getColumnIndex("occupy"));
        int failure = cursor.getInt(cursor.getColumnIndex("failure"));
        String leaseUser = cursor.getString(cursor.getColumnIndex("leaseUser"));
        int leaseStatus = cursor.getInt(cursor.getColumnIndex("leaseStatus"));
        int boxLocation = cursor.getInt(cursor.getColumnIndex("boxLocation"));
        int boxSize = cursor.getInt(cursor.getColumnIndex("boxSize"));
        int deskType = cursor.getInt(cursor.getColumnIndex("deskType"));
        int upflag = cursor.getInt(cursor.getColumnIndex("upflag"));
        int screenBehind = cursor.getInt(cursor.getColumnIndex("screenBehind"));
        // deskBoxNum is not a constructor parameter, so it is set afterwards. Every column is read
        // by name, so the cursor must come from a query that selects all of them, as select *
        // does.
        Box box = new Box(deviceID, boxNo, deskNo, deskAdressNo, deskAB, deskBoxNo, boxType, cmd, open, locked, goods, occupy, failure, leaseUser, leaseStatus, boxLocation, boxSize, deskType, upflag, screenBehind);
        box.setDeskBoxNum(deskBoxNum);
        return box;
    }

    //获取某桌的所有柜子，按boxNo升序排列
    public List<Box> getBoxesByDesk(int deskNo) {
        List<Box> boxes = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Sorted by boxNo so callers get the desk's boxes in ascending number; an unknown desk
        // gives an empty list.
        String sql = "select * from b_boxinfo where deskNo = ? ORDER BY boxNo ASC";
        Cursor query = database.rawQuery(sql, new String[]{String.valueOf(deskNo)});
        if (query.moveToFirst()) {
            do {
                boxes.add(readBox(query));
            } while (query.moveToNext());
        }
        query.close();
        return boxes;
    }
}
