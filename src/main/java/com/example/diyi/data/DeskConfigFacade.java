/*
 * Static wrappers that send desk-configuration inserts, reads and clears to DeskConfigDao,
 * building a new DAO from the context on each call. Several methods run a DAO query whose name
 * differs from the method's own, so the comments below name the query behind each one.
 */
package com.example.diyi.data;

import android.content.Context;

import com.example.diyi.dao.DeskConfigDao;
import com.example.diyi.domain.DeskConfig;

import java.util.ArrayList;

public class DeskConfigFacade {

    public static void saveDeskConfig(Context context, DeskConfig deskConfig) {
        DeskConfigDao deskConfigDao = new DeskConfigDao(context);
        // deskType, deskNo and boxNum are turned into Strings with String.valueOf before
        // insertDeskConfig; the other fields pass as their getters return them.
        deskConfigDao.insertDeskConfig(String.valueOf(deskConfig.getDeskType()), deskConfig.getDeskName(), String.valueOf(deskConfig.getDeskNo()), String.valueOf(deskConfig.getBoxNum()), deskConfig.getBoxConfig(), deskConfig.getDeskAB(), deskConfig.getBoxsize(), deskConfig.getScreenBehind(), deskConfig.getScreenSize());
    }

    public static ArrayList<DeskConfig> getDeskConfigs(Context context) {
        return (new DeskConfigDao(context)).getAllDeskConfigs();
    }

    public static ArrayList<DeskConfig> getDeskConfigsByType(Context context, int deskNo) {
        // Runs findDeskConfigsInRange with 1 as its first argument; getDeskConfigsOfTypeZero runs
        // the same query with 0 and the same deskNo.
        return (new DeskConfigDao(context)).findDeskConfigsInRange(1, deskNo);
    }

    public static int countDeskConfigs(Context context, int place) {
        return (new DeskConfigDao(context)).getScreenSizeByPlace(place);
    }

    public static int getDeskConfigCount(Context context) {
        return (new DeskConfigDao(context)).findScreenBehind();
    }

    public static void clearDeskConfigs(Context context) {
        DeskConfigDao deskConfigDao = new DeskConfigDao(context);
        deskConfigDao.clearDeskConfigs();
    }

    /**
     * Returns countDeskConfigsByAB for the given deskAB; getDeskConfigsOfTypeTwo fetches the rows
     * themselves, fixed to AB value 2.
     */
    public static int getDeskConfigValue(Context context, int deskAB) {
        return (new DeskConfigDao(context)).countDeskConfigsByAB(deskAB);
    }

    public static ArrayList<DeskConfig> getDeskConfigsOfTypeTwo(Context context) {
        return (new DeskConfigDao(context)).getDeskConfigsByAB(2);
    }

    public static int countDeskConfigsAll(Context context) {
        return (new DeskConfigDao(context)).countDeskConfigs();
    }

    public static ArrayList<DeskConfig> getDeskConfigsOfTypeZero(Context context, int deskNo) {
        return (new DeskConfigDao(context)).findDeskConfigsInRange(0, deskNo);
    }
}
