package com.example.diyi.data;

import android.content.Context;

import com.example.diyi.dao.PhotoDao;
import com.example.diyi.domain.Photo;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.DateUtil;

import java.io.File;
import java.util.List;

public class PhotoFacade {
    public static void savePhoto(Context context, String path, int type) {
        PhotoDao photoDao = new PhotoDao(context);
        photoDao.updateType(path, type);
    }

    /**
     * Passes both flags to updateUpflag.
     */
    public static void deletePhotos(Context context, int oldFlag, int newFlag) {
        PhotoDao photoDao = new PhotoDao(context);
        photoDao.updateUpflag(oldFlag, newFlag);
    }

    public static void clearPhotos(Context context) {
        PhotoDao photoDao = new PhotoDao(context);
        photoDao.deleteAll();
    }

    public static List<Photo> getPhotos(Context context, int upflag, int limit) {
        return (new PhotoDao(context)).findByUpflag(upflag, limit);
    }

    public static void updatePhotoPath(Context context, int oldFlag, int newFlag, String path) {
        PhotoDao photoDao = new PhotoDao(context);
        photoDao.updateUpflagByPath(oldFlag, newFlag, path);
    }

    /**
     * Creates only the dated folder and the database row; no image data is written here. The file
     * name is expressNo_millis.jpg, such as A1_1700000000000.jpg, and the same moment in epoch
     * seconds is stored as the photo time. The row keeps the path relative to AppPaths.photoPath. The first returned
     * element is the absolute path and the second is always empty.
     */
    public static String[] createPhotoFile(Context context, String owner, String expressNo, String boxNo, String userId, long orderTime, int type, String extra) {
        String dateDir = DateUtil.getDateString();
        File dir = new File(AppPaths.photoPath + "/" + dateDir);
        // The mkdirs result is not checked, so the row is inserted even if the folder could not be
        // created.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        long now = System.currentTimeMillis();
        String relativePath = dateDir + "/" + expressNo + "_" + now + ".jpg";
        Photo photo = new Photo(0, expressNo, userId, boxNo, now / 1000, orderTime, relativePath, type, "", 0, extra);
        PhotoDao photoDao = new PhotoDao(context);
        photoDao.insert(photo);
        return new String[]{AppPaths.photoPath + "/" + relativePath, ""};
    }

    public static void deletePhoto(Context context, String path) {
        PhotoDao photoDao = new PhotoDao(context);
        photoDao.deleteByPath(path);
    }
}
