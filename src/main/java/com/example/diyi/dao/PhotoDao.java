/*
 * Stores photo records in the p_photo table and tracks their upload state through an upflag
 * column. Callers insert a photo, later fetch a batch with findByUpflag, and move rows between
 * upflag values with updateUpflag or updateUpflagByPath. readPhoto maps a row back to a Photo, and
 * deleteByPath or deleteAll remove rows.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoDao {

    private SmartBoxDbHelper dbHelper;

    public PhotoDao(Context context) {
        this.dbHelper = SmartBoxDbHelper.getInstance(context);
    }

    public void insert(Photo photo) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Numeric fields such as taketime, starttime, type and upflag are bound as text through
        // String.valueOf. readPhoto reads them back with getLong or getInt.
        sqLiteDatabase.execSQL("insert into p_photo (packageid,takenumber,receivenumber,taketime,starttime,path,type,url,upflag,expressCompanyId) values(?,?,?,?,?,?,?,?,?,?)",
                new String[]{photo.getPackageID(), photo.getTakenumber(), photo.getReceivenumber(), String.valueOf(photo.getTaketime()), String.valueOf(photo.getStarttime())
                        , photo.getPath(), String.valueOf(photo.getType()), photo.getUrl(), String.valueOf(photo.getUpflag()), photo.getExpressCompanyId()});
    }

    /**
     * The first argument is the new value and the second is the one to match: updateUpflag(1, 0)
     * turns every row with upflag 0 into upflag 1.
     */
    public void updateUpflag(int notUpflag, int upFlag) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("update p_photo set upflag = ? where upflag = ?", new String[]{String.valueOf(notUpflag), String.valueOf(upFlag)});
    }

    public List<Photo> findByUpflag(int upFlag, int limit) {
        List<Photo> photos = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        // The limit is bound as a string parameter and there is no ORDER BY, so with limit 10 and
        // 25 matching rows only the first 10 in the database's scan order come back.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from p_photo where upflag = ? limit ?", new String[]{String.valueOf(upFlag), String.valueOf(limit)});
        // An empty result yields an empty list, never null.
        if (cursor.moveToFirst()) {
            do {
                Photo photo = readPhoto(cursor);
                photos.add(photo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return photos;
    }

    public void deleteByPath(String filePath) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("delete from p_photo where path = ?", new String[]{filePath});
    }

    public void updateType(String packageID, int type) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Every row with this packageid is changed, however many there are.
        sqLiteDatabase.execSQL("update p_photo set type = ? where packageid = ?", new String[]{String.valueOf(type), packageID});
    }

    public void deleteAll() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("delete from p_photo");
    }

    /**
     * Reads each column by name, so it works with any query that selects all p_photo columns, such
     * as the select * in findByUpflag.
     */
    public Photo readPhoto(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String packageid = cursor.getString(cursor.getColumnIndex("packageid"));
        String takenumber = cursor.getString(cursor.getColumnIndex("takenumber"));
        String receivenumber = cursor.getString(cursor.getColumnIndex("receivenumber"));
        long taketime = cursor.getLong(cursor.getColumnIndex("taketime"));
        long starttime = cursor.getLong(cursor.getColumnIndex("starttime"));
        String path = cursor.getString(cursor.getColumnIndex("path"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        int upflag = cursor.getInt(cursor.getColumnIndex("upflag"));
        String expressCompanyId = cursor.getString(cursor.getColumnIndex("expressCompanyId"));
        return new Photo(id, packageid, takenumber, receivenumber, taketime, starttime, path, type, url, upflag, expressCompanyId);
    }

    public void updateUpflagByPath(int notUpflag, int upFlag, String path) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Acts as a check-and-set: the row's upflag changes to notUpflag only while it still
        // equals upFlag, so a row already moved to another state is left alone.
        sqLiteDatabase.execSQL("update p_photo set upflag = ? where path = ? and upflag = ?"
                , new String[]{String.valueOf(notUpflag), path, String.valueOf(upFlag)});
    }

}
