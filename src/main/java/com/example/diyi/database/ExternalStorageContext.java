/*
 * Redirects database files to a fixed folder on external storage when that storage is mounted, so
 * a database helper built on this context opens its database there. getDatabasePath builds the
 * path, creating the folder and an empty file as needed; both openOrCreateDatabase overloads open
 * whatever path it returns.
 */
package com.example.diyi.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/*
 * 重写的databasehelper get的上下文
 */
public class ExternalStorageContext extends ContextWrapper {

    public ExternalStorageContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File result = null;
        // 获取外存状态
        String state = Environment.getExternalStorageState();
        // Only the mounted state qualifies; any other state, such as read-only or removed, uses
        // the app's own database path.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String dbDir = Environment.getExternalStorageDirectory().toString();
            // 数据库所在目录
            dbDir += "/DIYI/jd/data/data/lib";
            // 数据库路径
            String dbPath = dbDir + "/" + name;
            File dirFile = new File(dbDir);

            // 目录不存在则创建目录
            if (!dirFile.exists()) {
                // mkdirs creates every missing parent, so the first call on a fresh card builds
                // the whole tree.
                dirFile.mkdirs();
            }

            boolean isFileCreateSuccess = false;
            File dbFile = new File(dbPath);
            if (!dbFile.exists()) {
                try {
                    // An empty file is enough, since SQLite opens a zero-length file as a new
                    // database.
                    isFileCreateSuccess = dbFile.createNewFile();
                } catch (IOException e) {
                    isFileCreateSuccess = false;
                }
            } else {
                isFileCreateSuccess = true;
            }
            // 无论创建是否成功都返回外部存储上的文件
            result = dbFile;
        } else {
            // 外部存储不可用时用应用自己的数据库目录
            result = super.getDatabasePath(name);
        }
        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The requested mode and cursor factory are not passed on; the database always opens with
        // a null factory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        File getDatabasePath = getDatabasePath(name);

        if (getDatabasePath != null) {
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        } else {

            return super.openOrCreateDatabase(name, mode, factory);
        }
    }
}
