/*
 * Runs the pickup path against the real local database, calling OrderFacade and OrderStoreFacade
 * in the order the pickup screen uses. An order is saved, found by its pickup password, then given
 * a pickup event, copied to the store and deleted. The test then checks that the password no
 * longer finds it while the status query still returns it with the receiver's number. Each test
 * mounts storage before creating the application and releases the shared database helper
 * afterwards.
 */
package com.example.diyi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.domain.Order;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/**
 * The local database as the screens use it, through the facades.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DataFacadeTest {
    private Context app;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeDatabase() {
        // The helper is obtained as a shared instance per context; releasing it after each test
        // keeps one test's open database from carrying into the next.
        SmartBoxDbHelper.getInstance(app).releaseInstance();
    }

    @Test
    public void orderStoredAtDeliveryIsFoundByPasswordAndMovedToFinishedAtPickup() {
        // Delivery without network: the order keeps the temporary pickup password "00".
        OrderFacade.saveOrder(app, "JD001", "13800000001", "13900000002", 7, 2, "5", 0, 21, 1, 0L);
        // The "00" password written by saveOrder is the key here, so this lookup finds the order
        // just stored.
        Order order = OrderFacade.getOrder(app, "00");
        assertEquals("JD001", order.getPackageID());
        assertEquals(7, order.getBoxNo());

        // Pickup, as PickupFailedPresenter does it.
        OrderFacade.saveOrderEvent(app, 301, 6, 0, "13900000002", "JD001");
        // The order is copied to the store before it is deleted, so the later status query still
        // has a row to return.
        OrderStoreFacade.saveOrderStore(app, order);
        OrderFacade.deleteOrder(app, order);

        assertNull(OrderFacade.getOrder(app, "00"));
        // Even with an empty status argument, the single-row assertion relies on this query
        // returning the finished order.
        List<Order> all = OrderFacade.getOrdersByStatus(app, "JD001", "");
        assertEquals(1, all.size());
        assertEquals("13900000002", all.get(0).getRcvNumber());
    }
}
