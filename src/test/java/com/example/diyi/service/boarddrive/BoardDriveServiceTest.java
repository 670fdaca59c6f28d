/*
 * Drives BoardDriveService through EventBus. A BoxCommandEvent posted with tag "test" comes back
 * as a DeviceEvent with the same tag and action, and its result is checked against the shared
 * LockBoardStandIn.INSTANCE board. Setup points the main-board setting at that board's path and
 * starts DeviceControlService. It then builds BoardDriveService from the intent that service
 * started, and waits for the board sender before subscribing for replies. The board instance is
 * shared, so each test first puts its own cells into a known state.
 */
package com.example.diyi.service.boarddrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.brirafen.jd.R;
import com.example.diyi.dao.SysSettingDao;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.service.control.DeviceControlService;
import com.solbelix.devices.serialport.LockBoardStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A screen's BoxCommandEvent reaches the stand-in lock board and comes back as its DeviceEvent. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BoardDriveServiceTest {
    /**
     * onEvent fills this queue, and command takes from it with a timeout, so replies delivered on
     * another thread can be awaited.
     */
    private final LinkedBlockingQueue<DeviceEvent> replies = new LinkedBlockingQueue<>();
    private final LockBoardStandIn board = LockBoardStandIn.INSTANCE;
    private ServiceController<DeviceControlService> control;
    private ServiceController<BoardDriveService> drive;

    @Before
    public void start() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        new SysSettingDao(app).saveSetting(app.getString(R.string.com_main_board), LockBoardStandIn.PATH, "");
        // The launcher starts DeviceControlService, which starts the board service.
        control = Robolectric.buildService(DeviceControlService.class).create().startCommand(0, 1);
        // getNextStartedService returns the intent DeviceControlService issued, so the board
        // service is built from it, the way the app starts it.
        drive = Robolectric.buildService(BoardDriveService.class, Shadows.shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // Waits at most 100 × 20 ms, about 2 s, for boardSender to be set; setup goes on even if
        // it is still null.
        for (int i = 0; i < 100 && drive.get().boardSender == null; i++) {
            Thread.sleep(20);
        }
        // Subscribing last keeps replies out of the queue until both services are running.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // The default EventBus outlives each test instance; without unregistering, instances from
        // earlier tests would keep receiving DeviceEvents.
        EventBus.getDefault().unregister(this);
        control.destroy();
        drive.destroy();
    }

    @Subscribe
    public void onEvent(DeviceEvent event) {
        replies.add(event);
    }

    /**
     * Posts the command and expects one reply within 5 s whose tag and type match. For example,
     * command(0, 1, 5) opens box 5 on board 1, and the reply's result is "0".
     */
    private DeviceEvent command(int action, int deskNo, int boxNo) throws InterruptedException {
        EventBus.getDefault().post(new BoxCommandEvent<>(1000, "test", action, deskNo, boxNo));
        DeviceEvent reply = replies.poll(5, TimeUnit.SECONDS);
        assertNotNull(reply);
        assertEquals("test", reply.getTag());
        assertEquals(action, reply.getType());
        return reply;
    }

    @Test
    public void openOpensTheCellAndAnswersZero() throws InterruptedException {
        assertEquals("0", command(0, 1, 5).getResult());
        assertTrue(board.isOpen(1, 5));
    }

    @Test
    public void aLockThatDoesNotOpenAnswersOne() throws InterruptedException {
        board.closeDoor(1, 6); // other tests share the stand-in board
        // A jammed lock stays shut, so the open command must answer "1"; the jam is lifted after
        // the asserts.
        board.setJammed(1, 6, true);
        assertEquals("1", command(0, 1, 6).getResult());
        assertFalse(board.isOpen(1, 6));
        board.setJammed(1, 6, false);
    }

    @Test
    public void doorStateGivesOneCharacterPerBoxAndShowsTheCellClosedOnceShut() throws InterruptedException {
        for (int cell = 1; cell <= 32; cell++) {
            board.closeDoor(2, cell); // other tests share the stand-in board
        }
        // Opens box 3 on board 2 so the state read below shows it open.
        command(0, 2, 3);
        // Action 2 with box 0 asks for the whole board, one character per box, with box n at index
        // n − 1. Box 3 is therefore at index 2 and reads '0' while it is open.
        assertEquals('0', command(2, 2, 0).getResult().charAt(2));
        board.closeDoor(2, 3);
        // With all 32 boxes shut, every character reads '1'.
        assertEquals("11111111111111111111111111111111", command(2, 2, 0).getResult());
    }
}
