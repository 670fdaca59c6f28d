/*
 * Serves the commands of the TCP protocol against the cabinet's data and lock board. Each public
 * method returns one JSON answer built with ProtocolUtil. Cell-opening commands all end in open,
 * which posts a BoxCommandEvent and blocks up to 10 s for a matching DeviceEvent. That event
 * reaches the results queue through handleBoardEvent, called from elsewhere. Successful opens are
 * remembered in openedBoxes until logout, clearAll, reset, handleTimeout or release clears the
 * list.
 */
package com.example.diyi.service.serversocket;

import android.content.Context;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.data.OrderShadowFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.domain.OrderShadow;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Carries out the TCP server's commands on the cabinet: status and information, opening a cell
 * (through the lock board, waiting up to 10 s for its result), store and pickup by code, and the
 * cells opened in the current session.
 */
public class CommandHandler {
    /**
     * Tag placed on outgoing box commands and checked on incoming board results, so only answers
     * to this handler's own commands are accepted.
     */
    private static final String TAG = "ServerSocket";
    private final Context context;
    /**
     * Thread-safe queue: handleBoardEvent adds from the event thread while open waits on another
     * thread.
     */
    private final LinkedBlockingQueue<DeviceEvent> results = new LinkedBlockingQueue<>();
    /** Cells opened since the client took the cabinet. */
    private final List<Integer> openedBoxes = new ArrayList<>();

    public CommandHandler(Context context) {
        this.context = context;
    }

    /** 1000 */
    public String getStatus() {
        Map<String, Object> response = ProtocolUtil.buildResponse("200", "");
        response.put("Sn", BaseApplication.getInstance().getDeviceSn());
        response.put("BoxTotal", BoxFacade.getBoxTotal(context));
        // Reports isGuest as the occupied flag.
        response.put("Occupied", BaseApplication.getInstance().isGuest());
        return ProtocolUtil.toJson(response);
    }

    /** 1003: the cell at desk and desk box number. */
    public String openCompartment(String deskNo, String deskBoxNo, String operator) {
        try {
            // Both numbers are trimmed and parsed, and either failing gives a 400 answer. A pair
            // that parses but matches no cell reaches open as null and gives 404.
            Box box = BoxFacade.findBox(Integer.parseInt(deskNo.trim()), Integer.parseInt(deskBoxNo.trim()));
            // Logged before the cell is opened, so the entry is written whatever the outcome.
            LogFacade.updateLog(context, "后台日志", "TCP开箱", "操作人:" + operator + ",格口:" + deskNo + "-" + deskBoxNo);
            return open(box);
        } catch (NumberFormatException e) {
            return ProtocolUtil.toJson(ProtocolUtil.buildResponse("400", "格口参数错误"));
        }
    }

    /** 1004: the cell of the parcel with this pickup code. */
    public String openCompartmentByCode(String code) {
        Order order = findParcel(code);
        // No matching parcel passes null to open, which answers 404 "格口不存在".
        return open(order == null ? null : BoxFacade.findBoxByNo(order.getBoxNo()));
    }

    /** 1005 */
    public String getStoreInfo() {
        Map<String, Object> response = ProtocolUtil.buildResponse("200", "");
        response.put("StationName", SettingsStore.getSetting(context, context.getString(R.string.station_name)));
        response.put("ServicePhone", SettingsStore.getSetting(context, context.getString(R.string.service_phone)));
        return ProtocolUtil.toJson(response);
    }

    /** 1006: opens the cell to store a parcel and logs the parcel. */
    public String storeParcel(String boxNo, String expressNo, String phone, String code, String company) {
        try {
            // Parcel details are only written to the log here; the open itself uses just the box
            // number.
            LogFacade.updateLog(context, "派件日志", "TCP存件", "格口:" + boxNo + ",单号:" + expressNo
                    + ",手机号:" + phone + ",取件码:" + code + ",快递公司:" + company);
            return open(BoxFacade.findBoxByNo(Integer.parseInt(boxNo.trim())));
        } catch (NumberFormatException e) {
            return ProtocolUtil.toJson(ProtocolUtil.buildResponse("400", "格口参数错误"));
        }
    }

    /** 1007: the cells holding parcels. */
    public String getOrderList() {
        Map<String, Object> response = ProtocolUtil.buildResponse("200", "");
        response.put("Boxes", OrderShadowFacade.getCellsInUse());
        return ProtocolUtil.toJson(response);
    }

