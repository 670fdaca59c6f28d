/*
 * Static pass-throughs from callers to BoxDao for box records: listing, grouping by desk, lookups
 * by box number or desk position, inserts, and lock, upload-flag and desk-address updates. Each
 * method builds a fresh BoxDao and makes one call on it, except updateBoxes, which makes one per
 * box, so the class keeps no state and calls can come in any order. Methods that take a Context
 * build the DAO from it; the others go through createBoxDao, which uses the no-argument
 * constructor.
 */
package com.example.diyi.data;

import android.content.Context;

import com.example.diyi.dao.BoxDao;
import com.example.diyi.domain.Box;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoxFacade {
    /**
     * Factory for the context-free DAO used by addBox, updateBox, findBox and findBoxByNo.
     */
    public static BoxDao createBoxDao() {
        return new BoxDao();
    }

    public static ArrayList<Box> getBoxes(Context context) {
        return (new BoxDao(context)).getAllBoxes();
    }

    public static ArrayList<ArrayList<Box>> getBoxGroups(Context context) {
        return (new BoxDao(context)).groupBoxesByDesk();
    }

    public static void updateBoxState(Context context, int deskNo, int deskBoxNo) {
        BoxDao boxDao = new BoxDao(context);
        boxDao.updateLockedByDeskBox(deskNo, deskBoxNo);
    }

    public static void clearBoxes(Context context) {
        BoxDao boxDao = new BoxDao(context);
        boxDao.resetLocked();
    }

    /**
     * Arguments go to BoxDao.insertBox in its order; a new box starts unlocked (literal 0 ahead
     * of boxsize).
     */
    public static void addBox(int boxNo, String cmd, int deskAB, int deskBoxNo, int deskBoxNum, int deskNo, int deskAdressNo, int boxsize, int boxLocation, int deskType, int upPosition, int touchPosition) {
        createBoxDao().insertBox(boxNo, cmd, deskAB, deskBoxNo, deskBoxNum, deskNo, deskAdressNo, 0, boxsize, boxLocation, deskType, upPosition, touchPosition);
    }

    public static void updateBox(int boxNo, int deskNo, int deskAddress, int deskAddressBoxNo) {
        createBoxDao().updateDeskAddress(boxNo, deskNo, deskAddress, deskAddressBoxNo);
    }

    public static int countBoxes(Context context, int deskNo, int boxType) {
        return (new BoxDao(context)).getDeskBoxNum(deskNo, boxType);
    }

    public static void setBoxStatus(Context context, int boxNo, int upflag) {
        BoxDao boxDao = new BoxDao(context);
        boxDao.updateUpflag(boxNo, upflag);
    }

    /**
     * Returns whatever findFirstDeskNo gives; no counting happens in this method.
     */
    public static int getBoxTotal(Context context) {
        return (new BoxDao(context)).findFirstDeskNo();
    }

    /**
     * Same lookup as findBoxByPosition, but on a DAO built without a Context.
     */
    public static Box findBox(int deskNo, int deskBoxNo) {
        return createBoxDao().findBoxByDeskPosition(deskNo, deskBoxNo);
    }

    public static void deleteBoxes(Context context) {
        BoxDao boxDao = new BoxDao(context);
        boxDao.clearBoxes();
    }

    public static Box getBox(Context context, int boxNo) {
        return (new BoxDao(context)).findBoxByNo(boxNo);
    }

    public static Box findBoxByPosition(Context context, int deskNo, int deskBoxNo) {
        return (new BoxDao(context)).findBoxByDeskPosition(deskNo, deskBoxNo);
    }

    public static Box findBoxByNo(int boxNo) {
        return createBoxDao().findBoxByNo(boxNo);
    }

    /**
     * Writes each box's deskAddressBoxNo under its boxNo, one DAO call per box in list order; an
     * empty list makes no call, and a null list throws NullPointerException at boxes.iterator().
     */
    public static void updateBoxes(Context context, List<Box> boxes) {
        BoxDao boxDao = new BoxDao(context);
        Iterator iterator = boxes.iterator();

        while(iterator.hasNext()) {
            Box box = (Box)iterator.next();
            boxDao.updateDeskBoxNo(box.getBoxNo(), box.getDeskAddressBoxNo());
        }

    }

    public static List<Box> getBoxesByDesk(Context context, int deskNo) {
        return (new BoxDao(context)).getBoxesByDesk(deskNo);
    }
}
