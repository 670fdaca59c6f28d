/*
 * Static calls over OrderShadowDao, each on a new no-argument DAO: find or delete a shadow by
 * password, list the cells in use, delete the shadows matching a list of order events, and replace
 * the stored shadows with a downloaded list.
 */
package com.example.diyi.data;

import com.example.diyi.dao.OrderShadowDao;
import com.example.diyi.domain.OrderEvent;
import com.example.diyi.domain.OrderShadow;
import com.example.diyi.net.response.ShadowDataBean;

import java.util.List;
import java.util.Set;

public class OrderShadowFacade {
    public static OrderShadowDao createOrderShadowDao() {
        return new OrderShadowDao();
    }

    public static void deleteOrderShadow(String password) {
        createOrderShadowDao().deleteByPassword(password);
    }

    public static OrderShadow getOrderShadow(String password) {
        return createOrderShadowDao().findByPassword(password);
    }

    /**
     * Cells come back as a Set, so each cell number appears at most once.
     */
    public static Set<Integer> getCellsInUse() {
        return createOrderShadowDao().findCellsInUse();
    }

    public static void deleteOrderShadowEvents(List<OrderEvent> events) {
        createOrderShadowDao().deleteByOrderEvents(events);
    }

    public static void saveOrderShadows(List<ShadowDataBean> shadows) {
        createOrderShadowDao().replaceAll(shadows);
    }
}
