/*
 * Static calls over FinishedOrderDao for finished orders: store one, delete by time, trim or
 * clear, each on a new DAO built from the context.
 */
package com.example.diyi.data;

import android.content.Context;

import com.example.diyi.dao.FinishedOrderDao;
import com.example.diyi.domain.Order;

public class OrderStoreFacade {
    /**
     * time is passed unchanged to deleteFinished.
     */
    public static void deleteOrdersBefore(Context context, long time) {
        FinishedOrderDao orderDao = new FinishedOrderDao(context);
        orderDao.deleteFinished(time);
    }

    /**
     * Calls clearFinishedName (keeps the newest 10000); resetOrderStore is the one that calls clearFinishedOrders.
     */
    public static void clearOrderStore(Context context) {
        FinishedOrderDao orderDao = new FinishedOrderDao(context);
        orderDao.clearFinishedName();
    }

    /**
     * Each saved order is one insertFinishedOrder call; in this class the store shrinks only
     * through the delete, trim and reset methods.
     */
    public static void saveOrderStore(Context context, Order order) {
        FinishedOrderDao orderDao = new FinishedOrderDao(context);
        orderDao.insertFinishedOrder(order);
    }

    public static void resetOrderStore(Context context) {
        FinishedOrderDao orderDao = new FinishedOrderDao(context);
        orderDao.clearFinishedOrders();
    }
}
