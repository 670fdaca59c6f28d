/*
 * Static calls over UserListDao for a user list: bulk save, single insert with a level, existence
 * checks and removal of temporary users, each on a new DAO from the context.
 */
package com.example.diyi.data;

import android.content.Context;

import com.example.diyi.dao.UserListDao;
import com.example.diyi.net.response.UserListEntity;

import java.util.List;

public class UserFacade {
    public static void saveUsers(Context context, List<UserListEntity> users) {
        UserListDao userDao = new UserListDao(context);
        userDao.insertAll(users);
    }

    /**
     * Checks for userId at the given level; isUserExist instead asks existsInRestrictedLevels and
     * takes no level.
     */
    public static boolean hasUser(Context context, String userId, int level) {
        return (new UserListDao(context)).exists(userId, level);
    }

    public static void setUserStatus(Context context, String userId, int level) {
        UserListDao userDao = new UserListDao(context);
        userDao.insert(userId, level);
    }

    public static boolean isUserExist(Context context, String userId) {
        return (new UserListDao(context)).existsInRestrictedLevels(userId);
    }

    public static void clearUsers(Context context) {
        UserListDao userDao = new UserListDao(context);
        userDao.deleteTemporaryUsers();
    }
}
