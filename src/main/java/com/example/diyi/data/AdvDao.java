/*
 * Static entry points for resource records. Every method builds a fresh ZiYuanDao from the given
 * Context and passes its arguments straight through, so no DAO or state is kept between calls.
 * syncAll is the only method that chains two DAO steps.
 */
package com.example.diyi.data;

import android.content.Context;

import com.example.diyi.dao.ZiYuanDao;
import com.example.diyi.domain.ZiYuan;

import java.util.List;

public class AdvDao {
    public static boolean syncAll(Context context, List<ZiYuan> list) {
        // One DAO instance runs both steps. Marked files are purged before the new list is synced,
        // and the boolean from syncAll is returned unchanged.
        ZiYuanDao ziYuanDao = new ZiYuanDao(context);
        ziYuanDao.purgeMarkedFiles();
        return ziYuanDao.syncAll(list);
    }

    public static void deleteById(Context context, int id) {
        new ZiYuanDao(context).deleteById(id);
    }

    public static List<ZiYuan> findSiteTwoUploaded(Context context) {
        return new ZiYuanDao(context).findSiteTwoUploaded();
    }

    public static ZiYuan findFirstPendingUpload(Context context) {
        return new ZiYuanDao(context).findFirstPendingUpload();
    }

    public static List<ZiYuan> findBySiteOne(Context context) {
        return new ZiYuanDao(context).findBySiteOne();
    }

    public static void updateDownloadCount(Context context, int id, int cnt) {
        new ZiYuanDao(context).updateDownloadCount(id, cnt);
    }

    public static void updateLocalPath(Context context, int state, String path, int id) {
        new ZiYuanDao(context).updateLocalPath(state, path, id);
    }

    /**
     * Marks the resource done (upFlag 1), so findFirstPendingUpload no longer returns it.
     */
    public static void completeResource(Context context, int id) {
        new ZiYuanDao(context).updateUpFlag(1, id);
    }

    public static void deleteAll(Context context) {
        new ZiYuanDao(context).deleteAll();
    }

    public static boolean isValid(Context context, int id) {
        return new ZiYuanDao(context).isValid(id);
    }
}
