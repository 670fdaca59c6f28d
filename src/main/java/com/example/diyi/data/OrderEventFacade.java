/*
 * Static calls over OrderEventDao for order events: save one, list by upload flag, move flags, or
 * delete or reflag a list by order id. No Context is used; each DAO call gets a new OrderEventDao
 * from createOrderEventDao.
 */
package com.example.diyi.data;

import com.example.diyi.dao.OrderEventDao;
import com.example.diyi.domain.OrderEvent;

import java.util.List;

public class OrderEventFacade {
    public static OrderEventDao createOrderEventDao() {
        return new OrderEventDao();
    }

    public static void deleteOrderEvents(int oldFlag, int newFlag) {
        createOrderEventDao().updateEventUpFlag(oldFlag, newFlag);
    }

    public static void saveOrderEvent(OrderEvent event) {
        createOrderEventDao().saveEvent(event);
    }

    public static List<OrderEvent> getOrderEvents(int upFlag, int limit) {
        return createOrderEventDao().listEventsByUpFlag(upFlag, limit);
    }

    public static void deleteOrderEventsByList(List<OrderEvent> events) {
        // Null or empty lists do nothing; otherwise a freshly made DAO is used for each event,
        // keyed on its orderId.
        if(events != null && events.size() > 0) {
            for(int index = 0; index < events.size(); ++index) {
                createOrderEventDao().deleteEventsByOrderId(events.get(index).getOrderId());
            }
        }

    }

    public static void updateOrderEventsStatus(List<OrderEvent> events, int upFlag) {
        if(events != null && events.size() > 0) {
            for(int index = 0; index < events.size(); ++index) {
                createOrderEventDao().updateEventUpFlagByOrderId(events.get(index).getOrderId(), upFlag);
            }
        }

    }
}