    /** 1008: free cells (no parcel, not faulty). */
    public String queryStock() {
        int free = 0;
        Set<Integer> cellsInUse = OrderShadowFacade.getCellsInUse();
        for (Box box : BoxFacade.getBoxes(context)) {
            // A cell counts as free only if no parcel occupies it and its failure flag is 0.
            // Example: 10 cells, 3 occupied and 1 other faulty gives Free 6.
            if (!cellsInUse.contains(box.getBoxNo()) && box.getFailure() == 0) {
                free++;
            }
        }
        Map<String, Object> response = ProtocolUtil.buildResponse("200", "");
        response.put("Free", free);
        return ProtocolUtil.toJson(response);
    }

    /** 1009 */
    public String queryInfo() {
        Map<String, Object> response = ProtocolUtil.buildResponse("200", "");
        response.put("Sn", BaseApplication.getInstance().getDeviceSn());
        response.put("DeviceType", SettingsStore.getSetting(context, context.getString(R.string.device_type)));
        return ProtocolUtil.toJson(response);
    }

    /** 1010: the parcel for this phone and pickup code. */
    public String pickUp(String phone, String code) {
        Order order = findParcel(code);
        // The phone must equal the parcel's receiver number exactly, so a right code with a wrong
        // phone gives 404.
        if (order == null || !phone.equals(order.getRcvNumber())) {
            return ProtocolUtil.toJson(ProtocolUtil.buildResponse("404", "未找到包裹"));
        }
        return open(BoxFacade.findBoxByNo(order.getBoxNo()));
    }

    /** 1011: forgets the cells opened in this session. */
    public String clearAll() {
        openedBoxes.clear();
        return ProtocolUtil.toJson(ProtocolUtil.buildResponse("200", ""));
    }

    /** 1012: forgets the session's cells and any late board result. */
    public String reset() {
        openedBoxes.clear();
        // Also drops a board result that arrived after an earlier open stopped waiting.
        results.clear();
        return ProtocolUtil.toJson(ProtocolUtil.buildResponse("200", ""));
    }

    /** 1013: gives up a board result still to come. */
    public String cancel() {
        results.clear();
        return ProtocolUtil.toJson(ProtocolUtil.buildResponse("200", ""));
    }

    /** 1001: the cells the client opened before leaving. */
    public String logout() {
        Map<String, Object> response = ProtocolUtil.buildResponse("200", "");
        // A copy is put in the response because the list is cleared on the next line.
        response.put("Boxes", new ArrayList<>(openedBoxes));
        openedBoxes.clear();
        return ProtocolUtil.toJson(response);
    }

    /**
     * Only the session's cell list is cleared; pending board results are left alone.
     */
    public void handleTimeout() {
        openedBoxes.clear();
    }

    public void handleBoardEvent(DeviceEvent event) {
        if (TAG.equals(event.getTag())) {
            // Results are queued, so they are taken in arrival order by the next poll in open.
            results.add(event);
        }
    }

    public void release() {
        results.clear();
        openedBoxes.clear();
    }

    /** The parcel with this pickup code: a local offline order, else one delivered online (its order shadow). */
    private Order findParcel(String code) {
        Order order = OrderFacade.getOrder(context, code);
        // The shadow is looked up only when no local order matches the code.
        OrderShadow shadow = order == null ? OrderShadowFacade.getOrderShadow(code) : null;
        if (shadow != null) {
            order = new Order();
            // The shadow's cell SN is used as the box number, and only box number and receiver are
            // copied into the new Order.
            order.setBoxNo(shadow.getCellSn());
            order.setRcvNumber(shadow.getRcvNumber());
        }
        return order;
    }

    private String open(Box box) {
        if (box == null) {
            return ProtocolUtil.toJson(ProtocolUtil.buildResponse("404", "格口不存在"));
        }
        // Clears the queue before posting, so a stale result from an earlier timed-out open is not
        // taken as this command's answer.
        results.clear();
        // Command 1001 addresses the lock board by desk number and the box's address on that desk,
        // not by global box number.
        EventBus.getDefault().post(new BoxCommandEvent<>(1001, TAG, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
        DeviceEvent result = null;
        try {
            // Blocks the calling thread for up to 10 s. An interrupt is treated the same as a
            // timeout.
            result = results.poll(10, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        // Only a result string of "0" counts as opened; a timeout or any other result gives 400
        // "开箱失败".
        if (result == null || !"0".equals(result.getResult())) {
            return ProtocolUtil.toJson(ProtocolUtil.buildResponse("400", "开箱失败"));
        }
        // Only successful opens are recorded, so logout lists just the cells that actually opened.
        openedBoxes.add(box.getBoxNo());
        Map<String, Object> response = ProtocolUtil.buildResponse("200", "开箱成功");
        response.put("BoxNo", box.getBoxNo());
        return ProtocolUtil.toJson(response);
    }
}
