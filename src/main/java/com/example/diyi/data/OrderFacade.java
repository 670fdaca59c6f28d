/*
 * Static calls that move parcel orders into and out of BoxOrderDao: inserts, remark, photo and
 * SMS-status updates, upload-flag resets and record queries, each on a new DAO from the context.
 * saveOrder fills several columns from the BaseApplication singleton, and getOrdersByUser takes
 * the user type from LoginPrefs, so both must be set up before these calls. countOverdueOrders
 * reads its threshold from SettingsStore and writes a default back when it is empty, and resendSms
 * also writes an operation log through LogFacade.
 */
package com.example.diyi.data;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.dao.BoxOrderDao;
import com.example.diyi.domain.Order;
import com.example.diyi.net.response.SmsStatus;
import com.example.diyi.util.app.LoginPrefs;

import java.util.Calendar;
import java.util.List;

public class OrderFacade {

    public static void saveOrder(Context context, String packageId, String boxNo, String userId, int operatorType, int align, String phone, int originType, int outTime, int pickupType, long endTime) {
        BoxOrderDao orderDao = new BoxOrderDao(context);
        // insertOrder takes userId before boxNo, the reverse of this method's parameters, and gets
        // the last message, status text and token from BaseApplication rather than from the
        // caller.
        orderDao.insertOrder(packageId, userId, boxNo, phone, BaseApplication.getInstance().getLastMessage(), BaseApplication.getInstance().getStatusText(), BaseApplication.getInstance().getToken(), operatorType, align, originType, outTime, pickupType, endTime);
    }

    public static void saveOrderWithTime(Context context, int operatorType, int align, int pickupType, String remark, String orderNo) {
        BoxOrderDao orderDao = new BoxOrderDao(context);
        // The pickup moment is stamped in epoch seconds; saveOrderEvent uses the five-argument
        // updatePickFromDoor, which gets no timestamp from here.
        orderDao.updatePickFromDoor(operatorType, align, pickupType, System.currentTimeMillis() / 1000L, remark, orderNo);
    }

    public static void updateOrderStatus(Context context, String packageId, String message) {
        BoxOrderDao orderDao = new BoxOrderDao(context);
        orderDao.updateOrderRemark(packageId, message);
    }

    public static void updateOrderExpress(Context context, String packageId, String tag) {
        BoxOrderDao orderDao = new BoxOrderDao(context);
        orderDao.updateCastPic(packageId, tag);
    }

    public static void clearOrders(Context context) {
        BoxOrderDao orderDao = new BoxOrderDao(context);
        orderDao.deleteBoxOrder();
    }

    public static Order getOrder(Context context, String password) {
        return (new BoxOrderDao(context)).queryOrderByPassword(password);
    }

    public static List<Order> getOrdersByUser(Context context, String user) {
        // The user type comes from LoginPrefs for this context, not from the caller.
        return (new BoxOrderDao(context)).queryOrderForAlarm(user, LoginPrefs.getUserType(context));
    }

    public static int countOverdueOrders(Context context, String user, int oveTime) {
        BoxOrderDao orderDao = new BoxOrderDao(context);
        String overBackTime = SettingsStore.getSetting(context, context.getResources().getString(R.string.over_back_time));
        String overBackUnit = SettingsStore.getSetting(context, context.getResources().getString(R.string.over_back_unit));
        // An empty over_back_time is saved as 3 with a description and used at once; a non-numeric
        // stored value makes Integer.parseInt throw NumberFormatException.
        if (overBackTime.equals("")) {
            SettingsStore.saveSetting(context, context.getResources().getString(R.string.over_back_time), "3", "设定超期天数");
            overBackTime = "3";
        }

        int overBackValue = Integer.parseInt(overBackTime);
        Calendar calendar = Calendar.getInstance();
        // Fields 11 to 14 are hour of day, minute, second and millisecond, so the calendar is
        // moved to 23:59:59.999 today before conversion to epoch seconds.
        calendar.set(11, 23);
        calendar.set(12, 59);
        calendar.set(13, 59);
        calendar.set(14, 999);
        long endOfDay = calendar.getTimeInMillis() / 1000L;
        // In day mode the cutoff is the end of today minus N days: with N = 3 it lands on 23:59:59
        // three days ago.
        long overdueTime = 86400 * overBackValue;
        overdueTime = endOfDay - overdueTime;
        String nowSeconds;     // 1是小时，0是天数
        // Unit "1" replaces that with now minus N hours, so N = 2 gives now − 7200 seconds; any
        // other unit keeps the day cutoff.
        if (overBackUnit.equals("1")) {
            nowSeconds = String.valueOf(System.currentTimeMillis() / 1000L);
            overdueTime = Long.parseLong(nowSeconds) - (long)(3600 * overBackValue);
        }

        // oveTime passes through untouched; the cutoff, in epoch seconds, is the third argument.
        return orderDao.queryTimeoutOrderCount(user, oveTime, overdueTime);
    }

