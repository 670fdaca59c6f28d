/*
 * Turns lists of logs, order events, orders and SMS pickup records into JSON array strings. Each
 * public method builds its own Gson holding one write-only TypeAdapter for one element type, so
 * each element becomes a flat object with fixed keys instead of Gson's reflective field dump.
 * toJson on the list then applies that adapter to each element. Missing or empty strings are
 * replaced through valueOrDefault, and express company ids fall back to 0. Some methods also stamp
 * the current time or the account from BaseApplication at the moment of encoding.
 */
package com.example.diyi.service.data.remote;

import com.example.diyi.BaseApplication;
import com.example.diyi.domain.Log;
import com.example.diyi.domain.Order;
import com.example.diyi.domain.OrderEvent;
import com.example.diyi.net.response.OrderBoxEntity;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.net.response.pickup.UserOrderSmsInfo;
import com.example.diyi.util.DateUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

public class JsonSerializer {

    /**
     * Replaces null or empty text with "-1" so each string key always carries a value; anything
     * else, including whitespace such as " ", is returned unchanged. Example: null -> "-1", "" ->
     * "-1", "abc" -> "abc".
     */
    public static String valueOrDefault(String value) {
        if (value == null || "".equals(value)) {
            return "-1";
        }
        return value;
    }

    //日志序列化（SmartLogType 为 2）
    public static String encodeLogsWithType2(List<Log> logs) {
        // A fresh Gson per call carries only this adapter, and the adapter writes every key
        // itself, so Log fields not written below never reach the JSON.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Log.class, new TypeAdapter<Log>() {
                    @Override
                    public void write(JsonWriter out, Log value) throws IOException {
                        out.beginObject();
                        // The constant type tag is one of the two differences from encodeLogs; the
                        // other is how RecordTime is written.
                        out.name("SmartLogType").value(2L);
                        out.name("EventCode").value(valueOrDefault(value.getOperatecode()));
                        out.name("ModularName").value(valueOrDefault(value.getModlename()));
                        out.name("LogDescribe").value(valueOrDefault(value.getDescription()));
                        // Concatenation with "" makes RecordTime a JSON string, so 1700 becomes
                        // "1700", whereas encodeLogs passes getTime() to value() as is.
                        out.name("RecordTime").value("" + value.getTime());
                        out.endObject();
                    }


                    @Override
                    public Log read(JsonReader in) throws IOException {
                        // The adapter is write-only: this Gson is used only for toJson here, so
                        // read is not reached.
                        return null;
                    }
                })
                .create();
        // An empty list yields "[]"; otherwise each element goes through write above.
        return gson.toJson(logs);
    }


    //订单事件序列化
    public static String encodeOrderEvents(List<OrderEvent> events) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(OrderEvent.class, new TypeAdapter<OrderEvent>() {
                    @Override
                    public void write(JsonWriter out, OrderEvent value) throws IOException {
                        out.beginObject();
                        out.name("SendOrderId").value(value.getOrderId());
                        out.name("ExpressOutTime").value(DateUtil.formatTime(value.getCreateTime()));
                        // Uuid reuses the creation time unformatted, while ExpressOutTime holds
                        // the same time passed through DateUtil.formatTime.
                        out.name("Uuid").value(value.getCreateTime());
                        out.name("CellSn").value(value.getCellSn());
                        out.name("CellId").value(value.getCellId());
                        out.name("RemoteAccountId").value(value.getRemoteAccountId());
                        // Status mapping: 0 -> "success", 1 -> "fault", and any other value, such
                        // as 2, keeps "unknown".
                        String status = "unknown";
                        if (value.getStatus() == 0) {
                            status = "success";
                        } else if (value.getStatus() == 1) {
                            status = "fault";
                        }
                        out.name("Status").value(status);
                        out.endObject();
                    }


                    @Override
                    public OrderEvent read(JsonReader in) throws IOException {
                        return null;
                    }
                })
                .create();
        return gson.toJson(events);
    }


    //订单盒子序列化
    public static String encodeOrderBoxes(List<OrderBoxEntity.OrderListBean> orders) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(OrderBoxEntity.OrderListBean.class, new TypeAdapter<OrderBoxEntity.OrderListBean>() {
                    @Override
                    public void write(JsonWriter out, OrderBoxEntity.OrderListBean value) throws IOException {
                        out.beginObject();
                        // Keys, including the spelling ReveicePhone, are emitted literally;
                        // renaming one changes the produced JSON.
                        out.name("ExpressNo").value(valueOrDefault(value.getExpressNo()));
                        out.name("ReveicePhone").value(valueOrDefault(value.getReceiverMobile()));
                        // The account is read from the application singleton for each element
                        // rather than from the order; a null or empty account becomes "-1".
                        out.name("CourierAccount").value(valueOrDefault(BaseApplication.getInstance().getAccount()));
                        // Integer.parseInt throws NumberFormatException for null or non-numeric
                        // text, and that exception is swallowed so ExpressId falls back to 0.
                        // Examples: "12" -> 12, "SF" -> 0, null -> 0.
                        int expressId = 0;
                        try {
                            expressId = Integer.parseInt(value.getExpressCompanyId());
                        } catch (NumberFormatException ignored) {
                        }
                        out.name("ExpressId").value(expressId);
                        // Current time in whole seconds by integer division, e.g. 5250 ms -> 5.
                        out.name("LocalTime").value(System.currentTimeMillis() / 1000);
                        out.endObject();
                    }


                    @Override
                    public OrderBoxEntity.OrderListBean read(JsonReader in) throws IOException {
                        return null;
                    }
                })
                .create();
        return gson.toJson(orders);
    }


    //订单序列化
    public static String encodeOrders(List<Order> orders) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Order.class, new TypeAdapter<Order>() {
                    @Override
                    public void write(JsonWriter out, Order value) throws IOException {
                        out.beginObject();
                        // Same pattern as encodeOrderBoxes, but with only three keys and no
                        // account or timestamp; the company text goes through the same parse-or-0
                        // rule.
                        out.name("ExpressNo").value(valueOrDefault(value.getPackageID()));
                        out.name("ReceiverMobile").value(valueOrDefault(value.getRcvNumber()));
                        int expressId = 0;
                        try {
                            expressId = Integer.parseInt(value.getExpressCompany());
                        } catch (NumberFormatException ignored) {
                        }
                        out.name("ExpressId").value(expressId);
                        out.endObject();
                    }

                    @Override
                    public Order read(JsonReader in) throws IOException {
                        return null;
                    }
                })
                .create();
        return gson.toJson(orders);
    }


    //柜子订单序列化
    public static String encodeOrdersInBox(List<OrderInBoxEntity> orders) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(OrderInBoxEntity.class, new TypeAdapter<OrderInBoxEntity>() {
                    @Override
                    public void write(JsonWriter out, OrderInBoxEntity value) throws IOException {
                        out.beginObject();
                        out.name("ExpressNo").value(valueOrDefault(value.getExpressNo()));
                        // This method spells the key ReceivePhone, unlike the ReveicePhone used by
                        // encodeOrderBoxes and encodeSmsOrders.
                        out.name("ReceivePhone").value(valueOrDefault(value.getReceiverMobile()));
                        int expressId = 0;
                        try {
                            expressId = Integer.parseInt(value.getExpressCompanyId());
                        } catch (NumberFormatException ignored) {
                        }
                        out.name("ExpressId").value(expressId);
                        out.name("CourierAccountPhone").value(valueOrDefault(BaseApplication.getInstance().getAccount()));
                        // The DateUtil.toMillis value for the arrival time is integer-divided by
                        // 1000 and written as a string, e.g. 5250 -> "5".
                        out.name("DeliveryTime").value("" + DateUtil.toMillis(value.getExpressInTime()) / 1000);
                        out.name("CellSN").value(valueOrDefault(value.getCellSn()));
                        out.endObject();
                    }


                    @Override
                    public OrderInBoxEntity read(JsonReader in) throws IOException {
                        return null;
                    }
                })
                .create();
        return gson.toJson(orders);
    }


    //短信订单信息序列化
    public static String encodeSmsOrders(List<UserOrderSmsInfo> rfidRecords) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(UserOrderSmsInfo.class, new TypeAdapter<UserOrderSmsInfo>() {
                    @Override
                    public void write(JsonWriter out, UserOrderSmsInfo value) throws IOException {
                        out.beginObject();
                        // The courier account here comes from the record's getExpressInPhone, not
                        // from the application account that encodeOrderBoxes writes under the same
                        // key.
                        out.name("ExpressNo").value(valueOrDefault(value.getExpressNumber()));
                        out.name("ReveicePhone").value(valueOrDefault(value.getReceiverPhone()));
                        out.name("CourierAccount").value(valueOrDefault(value.getExpressInPhone()));
                        int expressId = 0;
                        try {
                            // No text parsing happens here; the id is taken as getExpressId
                            // returns it.
                            expressId = value.getExpressId();
                        } catch (NumberFormatException ignored) {
                        }
                        out.name("ExpressId").value(expressId);
                        out.name("LocalTime").value(System.currentTimeMillis() / 1000);
                        out.endObject();
                    }


                    @Override
                    public UserOrderSmsInfo read(JsonReader in) throws IOException {
                        return null;
                    }
                })
                .create();
        return gson.toJson(rfidRecords);
    }


    //日志序列化
    public static String encodeLogs(List<Log> logs) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Log.class, new TypeAdapter<Log>() {
                    @Override
                    public void write(JsonWriter out, Log value) throws IOException {
                        out.beginObject();
                        // Type tag 1 separates these entries from encodeLogsWithType2; the other
                        // keys are the same as in that method.
                        out.name("SmartLogType").value(1L);
                        out.name("EventCode").value(valueOrDefault(value.getOperatecode()));
                        out.name("ModularName").value(valueOrDefault(value.getModlename()));
                        out.name("LogDescribe").value(valueOrDefault(value.getDescription()));
                        // getTime() is handed to value() directly, so its Java type picks the JSON
                        // type, unlike the string written by encodeLogsWithType2.
                        out.name("RecordTime").value(value.getTime());
                        out.endObject();
                    }

                    @Override
                    public Log read(JsonReader in) throws IOException {
                        return null;
                    }
                })
                .create();
        return gson.toJson(logs);
    }
}
