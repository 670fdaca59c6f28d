/*
 * Maintains desk rows in b_desk, selected by deskName in updates and deletes. readDesk turns rows
 * into DeskInfo objects. Writes bind numeric fields as text via String.valueOf, and reads close
 * their cursors before returning.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.DeskInfo;

import java.util.ArrayList;

public class DeskDao {
    private SmartBoxDbHelper dbHelper;

    public DeskDao(Context context) {
        this.dbHelper = SmartBoxDbHelper.getInstance(context);
    }

    public ArrayList<DeskInfo> getAllDesks() {
        // An empty table gives an empty list.
        ArrayList<DeskInfo> deskInfos = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "select * from b_desk";
        Cursor cursor = database.rawQuery(sql, new String[]{});
        if (cursor.moveToFirst()) {
            do {
                DeskInfo deskInfo = readDesk(cursor);
                deskInfos.add(deskInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return deskInfos;
    }

    //因为通过deskName更新，所以不能更新deskName
    public void updateDesk(DeskInfo deskInfo) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // screenBehind is not in the SET list, so an update keeps the stored value. Every row
        // sharing the name is updated.
        String sql = "update b_desk set deskType = ?, totalBox = ?, deskState = ?, boxsize = ? where deskName = ?";
        database.execSQL(sql, new String[]{
                String.valueOf(deskInfo.getDeskType()),
                String.valueOf(deskInfo.getTotalbox()),
                String.valueOf(deskInfo.getDeskState()),
                deskInfo.getBoxsize(),
                deskInfo.getDeskName()
        });
    }

    public String getDeskTypeString() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Sorting descending with LIMIT 1 leaves at most one row, so the loop appends one value.
        // The result is the largest deskType as text, or an empty string when the table has no
        // desks.
        String sql = "select deskType from b_desk order by deskType desc limit 1";
        Cursor query = database.rawQuery(sql, new String[]{});
        StringBuilder stringBuilder = new StringBuilder();
        if (query.moveToFirst()) {
            do {
                String deskType = query.getString(query.getColumnIndex("deskType"));
                stringBuilder.append(deskType);
            } while (query.moveToNext());
        }
        query.close();
        return stringBuilder.toString();
    }

    public void insertDesk(DeskInfo deskInfo) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Unlike updateDesk, the insert also writes screenBehind.
        String sql = "insert into b_desk (deskName,deskType,totalBox,deskState,boxsize,screenBehind) values (?,?,?,?,?,?)";
        database.execSQL(sql, new String[]{
                deskInfo.getDeskName(),
                String.valueOf(deskInfo.getDeskType()),
                String.valueOf(deskInfo.getTotalbox()),
                String.valueOf(deskInfo.getDeskState()),
                deskInfo.getBoxsize(),
                String.valueOf(deskInfo.getScreenBehind())
        });
    }

    public void deleteDesk(String deskName) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Deletes every row with that name; an unknown name changes nothing.
        String sql = "delete from b_desk where deskName = ?";
        database.execSQL(sql, new String[]{deskName});
    }

    public void updateDeskState(String deskName, int deskState){
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "update b_desk set deskState = ? where deskName = ?";
        // Only deskState changes; the other columns of the named desk are left as stored.
        database.execSQL(sql, new String[]{String.valueOf(deskState), deskName});
    }

    private DeskInfo readDesk(Cursor cursor) {
        String deskName = cursor.getString(cursor.getColumnIndex("deskName"));
        int deskType = cursor.getInt(cursor.getColumnIndex("deskType"));
        int totalBox = cursor.getInt(cursor.getColumnIndex("totalBox"));
        int deskState = cursor.getInt(cursor.getColumnIndex("deskState"));
        int screenBehind = cursor.getInt(cursor.getColumnIndex("screenBehind"));
        String boxsize = cursor.getString(cursor.getColumnIndex("boxsize"));
        // The DeskInfo constructor takes totalBox first, unlike the column read order above.
        return new DeskInfo(totalBox, deskName, deskType, deskState, boxsize,screenBehind);
    }
}