    public static List<Order> getOrdersByStatus(Context context, String overTime, String time) {
        return (new BoxOrderDao(context)).queryRecordOrder(overTime, time);
    }

    public static void deleteOrders(Context context) {
        BoxOrderDao orderDao = new BoxOrderDao(context);
        orderDao.resetUpFlag();
    }

    public static void updateSmsStatus(Context context, List<SmsStatus> smsStatus) {
        BoxOrderDao orderDao = new BoxOrderDao(context);

        // One DAO update per entry, keyed on its express number; a null list throws
        // NullPointerException.
        for (SmsStatus status : smsStatus) {
            orderDao.updateSmsStatus(status.getExpressNo(), status.getMsgStatus());
        }

    }

    public static void resendSms(Context context, List<Order> orders) {
        String account = BaseApplication.getInstance().getAccount();
        String roleName = BaseApplication.getInstance().getRoleName();
        BoxOrderDao orderDao = new BoxOrderDao(context);

        // For each order the SMS status is updated first and then an operation-log line naming the
        // role, account, package ID and box number is written, so a failure part way leaves
        // earlier orders both updated and logged.
        for (Order order : orders) {
            orderDao.updateSmsStatusAfterSend(order.getPackageID());
            LogFacade.updateLog(context, "派件日志", "短信重发(快递员)", roleName + ":" + account + "重发短信," + "单号:" + order.getPackageID() + ",格口:" + order.getBoxNo());
        }
    }

    public static void updatePickupInfo(Context context, String userId, String userType, String username, String phone, String password, String packageCode, String num) {
        BoxOrderDao orderDao = new BoxOrderDao(context);
        orderDao.updatePickupInfoParameter(userId, userType, username, phone, password, packageCode, num);
    }

    public static void deleteOrder(Context context, Order order) {
        BoxOrderDao orderDao = new BoxOrderDao(context);
        orderDao.resetOrderUpFlag(order.getPackageID());
    }

    /**
     * Orders of the operator account order whose express number or phone is packageId.
     */
    public static List<Order> getOrdersByPackage(Context context, String order, String packageId) {
        return (new BoxOrderDao(context)).queryOrderByOperate(order, packageId);
    }

    /**
     * Uses the same DAO query name as getOrdersByStatus, but the overload that takes a search
     * string, time range, paging, type and sort.
     */
    public static List<Order> queryOrders(Context context, String order, String query, long begin, long end, int page, int size, int type, int sort) {
        return (new BoxOrderDao(context)).queryRecordOrder(order, query, begin, end, page, size, type, sort);
    }

    public static int countOrders(Context context, String order, String type, long begin, long end, int sort, int value) {
        return (new BoxOrderDao(context)).queryCountOrder(order, type, begin, end, sort, value);
    }

    /**
     * The value comes from queryExpressName for the order.
     */
    public static String getOrderBoxNo(Context context, String order) {
        return (new BoxOrderDao(context)).queryExpressName(order);
    }

    public static void saveOrderEvent(Context context, int time, int outTime, int orderState, String packageCode, String number) {
        BoxOrderDao orderDao = new BoxOrderDao(context);
        orderDao.updatePickFromDoor(time, outTime, orderState, packageCode, number);
    }
}
