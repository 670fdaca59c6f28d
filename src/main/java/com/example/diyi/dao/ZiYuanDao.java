/*
 * Keeps the z_zi_yuan table of resources in step with a server list and tracks each row's local
 * files through upFlag, localPath and downloadCount. syncAll compares the server list with
 * findAll: it inserts new or changed entries with insertIfAbsent, keeps matching entries whose
 * files still exist, and deletes rows and files the server no longer lists. New rows start with
 * upFlag 0 and an empty localPath, and findFirstPendingUpload hands out rows with upFlag 0 or 2.
 * updateLocalPath records the files. updateDownloadCount marks a row with upFlag 3 at the third
 * count, so purgeMarkedFiles can delete its files and row.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.install.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ZiYuanDao {

    private SmartBoxDbHelper dbHelper;

    public ZiYuanDao(Context context) {
        dbHelper = SmartBoxDbHelper.getInstance(context);
    }

    /**
     * Returns true when anything was inserted or a kept row still has upFlag 0. For example,
     * remote ids {1,2} against local ids {2,3} inserts 1, compares 2 and removes 3 together with
     * its files.
     */
    public boolean syncAll(List<ZiYuan> list) {
        boolean hasRefresh = false;
        List<ZiYuan> remoteList = list;
        // The local snapshot is taken once, before any change, so rows deleted or inserted below
        // are not reflected in localList.
        List<ZiYuan> localList = this.findAll();

        for (int i = 0; i < remoteList.size(); i++) {
            ZiYuan remoteZiYuan = remoteList.get(i);
            boolean isNeedInsert = true;
            for (int j = 0; j < localList.size(); j++) {
                ZiYuan localZiYuan = localList.get(j);
                if (remoteZiYuan.AdvertisingId == localZiYuan.AdvertisingId) {

                    // A changed server file path means the stored download no longer matches. The
                    // local files and row are dropped, and the entry is inserted afresh below.
                    if (!remoteZiYuan.AdvertisingFilePath.equals(localZiYuan.AdvertisingFilePath)) {
                        FileUtils.deleteFiles(localList.get(j).localPath);
                        this.deleteById(localList.get(j).AdvertisingId);
                        isNeedInsert = true;
                    } else {
                        boolean fileExists = true;
                        // localPath holds one or more paths joined by commas. An empty or null
                        // localPath counts as present, so such a row is kept and only its time
                        // range is updated.
                        if (localList.get(j).localPath != null && !"".equals(localList.get(j).localPath)) {
                            String[] pathStrArr = localList.get(j).localPath.split(",");
                            for (int index = 0; index < pathStrArr.length; index++) {
                                // 文件不存在
                                if (!FileUtils.fileExists(pathStrArr[index])) {
                                    fileExists = false;
                                    break;
                                }
                            }
                        }
                        // If any listed file is missing, for example localPath "a.jpg,b.jpg" with
                        // b.jpg gone, FileUtils.deleteFiles is called on the whole localPath. The
                        // row is then deleted and reinserted below with upFlag 0.
                        if (!fileExists) {
                            FileUtils.deleteFiles(localList.get(j).localPath);
                            this.deleteById(localList.get(j).AdvertisingId);
                            isNeedInsert = true;
                        } else {
                            // 下载过一次这个文件
                            this.updateTimeRange(remoteZiYuan.AdvertisingId, remoteZiYuan.StartTime, remoteZiYuan.EndTime, remoteZiYuan.ValidTimeType);
                            isNeedInsert = false;
                        }
                        // A kept row still at upFlag 0, the value new rows start with, also counts
                        // as a refresh even though nothing was inserted.
                        if (localList.get(j).upFlag == 0) {
                            hasRefresh = true;
                        }
                    }

                }
            }
            if (isNeedInsert) {
                // insertIfAbsent checks the id again before writing, and hasRefresh is set whether
                // or not that insert actually happened.
                this.insertIfAbsent(remoteZiYuan);
                hasRefresh = true;
            }
        }

        // toBeRemoved is declared once and reset to true after each kept row, so every local row
        // starts the inner search as a removal candidate.
        boolean toBeRemoved = true;
        for (int i = 0; i < localList.size(); i++) {
            for (int j = 0; j < remoteList.size(); j++) {
                if (localList.get(i).AdvertisingId == remoteList.get(j).AdvertisingId) {
                    toBeRemoved = false;
                    break;
                }
            }
            if (toBeRemoved) {
                // Comma-separated paths are deleted one at a time, while a single path goes
                // straight to deleteFile.
                if (localList.get(i).localPath.contains(",")) {
                    String[] pathStrArr = localList.get(i).localPath.split(",");
                    for (int index = 0; index < pathStrArr.length; index++) {
                        FileUtils.deleteFile(pathStrArr[index]);
                    }
                } else {
                    FileUtils.deleteFile(localList.get(i).localPath);
                }
                this.deleteById(localList.get(i).AdvertisingId);
            } else {
                toBeRemoved = true;
            }
        }

        return hasRefresh;
    }

    public boolean exists(ZiYuan ziYuan) {
        boolean result = false;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        // The whole-table query only decides whether the table is empty; an empty table returns
        // false without the id lookup.
        Cursor allCursor = sqLiteDatabase.rawQuery("select * from z_zi_yuan", new String[]{});
        if (allCursor.getCount() > 0) {
            Cursor cursor = sqLiteDatabase.rawQuery("select * from z_zi_yuan where id = ?", new String[]{String.valueOf(ziYuan.AdvertisingId)});
            if (cursor.getCount() == 0) {
                result = false;
                allCursor.close();
                cursor.close();
            } else {
                result = true;
                allCursor.close();
                cursor.close();
            }
        } else {
            allCursor.close();
        }
        return result;
    }

    public List<ZiYuan> findSiteTwoUploaded() {
        List<ZiYuan> ziYuans = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        // Returns only rows with advertisingSite 2 and upFlag 1; no match yields an empty list.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from z_zi_yuan where advertisingSite = ? and upFlag = ?", new String[]{"2", "1"});
        if (cursor.moveToFirst()) {
            do {
                ZiYuan ziYuan = readResource(cursor);
                ziYuans.add(ziYuan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ziYuans;
    }

    public ZiYuan findFirstPendingUpload() {
        ZiYuan ziYuan = null;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        // Only one row is returned, in the table's scan order, and the result is null when no row
        // has upFlag 0 or 2.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from z_zi_yuan where upFlag = 0 or upFlag = 2 limit 1", new String[]{});
        if (cursor.moveToFirst()) {
            ziYuan = readResource(cursor);
        }

        cursor.close();
        return ziYuan;
    }

    public List<ZiYuan> findAll() {
        List<ZiYuan> ziYuans = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from z_zi_yuan", new String[]{});
        if (cursor.moveToFirst()) {
            do {
                ZiYuan ziYuan = readResource(cursor);
                ziYuans.add(ziYuan);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return ziYuans;
    }

    public List<ZiYuan> findBySiteOne() {
        List<ZiYuan> ziYuans = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        // Unlike findSiteTwoUploaded, no upFlag filter applies, so rows in any state are returned.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from z_zi_yuan where advertisingSite = ?", new String[]{"1"});
        if (cursor.moveToFirst()) {
            do {
                ZiYuan ziYuan = readResource(cursor);
                ziYuans.add(ziYuan);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return ziYuans;
    }

    public ZiYuan findById(int id) {
        ZiYuan ziYuan = null;
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("select * from z_zi_yuan where id = ?", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            ziYuan = readResource(cursor);
        }
        cursor.close();
        return ziYuan;
    }


    /**
     * ValidTimeType 1 limits validity to StartTime..EndTime, checked by DateUtil.isNowBetween;
     * every other type is always valid. An unknown id is invalid.
     */
    public boolean isValid(int id) {
        boolean result = false;
        ZiYuan ziYuan = findById(id);
        if (ziYuan != null) {
            if (ziYuan.ValidTimeType == 1) {
                result = DateUtil.isNowBetween(ziYuan.StartTime, ziYuan.EndTime);
            } else {
                result = true;
            }
        }
        return result;
    }

    public void deleteAll() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.execSQL("delete from z_zi_yuan", new String[]{});
    }

    public void insertIfAbsent(ZiYuan ziYuan) {
        if (!exists(ziYuan)) {
            // The insert always writes upFlag "0" and an empty localPath, ignoring the object's
            // own values for those fields, so findFirstPendingUpload can pick up every new row;
            // downloadCount is taken from the object.
            SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
            sqLiteDatabase.execSQL("insert into z_zi_yuan (id,advBelonged,advertisingSite,advertisingFileType,advertisingName,advertisingContent," +
                    "advertisingLinkType,advertisingFilePath,sort,validTimeType,byTime,startTime,endTime,upFlag,localPath,downloadCount)" +
                    "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{
                    String.valueOf(ziYuan.AdvertisingId), String.valueOf(ziYuan.AdvBelonged), String.valueOf(ziYuan.AdvertisingSite),
                    String.valueOf(ziYuan.AdvertisingFileType), ziYuan.AdvertisingName, ziYuan.AdvertisingContent,
                    ziYuan.AdvertisingLinkType, ziYuan.AdvertisingFilePath, String.valueOf(ziYuan.Sort),
                    String.valueOf(ziYuan.ValidTimeType), String.valueOf(ziYuan.ByTime), ziYuan.StartTime,
                    ziYuan.EndTime, "0", "", String.valueOf(ziYuan.downloadCount)});
        }
    }

    /**
     * Writes startTime, endTime and validTimeType.
     */
    public void updateTimeRange(int id, String startTime, String endTime, int validTimeType) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // upFlag, localPath and downloadCount are left as they are, so syncAll can refresh the
        // schedule of an entry whose files are in place without touching them.
        sqLiteDatabase.execSQL("update z_zi_yuan set startTime = ? ,endTime = ? ,validTimeType = ?  where id = ?", new String[]{startTime, endTime, String.valueOf(validTimeType), String.valueOf(id)});
    }

    public void updateDownloadCount(int id, int downloadCount) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Reaching exactly 3 also sets upFlag 3, which purgeMarkedFiles later collects; any other
        // count, including values past 3, only stores the number.
        if (downloadCount == 3) {
            sqLiteDatabase.execSQL("update z_zi_yuan set upFlag = ?, downloadCount = ? where id = ?", new String[]{"3", String.valueOf(downloadCount), String.valueOf(id)});
        } else {
            sqLiteDatabase.execSQL("update z_zi_yuan set downloadCount = ? where id = ?", new String[]{String.valueOf(downloadCount), String.valueOf(id)});
        }
    }

    public void purgeMarkedFiles() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        List<ZiYuan> toBeRemoveResource = new ArrayList<>();
        // Rows are read into a list and the cursor is closed before any file or row is deleted.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from z_zi_yuan where upFlag = 3", new String[]{});
        if (cursor.moveToFirst()) {
            do {
                ZiYuan ziYuan = readResource(cursor);
                toBeRemoveResource.add(ziYuan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (int index = 0; index < toBeRemoveResource.size(); index++) {
            // An empty localPath has no files to remove, but its row is still deleted below.
            if (!"".equals(toBeRemoveResource.get(index).localPath)) {
                if (toBeRemoveResource.get(index).localPath.contains(",")) {
                    String[] pathStrArr = toBeRemoveResource.get(index).localPath.split(",");
                    for (int pathIndex = 0; pathIndex < pathStrArr.length; pathIndex++) {
                        FileUtils.deleteFile(pathStrArr[pathIndex]);
                    }
                } else {
                    FileUtils.deleteFile(toBeRemoveResource.get(index).localPath);
                }

            }
        }
        // A single delete clears every upFlag 3 row, including any marked after the select above.
        sqLiteDatabase.execSQL("delete from z_zi_yuan where upFlag = ?", new String[]{"3"});
    }

    public void updateLocalPath(int upFlag, String path, int id) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // String.valueOf(path) turns a null path into the text "null" rather than SQL NULL.
        sqLiteDatabase.execSQL("update z_zi_yuan set upFlag = ?, localPath = ? where id = ?", new String[]{String.valueOf(upFlag), String.valueOf(path), String.valueOf(id)});
    }

    public void updateUpFlag(int upFlag, int id) {
        dbHelper.getWritableDatabase().execSQL("update z_zi_yuan set upFlag = ? where id = ?", new String[]{String.valueOf(upFlag), String.valueOf(id)});
    }

    public void deleteById(int id) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Removes only the row; syncAll deletes the files first.
        sqLiteDatabase.execSQL("delete from z_zi_yuan  where id = ?", new String[]{String.valueOf(id)});
    }

    private ZiYuan readResource(Cursor cursor) {
        // Reads by column name, so the column list in insertIfAbsent and the select * queries must
        // keep these names.
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        int advBelonged = cursor.getInt(cursor.getColumnIndex("advBelonged"));
        int advertisingSite = cursor.getInt(cursor.getColumnIndex("advertisingSite"));
        int advertisingFileType = cursor.getInt(cursor.getColumnIndex("advertisingFileType"));
        String advertisingName = cursor.getString(cursor.getColumnIndex("advertisingName"));
        String advertisingContent = cursor.getString(cursor.getColumnIndex("advertisingContent"));
        String advertisingLinkType = cursor.getString(cursor.getColumnIndex("advertisingLinkType"));
        String advertisingFilePath = cursor.getString(cursor.getColumnIndex("advertisingFilePath"));
        int sort = cursor.getInt(cursor.getColumnIndex("sort"));
        int validTimeType = cursor.getInt(cursor.getColumnIndex("validTimeType"));
        int byTime = cursor.getInt(cursor.getColumnIndex("byTime"));
        String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        String endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        int upFlag = cursor.getInt(cursor.getColumnIndex("upFlag"));
        String localPath = cursor.getString(cursor.getColumnIndex("localPath"));
        int downloadCount =  cursor.getInt(cursor.getColumnIndex("downloadCount"));

        return new ZiYuan(id, advBelonged, advertisingSite, advertisingFileType, advertisingName, advertisingContent, advertisingLinkType
                , advertisingFilePath, sort, validTimeType, byTime, startTime, endTime, upFlag, localPath,downloadCount);
    }
}
