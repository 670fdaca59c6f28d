/*
 * Static pass-throughs to DeskDao for desk records: list all, insert or update a DeskInfo, and
 * delete a desk or change its state by name. Each call builds its own DAO from the context, so
 * nothing is shared between calls.
 */
package com.example.diyi.data;

import android.content.Context;

import com.example.diyi.dao.DeskDao;
import com.example.diyi.domain.DeskInfo;

import java.util.ArrayList;

public class DeskInfoFacade {

    public static ArrayList<DeskInfo> getDeskInfos(Context context) {
        return (new DeskDao(context)).getAllDesks();
    }

    public static void updateDeskInfo(Context context, DeskInfo deskInfo) {
        DeskDao deskDao = new DeskDao(context);
        deskDao.updateDesk(deskInfo);
    }

    public static void saveDeskInfo(Context context, DeskInfo deskInfo) {
        DeskDao deskDao = new DeskDao(context);
        deskDao.insertDesk(deskInfo);
    }

    public static String getDeskName(Context context) {
        return (new DeskDao(context)).getDeskTypeString();
    }

    public static void deleteDeskInfo(Context context, String deskName) {
        DeskDao deskDao = new DeskDao(context);
        deskDao.deleteDesk(deskName);
    }

    /**
     * deskName is the key here, as in deleteDeskInfo; state is written as given.
     */
    public static void setDeskInfo(Context context, String deskName, int state) {
        DeskDao deskDao = new DeskDao(context);
        deskDao.updateDeskState(deskName, state);
    }
}
