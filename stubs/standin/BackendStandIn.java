package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the parcel-locker backend server, which cannot be had here: a plain HTTP server on
 * 127.0.0.1 that answers each "/Controller/Method" the app posts (net.api BoxDeviceApi,
 * BoxUserApi, api.service.ExpressOutApi) in the envelope {IsSuccess, Code (200 ok), Message,
 * RespTime, Data}. It keeps couriers, cells, parcels with their pickup passwords, SMS codes, mail
 * orders and deposit orders in memory, and answers from what earlier requests stored: a parcel a
 * courier delivered can be picked up with the password the delivery produced; one kept longer
 * than FREE_HOURS needs an overdue fee paid first, and one just taken out can be reopened by its
 * code for REOPEN_MILLIS. A stored item kept past its paid hours needs a fee under its own pay order
 * id; a free user's (markFreeUser) deposit costs nothing. Payments stay unpaid until a test calls markPaid. Each SMS it
 * sends (verification codes, pickup passwords, mail take-back codes) is printed and kept per phone; later(hours) moves its clock ahead. Qiniu form uploads
 * (multipart POSTs with a token from Device/GetQiniuToken) are kept and served at /files/KEY.
 * It also answers the IoT link's device/init and device/heart, and prints the SIM card a kiosk reports.
 * Ads are those a test adds (addAd), their files served there too. A device that got a token from
 * Device/InitDevice must sign its requests with it.
 * <pre>
 *   BackendStandIn server = BackendStandIn.start(0);   // any free port
 *   String url = server.url();                          // http://127.0.0.1:PORT, for the server_url setting
 * </pre>
 */
public class BackendStandIn {
    static final int CELLS = 12;
    /** The ExpressOutType labels the courier's history shows. */
    static final Map<Integer, String> OUT_TYPES = Map.of(301, "已取件", 302, "待取件", 306, "超期", 309, "驿站回收", 310, "驿站退件",
            311, "管理员退件", 312, "快递员退件", 313, "快递员回收");
    /** Overdue rule: a parcel stays free this long, then costs FEE_PER_DAY for each day begun. */
    static final long FREE_HOURS = 24;
    static final double FEE_PER_DAY = 1.0;
    /** How long after pickup a second pickup may reopen the cell. */
    static final long REOPEN_MILLIS = 10 * 60 * 1000;

    final HttpServer http;
    final Gson gson = new Gson();
    final Random random = new Random();
    final Map<String, Function<Map<String, Object>, Object>> routes = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> couriers = new HashMap<>();
    final Map<String, Integer> courierIds = new HashMap<>();
    /** The last verification code sent to each phone, and the last code of any SMS sent to it. */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> smsSent = new HashMap<>();
    final Set<String> forbidden = new HashSet<>();
    final Set<String> paid = new HashSet<>();
    final Set<String> freeUsers = new HashSet<>();
    final Set<String> uploadTokens = new HashSet<>();
    final Set<Integer> faultyCells = new HashSet<>();
    final Map<Integer, Object> cellHolder = new TreeMap<>();
    final List<Parcel> parcels = new ArrayList<>();
    final List<Mail> mails = new ArrayList<>();
    final List<Deposit> deposits = new ArrayList<>();
    final List<Object> ads = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    long nextId = 1000;
    /** How far this server's clock runs ahead of the machine's (later). */
    volatile long clockOffset;

    /** A parcel from delivery to pickup; state: 0 applied, 1 in its cell, 2 out applied, 3 taken out. */
    static class Parcel {
        long preId, sendId, outId;
        int cell, state, accountId, outType;
        String expressNo, mobile, password, time, payNo, outTime;
        long outAt;
    }

    /** A customer's mail order; state: 0 created, 1 cell chosen, then the app's order statuses: 2 in its cell, 3 collected, 23 cancelled, 24 refused, 26 recycled. */
    static class Mail {
        String id, expressNumber, senderPhone, receiverPhone, pickPassword, idCard, postManPhone = "", orderDate = "", pickOrderDate = "";
        int cell, state;
    }

    /** A stored item; state: 0 ordered (unpaid until marked), 1 in its cell, 2 out applied, 3 taken out, 4 cancelled. */
    static class Deposit {
        long preId, orderId, feeId;
        int cell, state, hours;
        String mobile, password, time;
        double amount;
    }

    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    BackendStandIn(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        routes();
        addCourier("courier", "123456");
        addCourier("13700000000", "123456");
        addMailOrder("JD0000000001", "13800001234", "13900005678");
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Marks a payment as made: a deposit's PreDepositOrderId, a mail PostOrderId or a PayOrderNo. */
    public synchronized void markPaid(Object id) {
        paid.add(String.valueOf(id));
    }

    /** An image ad for the main screen (site 1), valid for a year from now, its file served at /files/NAME. */
    public synchronized void addAd(String name, byte[] file) {
        files.put("/files/" + name, file);
        ads.add(obj("AdvertisingId", ads.size() + 1, "AdvertisingSite", 1, "AdvertisingFileType", 1, "AdvertisingName", name,
                "AdvertisingContent", "", "AdvertisingLinkType", "", "AdvertisingFilePath", url() + "/files/" + name,
                "Sort", ads.size(), "ValidTimeType", 1, "ByTime", 10, "StartTime", now(),
                "EndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(clock() + 365 * 86400000L))));
    }

    /** A mobile number whose deposits cost nothing (IsOverTimeFreeUser). */
    public synchronized void markFreeUser(String mobile) {
        freeUsers.add(mobile);
    }

    /** Sets when an item was deposited, e.g. hours back to make it overdue. */
    public synchronized void setDepositTime(long preDepositOrderId, Date time) {
        deposit(preDepositOrderId).time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
    }

    /** Sets when a parcel was delivered, e.g. days back to make it overdue. */
    public synchronized void setDeliveryTime(String expressNo, Date time) {
        for (Parcel p : parcels) {
            if (p.expressNo.equals(expressNo)) p.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
        }
    }

    /** A file uploaded under a Qiniu key, or null. */
    public synchronized byte[] uploaded(String key) {
        return files.get("/files/" + key);
    }

    public synchronized void addCourier(String account, String password) {
        couriers.put(account, password);
        courierIds.put(account, courierIds.size() + 1);
    }

    /** A mail order as the customer made it before coming to the cabinet; its id is returned. */
    public synchronized String addMailOrder(String expressNumber, String senderPhone, String receiverPhone) {
        Mail m = new Mail();
        m.id = "P" + (nextId++);
        m.expressNumber = expressNumber;
        m.senderPhone = senderPhone;
        m.receiverPhone = receiverPhone;
        m.pickPassword = code(8);
        mails.add(m);
        return m.id;
    }

    /** The last code sent by SMS to a phone (a verification code or a pickup password), as the customer reads it. */
    public synchronized String smsCode(String phone) {
        return smsSent.get(phone);
    }

    /** From now on this server's clock runs that many hours ahead: stamps, overdue fees and the reopen window follow it. */
    public synchronized void later(long hours) {
        clockOffset += hours * 3600000L;
    }

    /** The pickup password that delivering the parcel produced, as the SMS to the receiver says. */
    public synchronized String pickupPassword(String expressNo) {
        for (Parcel p : parcels) {
            if (p.expressNo.equals(expressNo) && p.password != null) return p.password;
        }
        return null;
    }

    public synchronized String depositPassword(long preDepositOrderId) {
        Deposit d = deposit(preDepositOrderId);
        return d == null ? null : d.password;
    }

    public synchronized String mailPickPassword(String postOrderId) {
        return mail(postOrderId).pickPassword;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] file;
        synchronized (this) {
            file = files.get(path);
        }
        if (file != null) {
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            upload(ex, type.substring(type.indexOf("boundary=") + 9));
            return;
        }
        Map<String, Object> env = new LinkedHashMap<>();
        int code = 200;
        String message = "成功";
        Object data = null;
        try (InputStreamReader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> req = gson.fromJson(in, Map.class);
            if (req == null) req = new HashMap<>();
            Function<Map<String, Object>, Object> route = routes.get(path);
            synchronized (this) {
                if (route == null) {
                    code = 404;
                    message = "no such endpoint: " + path;
                } else if (!path.equals("/Device/InitDevice") && !path.startsWith("/device/") && !signed(req)) {
                    code = 401;
                    message = "签名错误";
                } else {
                    data = route.apply(req);
                }
            }
        } catch (Refused e) {
            code = 500;
            message = e.getMessage();
        } catch (RuntimeException e) {
            code = 400;
            message = String.valueOf(e);
        }
        env.put("IsSuccess", code == 200);
        env.put("Code", code);
        env.put("Message", message);
        env.put("RespTime", now());
        env.put("Data", data);
        byte[] out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A Qiniu form upload (parts token, key, file): kept if the token is one given out here. */
    private void upload(HttpExchange ex, String boundary) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) parts.put(name.group(1), part.substring(head + 4, part.length() - 2));
        }
        boolean ok;
        synchronized (this) {
            ok = uploadTokens.contains(parts.get("token")) && parts.containsKey("file");
            if (ok) files.put("/files/" + parts.get("key"), parts.get("file").getBytes(StandardCharsets.ISO_8859_1));
        }
        byte[] out = gson.toJson(ok ? obj("key", parts.get("key")) : obj("error", "bad token")).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", "standin-" + System.nanoTime());
        ex.sendResponseHeaders(ok ? 200 : 401, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A request the server turns down: answered with Code 500 and this message. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** Sign: upper-case MD5 of the sorted non-empty name=value pairs (Sign left out), "&Key=" and the token. */
    boolean signed(Map<String, Object> req) {
        String token = tokens.get(s(req, "DeviceSn"));
        if (token == null) return true;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(req).entrySet()) {
            String v = s(req, e.getKey());
            if (!"Sign".equals(e.getKey()) && !v.isEmpty()) sb.append(e.getKey()).append('=').append(v).append('&');
        }
        return md5(sb + "Key=" + token).equals(s(req, "Sign"));
    }

    // ---- endpoints ----

    private void routes() {
        // Device set-up and sync
        // The IoT link (DyIotLink, unsigned): registering gives an AppKey; a heartbeat carries no command.
        on("device/init", r -> obj("AppKey", md5("iot" + s(r, "DeviceSn")).substring(0, 16)));
        on("device/heart", r -> obj("CommandType", 0, "CommandValue", ""));
        on("Device/InitDevice", r -> {
            String token = md5(s(r, "DeviceSn") + s(r, "DevicePassword")).substring(0, 16);
            tokens.put(s(r, "DeviceSn"), token);
            return obj("Token", token);
        });
        on("Device/GetSystemConfig", r -> obj("stationName", "示例驿站", "stationNum", "ST001", "deviceName", "示例智能柜",
                "servicePhone", "4000000000", "stationPhone", "4000000001", "DeviceInstallStatus", true, "IsOpenExpressDelivery", true, "IsOpenItemsStaging", true,
                "IsOpenForbidUseSmartBox", true, "Volume", 10,
                "ExpressCompany", obj("DetailsList", List.of(obj("ExpressCompanyId", 1, "ExpressCompanyName", "示例快递")))));
        // The phones that asked for no delivery, at level 2 as ForbidDeliverySettingActivity stores them.
        on("Device/GetUserList", r -> {
            List<Object> out = new ArrayList<>();
            for (String phone : forbidden) out.add(obj("MobilePhone", phone, "ListType", 2));
            return out;
        });
        on("Device/GetAdResources", r -> ads);
        on("Device/GetQiniuToken", r -> {
            // Qiniu's token shape: access key, sign, URL-safe Base64 of the policy {scope, deadline}.
            String policy = gson.toJson(obj("scope", "standin", "deadline", clock() / 1000 + 3600));
            String token = "standin:" + code(8) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            uploadTokens.add(token);
            return obj("QNToken", token, "SubFolder", "standin", "FilePath", url() + "/files/standin/" + s(r, "FileKey"));
        });
        on("Device/GetRegisterQrCode", r -> obj("ExcuteResult", url() + "/register?registerCode=" + s(r, "DeviceSn")));
        on("Device/GetQrCodeUrl", r -> ok("standin://qrcode/" + s(r, "UrlType")));
        on("Device/SetCellFault", r -> {
            int cell = i(r, "CellSn");
            faultyCells.add(cell);
            cellHolder.remove(cell);
            return obj("IsSetSuccess", true, "SetMsg", "格口" + cell + "已设为故障");
        });
        // The router's SIM card, as the kiosk reads it from the router (RemoteSyncManager.submitRecord): printed.
        on("Device/UpdateNetworkInfo", r -> {
            System.out.println("Network info from " + s(r, "DeviceSn") + ": router type " + s(r, "DeviceRouterType") + ", ICCID " + s(r, "IccId"));
            return ok("");
        });
        on("Device/UpdateBoxStatus", r -> {
            int cell = i(r, "SubsidiaryBoxCode");
            if (i(r, "BadStatus") == 1) faultyCells.add(cell); else faultyCells.remove(cell);
            return ok("");
        });
        for (String m : new String[]{"Device/UpdateAdminPassword", "Device/UploadOperateLogs",
                "Device/UploadSignPhoto", "Device/FaceRecognition", "SendOrder/ConfirmOrderStatus"}) {
            on(m, r -> ok(""));
        }
        // BizType 4: a posted mail order cancelled at the cabinet (MailCancelSuccessActivity), its cell opened.
        on("Device/SyncBizResult", r -> i(r, "BizType") == 4 && l(r, "Success") == 1 ? cancelMail(s(r, "BizId")) : ok(""));

        // Couriers
        on("Courier/Login", r -> {
            String account = s(r, "CourierAccount");
            String pw = couriers.get(account);
            if (pw == null || !md5(account + pw).equals(s(r, "CourierPassword"))) throw new Refused("账号或密码错误");
            return obj("AccountId", courierIds.get(account), "userAccount", account, "userName", "快递员" + account, "UserType", 30,
                    "ExpressCompanyId", 1, "ExpressCompanyName", "示例快递", "accountFee", 100000, "RetentionCount", retained(courierIds.get(account)).size(),
                    "expressCompanyList", List.of(obj("ExpressCompanyId", 1, "ExpressCompanyName", "示例快递")));
        });
        on("Courier/SmartVerification", r -> obj("AccountFee", 100000, "BalanceType", 1, "IsRemindBalanceNotEnough", false, "MessageTip", ""));
        on("Courier/ExpressInfo", r -> {
            for (Parcel p : parcels) {
                if (p.expressNo.equals(s(r, "ExpressNo"))) return obj("OrderNo", p.expressNo, "Code", 0, "ReceiverMobile", p.mobile, "DetailsList", new ArrayList<>());
            }
            return obj("OrderNo", s(r, "ExpressNo"), "Code", 1, "Msg", "未查询到运单信息", "DetailsList", new ArrayList<>());
        });
        on("Courier/DeliverAgain", r -> {
            List<Object> out = new ArrayList<>();
            for (Parcel p : parcelsListed(s(r, "SendOrderLists"))) {
                p.password = code(6);
                sendPassword(p);
                out.add(obj("SendOrderId", p.sendId, "Password", p.password));
            }
            return out;
        });
        on("Courier/SendSms", r -> {
            List<Parcel> listed = parcelsListed(s(r, "SmsLists"));
            for (Parcel p : listed) sendPassword(p);
            return listed.isEmpty() ? fail("包裹不在柜中") : ok("已重新发送");
        });
        on("Courier/GetSmsStatus", r -> {
            List<Object> out = new ArrayList<>();
            for (Parcel p : parcels) {
                if (s(r, "ExpressNumList").contains(p.expressNo)) out.add(obj("ExpressNo", p.expressNo, "PhoneNumber", p.mobile, "SmsStatus", 3, "MsgStatus", 3));
            }
            return out;
        });

        // Customers: SMS codes, forbidden delivery, overdue fees
        on("User/SendVerificationCode", r -> {
            sendVerificationCode(s(r, "Mobile"));
            return obj("IsSendSuccess", true, "SendMsg", "验证码已发送");
        });
        on("User/CheckVerificationCode", r -> {
            boolean right = s(r, "Code").equals(smsCodes.get(s(r, "Mobile")));
            List<Parcel> waiting = parcelsFor(s(r, "Mobile"));
            return obj("IsRight", right, "CheckMsg", right ? "验证通过" : "验证码错误", "OrderCount", right ? waiting.size() : 0,
                    "Password", right && waiting.size() > 0 ? waiting.get(0).password : "");
        });
        on("User/SetForbidDelivery", r -> {
            forbidden.add(s(r, "Mobile"));
            return obj("IsSetSuccess", true, "SetMsg", "设置成功");
        });
        on("User/GetExpiredPayResult", r -> obj("PayStatus", paid.contains(s(r, "PayOrderNo")) ? 1 : 0));

        // Delivery and pickup
        on("SendOrder/CellCountDelivery", r -> cellCounts());
        // The courier's counts: 302 waiting in their cells, 306 retained past the free period.
        on("SendOrder/SendOrderCount", r -> List.of(obj("ExpressOutType", 302, "SendOrderCount", history(i(r, "AccountId"), 302, "").size()),
                obj("ExpressOutType", 306, "SendOrderCount", history(i(r, "AccountId"), 306, "").size())));
        on("SendOrder/ApplyExpressIn", r -> {
            if (forbidden.contains(s(r, "ReceiverMobile"))) return obj("IsApplySuccess", false, "ApplyMsg", "收件人已设置禁止投递到智能柜");
            Parcel p = new Parcel();
            p.cell = freeCell(i(r, "CellType"), s(r, "ExcludeCellSn"));
            p.preId = nextId++;
            p.accountId = i(r, "AccountId");
            p.expressNo = s(r, "ExpressNo");
            p.mobile = s(r, "ReceiverMobile");
            cellHolder.put(p.cell, p);
            parcels.add(p);
            return obj("IsApplySuccess", true, "ApplyMsg", "", "CellSn", String.valueOf(p.cell), "SubsidiaryCode", "1",
                    "SubsidiaryBoxCode", String.valueOf(p.cell), "PreSendOrderId", p.preId);
        });
        on("SendOrder/ConfirmExpressIn", r -> {
            Parcel p = parcel(l(r, "PreSendOrderId"), 0);
            p.state = 1;
            p.sendId = nextId++;
            p.password = code(6);
            p.time = now();
            sendPassword(p);
            return obj("IsConfirmSuccess", true, "ConfirmMsg", "投递成功,取件码已发送至" + p.mobile);
        });
        on("SendOrder/CancelApplyExpressIn", r -> {
            Parcel p = parcel(l(r, "PreSendOrderId"), 0);
            parcels.remove(p);
            cellHolder.remove(p.cell);
            if (i(r, "IsSetCellFault") == 1) faultyCells.add(p.cell);
            return obj("IsCancelSuccess", true, "CancelMsg", "已取消投递");
        });
        on("SendOrder/ApplyExpressOutByPassword", r -> {
            String pw = s(r, "Password").isEmpty() ? s(r, "PickPassword") : s(r, "Password");
            for (Parcel p : parcels) {
                if (r.containsKey("IsCheckOverdue") && (p.state == 1 || p.state == 2) && pw.equals(p.password)) {
                    Map<String, Object> out = applyOut(p, 301);
                    double fee = "0".equals(s(r, "IsCheckOverdue")) ? 0 : overdueFee(p.time);
                    if (fee > 0 && !paid.contains(p.payNo)) {
                        if (p.payNo == null) p.payNo = "PAY" + p.sendId;
                        out.putAll(obj("IsNeedPay", true, "PayOrderNo", p.payNo, "Amount", fee, "PayDescription", String.format("超期费 %.2f 元", fee),
                                "AliQrCodeUrl", url() + "/pay/ali/" + p.payNo, "WxQrCodeUrl", url() + "/pay/wx/" + p.payNo));
                    }
                    return out;
                }
                // A second pickup (PickUpAgainFragment) sends the code alone: only the cell of a parcel just taken out reopens.
                if (p.state == 3 && !r.containsKey("IsCheckOverdue") && pw.equals(p.password)
                        && clock() - p.outAt < REOPEN_MILLIS && !cellHolder.containsKey(p.cell)) {
                    return obj("IsApplySuccess", true, "ApplyMsg", "", "CellSn", String.valueOf(p.cell), "ExpressNo", p.expressNo, "ReceiverMobile", p.mobile);
                }
            }
            return obj("IsApplySuccess", false, "ApplyMsg", "取件码错误或包裹已取出");
        });
        on("SendOrder/ConfirmExpressOutByPassword", r -> confirmOut(l(r, "PreSendOrderId")));
        on("SendOrder/ApplyExpressOut", r -> {
            for (Parcel p : parcels) {
                if ((p.state == 1 || p.state == 2) && p.sendId == l(r, "SendOrderId")) return applyOut(p, i(r, "Type"));
            }
            return obj("IsApplySuccess", false, "ApplyMsg", "订单不在柜中");
        });
        on("SendOrder/ConfirmExpressOut", r -> confirmOut(l(r, "PreSendOrderId")));
        // The courier's parcels in their cells: Type 2 those retained, else those delivered since ExpressInStartTime.
        on("SendOrder/GetOrdersInBox", r -> {
            if (i(r, "Type") == 2) return parcelList(retained(i(r, "AccountId")));
            List<Parcel> found = new ArrayList<>();
            for (Parcel p : parcelsOf(i(r, "AccountId"), 1)) {
                if (p.time.compareTo(s(r, "ExpressInStartTime")) >= 0) found.add(p);
            }
            return parcelList(found);
        });
        on("SendOrder/GetShadowData", r -> parcelList(parcelsOf(-1, 1)));
        on("SendOrder/QueryOrderInBoxList", r -> parcelList(parcelsFor(s(r, "ReceiverMobile"))));
        on("SendOrder/QueryUserOrderSms", r -> {
            List<Object> out = new ArrayList<>();
            for (Parcel p : parcelsOf(-1, 1)) {
                if (p.expressNo.contains(s(r, "SeachKey")) || p.mobile.contains(s(r, "SeachKey"))) {
                    out.add(obj("ExpressId", p.sendId, "ExpressNumber", p.expressNo, "ReceiverPhone", p.mobile, "SmsSendStatus", 3));
                }
            }
            return out;
        });
        // The courier's history: Category 1 all, 2 waiting, 4 retained; ten a page.
        on("SendOrder/QueryOrders", r -> {
            int category = i(r, "Category");
            List<Parcel> found = history(i(r, "AccountId"), category == 2 ? 302 : category == 4 ? 306 : 0, s(r, "Keyword"));
            return obj("Total", found.size(), "Pages", (found.size() + 9) / 10, "OrderList", parcelList(page(found, i(r, "Page"), 10)));
        });
        // The delivery log: parcels of one ExpressOutType, by waybill, receiver, courier and delivery time; MaxNumber is the last page.
        on("SendOrder/QueryExpressOut", r -> {
            List<Parcel> found = new ArrayList<>();
            for (Parcel p : history(-1, i(r, "ExpressOutType"), s(r, "ExpressNumber"))) {
                if (p.mobile.contains(s(r, "ReceiverPhone")) && account(p).contains(s(r, "KPhone"))
                        && p.time.compareTo(s(r, "StartTime")) >= 0 && p.time.compareTo(s(r, "EndTime")) < 0) found.add(p);
            }
            int size = Math.max(i(r, "Size"), 1);
            return obj("Total", found.size(), "MaxNumber", (found.size() + size - 1) / size, "PageSize", size, "PageNumber", i(r, "Page"),
                    "Rows", parcelList(page(found, i(r, "Page"), size)));
        });

        // Mail: the customer sends, a courier collects
        on("PostOrder/GetPostOrderInfo", r -> {
            for (Mail m : mails) {
                if (m.expressNumber.equals(s(r, "ExpressNumber")) && m.state < 2) return mailJson(m);
            }
            throw new Refused("未找到寄件订单");
        });
        on("PostOrder/BindIdCard", r -> {
            for (Mail m : mails) {
                if (m.expressNumber.equals(s(r, "ExpressNumber"))) m.idCard = s(r, "IDCard");
            }
            return ok("绑定成功");
        });
        on("PostOrder/VerifySenderPhone", r -> {
            Mail m = mail(s(r, "PostOrderId"));
            return m.senderPhone.endsWith(s(r, "SendPhoneFour")) ? ok("验证通过") : fail("手机号后四位不正确");
        });
        on("PostOrder/GetPostBoxInfo", r -> obj("SmallGrid", grid(1), "MidGrid", grid(2), "LargeGrid", grid(3)));
        on("PostOrder/ConfirmPayOpt", r -> {
            Mail m = mail(s(r, "PostOrderId"));
            m.cell = freeCell(i(r, "CellType"), "");
            m.state = 1;
            cellHolder.put(m.cell, m);
            return obj("NeedPay", true, "QrCodeUrl", "standin://pay/" + m.id, "Amount", "12.00", "TrxAmount", 1200,
                    "PostOrderId", m.id, "CellSN", String.valueOf(m.cell));
        });
        on("PostOrder/RemovePostOrder", r -> paid.contains(s(r, "PostOrderId")) ? ok("已支付") : fail("订单未支付成功"));
        // Status 2 the parcel is in its cell (its take-back code goes to the sender), 3 collected, 4 then 24 refused, 26 recycled.
        on("PostOrder/UpdatePostOrderStatus", r -> {
            Mail m = mail(s(r, "PostOrderId"));
            m.state = i(r, "Status") == 4 ? 24 : i(r, "Status");
            if (m.state == 2) {
                m.orderDate = now();
                sms(m.senderPhone, m.pickPassword, "您寄的快递" + m.expressNumber + "已放入" + m.cell + "号格口，取回码" + m.pickPassword);
            } else {
                m.postManPhone = s(r, "PosterPhone");
                m.pickOrderDate = now();
            }
            if (m.state == 3 || m.state == 26) cellHolder.remove(m.cell, m);
            return ok("");
        });
        // CheckPostOrder cancels too: its callers (the pay screen's 取消寄件 and timeout, the opened box) log "取消订单成功".
        for (String path : new String[]{"PostOrder/CancelPostOrder", "PostOrder/CheckPostOrder"}) {
            on(path, r -> cancelMail(s(r, "PostOrderId")));
        }
        on("PostOrder/GetWaitSendOrders", r -> mailList(2));
        on("PostOrder/GetLingerOrders", r -> {
            List<Object> out = new ArrayList<>();
            for (Mail m : lingering()) {
                Map<String, Object> row = mailJson(m);
                row.put("Phone", m.senderPhone);
                row.put("RejectionTime", m.orderDate);
                out.add(row);
            }
            return out;
        });
        on("PostOrder/GetRejectionOrders", r -> {
            List<Object> out = new ArrayList<>();
            for (Mail m : mails) {
                if (m.state == 24) out.add(obj("ExpressNumber", m.expressNumber, "CellSNStr", String.valueOf(m.cell), "SenderPhone", m.senderPhone, "RejectionStr", "物品不符",
                        "RejectionTime", m.pickOrderDate));
            }
            return out;
        });
        on("PostOrder/GetPackageQuantity", r -> obj("Number", lingering().size(), "Stats", 0));
        on("PostOrder/RequestCollect", r -> mailList(2).isEmpty() ? fail("暂无待揽收的包裹") : ok(""));
        on("PostOrder/SubmitLingerOrder", r -> ok(""));
        on("PostOrder/ReturnOrder", r -> ok("已退件"));
        on("PostOrder/PostPickUp", r -> {
            for (Mail m : mails) {
                if (m.state == 2 && m.pickPassword.equals(s(r, "PickPassword"))) {
                    cancelMail(m.id);
                    return obj("CellSN", String.valueOf(m.cell), "SubsidiaryCode", "1", "PostOrderId", m.id);
                }
            }
            throw new Refused("取件码错误");
        });
        on("PostOrder/FinishPickUp", r -> {
            for (Mail m : mails) {
                if (m.expressNumber.equals(s(r, "ExpressNumber")) && m.state < 2) return m.idCard != null ? ok("已实名") : fail("未实名");
            }
            throw new Refused("未找到寄件订单");
        });
        // The collect log: orders of one status (OrderStatusId), PageCount a page; PageEndIndex is the number of pages.
        on("PostOrder/QueryCollectLog", r -> {
            List<Object> found = mailList(i(r, "OrderStatusId"));
            int size = Math.max(i(r, "PageCount"), 1);
            return obj("PageEndIndex", (found.size() + size - 1) / size, "Details", page(found, i(r, "PageIndex"), size));
        });
        on("PostOrder/GetMailQrCode", r -> obj("Phone", "4000000000", "Url", "standin://mail/" + s(r, "DeviceSn")));
        on("PostOrder/GetReasons", r -> obj("Reasons", List.of(obj("ReasonId", 1, "ReasonTxt", "物品不符")), "Lattice", new ArrayList<>()));

        // Storage (deposit)
        on("Deposit/GetStorageCellCount", r -> {
            List<Object> out = new ArrayList<>();
            for (int type = 1; type <= 4; type++) out.add(obj("CellType", type, "CellAvailableCount", free(type), "TemporaryStorageCellPriceByAnHour", type));
            return out;
        });
        on("Deposit/GetDepositAgreement", r -> obj("Title", "存物协议", "Content", "存放物品须遵守柜机使用规定。"));
        on("Deposit/CreatePreDepositOrder", r -> {
            Deposit d = new Deposit();
            d.cell = freeCell(i(r, "CellType"), "");
            d.preId = nextId++;
            d.mobile = s(r, "Mobile");
            d.hours = i(r, "DepositHour");
            d.amount = freeUsers.contains(d.mobile) ? 0 : i(r, "CellType") * d.hours;
            cellHolder.put(d.cell, d);
            deposits.add(d);
            return obj("IsApplySuccess", true, "IsOverTimeFreeUser", freeUsers.contains(d.mobile) ? 1 : 0, "ApplyMsg", "", "PreDepositOrderId", d.preId, "CellSn", String.valueOf(d.cell),
                    "SubsidiaryCode", "1", "SubsidiaryBoxCode", String.valueOf(d.cell), "JdPayQrCodeUrl", "standin://pay/" + d.preId, "Amount", d.amount);
        });
        on("Deposit/CheckDepositPaid", r -> obj("IsPaid", paid.contains(s(r, "PreDepositOrderId"))));
        on("Deposit/ConfirmDeposit", r -> {
            Deposit d = deposit(l(r, "PreDepositOrderId"));
            if (d == null || d.state != 0) throw new Refused("存物订单不存在");
            if (d.amount > 0 && !paid.contains(String.valueOf(d.preId))) return obj("IsConfirmSuccess", false, "ConfirmMsg", "订单未支付");
            d.state = 1;
            d.orderId = nextId++;
            d.password = code(6);
            d.time = now();
            return obj("IsConfirmSuccess", true, "ConfirmMsg", "存物成功", "DepositOrderId", d.orderId, "Password", d.password);
        });
        on("Deposit/CancelDeposit", r -> {
            Deposit d = deposit(l(r, "PreDepositOrderId"));
            if (d != null && d.state == 0) {
                d.state = 4;
                cellHolder.remove(d.cell);
                if (i(r, "IsSetCellFault") == 1) faultyCells.add(d.cell);
            }
            return ok("已取消");
        });
        on("Deposit/RequestDepositVerificationCode", r -> {
            sendVerificationCode(s(r, "Mobile"));
            return ok("验证码已发送");
        });
        on("Deposit/CheckDepositVerificationCode", r -> s(r, "VerificationCode").equals(smsCodes.get(s(r, "Mobile"))) ? ok("验证通过") : fail("验证码错误"));
        on("Deposit/GetDepositOrders", r -> {
            List<Object> out = new ArrayList<>();
            for (Deposit d : deposits) {
                if (d.state == 1 && d.mobile.equals(s(r, "Mobile"))) out.add(obj("DepositOrderId", d.orderId, "DepositTime", d.time, "PickUpUser", d.mobile, "Password", d.password));
            }
            return out;
        });
        on("Deposit/ApplyDepositExpressOut", r -> {
            for (Deposit d : deposits) {
                if (d.state == 1 && s(r, "Password").equals(d.password)) {
                    d.state = 2;
                    long over = depositOverHours(d);
                    boolean pay = over > 0 && !paid.contains(String.valueOf(d.feeId));
                    // The fee has its own pay order, answered where the app reads the id it polls and confirms with.
                    if (pay && d.feeId == 0) d.feeId = nextId++;
                    return obj("IsApplySuccess", true, "ApplyMsg", "", "DepositOrderId", d.orderId, "PreDepositOrderId", pay ? d.feeId : d.preId,
                            "CellSn", String.valueOf(d.cell), "SubsidiaryCode", "1", "SubsidiaryBoxCode", String.valueOf(d.cell), "IsNeedPay", pay,
                            "Amount", pay ? over * typeOf(d.cell) : 0, "OverdueHours", String.valueOf(over), "JdPayQrCodeUrl", pay ? "standin://pay/" + d.feeId : "");
                }
            }
            return obj("IsApplySuccess", false, "ApplyMsg", "取件码错误或物品已取出");
        });
        on("Deposit/ConfirmDepositExpressOut", r -> {
            Deposit d = deposit(l(r, "PreDepositOrderId"));
            if (d == null || d.state != 2) return obj("IsConfirmSuccess", false, "ConfirmMsg", "未申请取件");
            d.state = 3;
            cellHolder.remove(d.cell);
            return obj("IsConfirmSuccess", true, "ConfirmMsg", "取件成功");
        });
    }

    private void on(String path, Function<Map<String, Object>, Object> f) {
        routes.put("/" + path, f);
    }

    // ---- state helpers ----

    /** Applies to take a parcel out: 301 by its receiver, or the ExpressOutType a courier, station or admin sends. */
    private Map<String, Object> applyOut(Parcel p, int outType) {
        p.state = 2;
        p.outType = outType;
        p.outId = nextId++;
        return obj("IsApplySuccess", true, "ApplyMsg", "", "CellSn", String.valueOf(p.cell), "ExpressNo", p.expressNo,
                "ReceiverMobile", p.mobile, "PreSendOrderId", p.outId, "SubsidiaryCode", "1", "SubsidiaryBoxCode", String.valueOf(p.cell), "IsNeedPay", false);
    }

    private Map<String, Object> confirmOut(long outId) {
        for (Parcel p : parcels) {
            if (p.state == 2 && p.outId == outId) {
                p.state = 3;
                p.outAt = clock();
                p.outTime = now();
                cellHolder.remove(p.cell);
                return obj("IsConfirmSuccess", true, "ConfirmMsg", "取件成功");
            }
        }
        return obj("IsConfirmSuccess", false, "ConfirmMsg", "未申请取件");
    }

    /** The overdue fee of a parcel delivered at time: none within FREE_HOURS, then FEE_PER_DAY per day begun. */
    double overdueFee(String time) {
        try {
            long over = clock() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() - FREE_HOURS * 3600000L;
            return over <= 0 ? 0 : FEE_PER_DAY * (over / 86400000L + 1);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private Parcel parcel(long preId, int state) {
        for (Parcel p : parcels) {
            if (p.preId == preId && p.state == state) return p;
        }
        throw new Refused("预投递单不存在");
    }

    /** Parcels in a state, of one courier (accountId -1: of any). */
    private List<Parcel> parcelsOf(int accountId, int state) {
        List<Parcel> out = new ArrayList<>();
        for (Parcel p : parcels) {
            if (p.state == state && (accountId == -1 || p.accountId == accountId)) out.add(p);
        }
        return out;
    }

    /** A courier's parcels retained in their cells: kept past the free period. */
    private List<Parcel> retained(int accountId) {
        List<Parcel> out = new ArrayList<>();
        for (Parcel p : parcelsOf(accountId, 1)) {
            if (outType(p) == 306) out.add(p);
        }
        return out;
    }

    /** A delivered parcel's ExpressOutType: how it was taken out, else 302 waiting or 306 retained past the free period. */
    private int outType(Parcel p) {
        return p.state == 3 ? p.outType : overdueFee(p.time) > 0 ? 306 : 302;
    }

    /** Delivered parcels of one courier (accountId -1: of any), of one ExpressOutType (0: any), whose waybill or receiver has the keyword. */
    private List<Parcel> history(int accountId, int outType, String keyword) {
        List<Parcel> out = new ArrayList<>();
        for (Parcel p : parcels) {
            if (p.state > 0 && (accountId == -1 || p.accountId == accountId) && (outType == 0 || outType(p) == outType)
                    && (p.expressNo.contains(keyword) || p.mobile.contains(keyword))) out.add(p);
        }
        return out;
    }

    /** The rows of page number page (from 1). */
    private <T> List<T> page(List<T> found, int page, int size) {
        int from = Math.min(found.size(), Math.max(page - 1, 0) * size);
        return found.subList(from, Math.min(found.size(), from + size));
    }

    private String account(Parcel p) {
        for (Map.Entry<String, Integer> e : courierIds.entrySet()) {
            if (e.getValue() == p.accountId) return e.getKey();
        }
        return "";
    }

    /** Parcels in their cells whose waybill a list the app sent (a JSON text) names. */
    private List<Parcel> parcelsListed(String list) {
        List<Parcel> out = new ArrayList<>();
        for (Parcel p : parcelsOf(-1, 1)) {
            if (list.contains("\"" + p.expressNo + "\"")) out.add(p);
        }
        return out;
    }

    /** Sends an SMS: printed, and its code kept as the phone's last. */
    private void sms(String phone, String code, String text) {
        smsSent.put(phone, code);
        System.out.println("SMS to " + phone + ": " + text);
    }

    private void sendPassword(Parcel p) {
        sms(p.mobile, p.password, "您的快递" + p.expressNo + "已放入" + p.cell + "号格口，取件码" + p.password);
    }

    private void sendVerificationCode(String phone) {
        smsCodes.put(phone, code(6));
        sms(phone, smsCodes.get(phone), "验证码" + smsCodes.get(phone) + "，请勿告诉他人");
    }

    private List<Parcel> parcelsFor(String mobile) {
        List<Parcel> out = new ArrayList<>();
        for (Parcel p : parcelsOf(-1, 1)) {
            if (p.mobile.equals(mobile)) out.add(p);
        }
        return out;
    }

    private List<Object> parcelList(List<Parcel> list) {
        List<Object> out = new ArrayList<>();
        for (Parcel p : list) {
            out.add(obj("SendOrderId", p.sendId, "ExpressNo", p.expressNo, "ExpressNumber", p.expressNo, "CellSn", String.valueOf(p.cell),
                    "CellId", p.cell, "CaseNumber", String.valueOf(p.cell), "ReceiverMobile", p.mobile, "ReceiverPhone", p.mobile, "Password", p.password,
                    "ExpressInTime", p.time, "StartChargingTime", p.time, "ExpressInPhone", account(p), "ExpressOutType", outType(p),
                    "ExpressOutTypeCn", OUT_TYPES.get(outType(p)), "ExpressOutTime", p.outTime == null ? "" : p.outTime,
                    "MsgSendStatus", 3, "MsgSendStatusCn", "已发送",
                    "ExpressCompanyId", "1", "ExpressId", "1", "ExpressCompanyName", "示例快递", "SubsidiaryCode", "1", "SubsidiaryBoxCode", String.valueOf(p.cell)));
        }
        return out;
    }

    private Mail mail(String id) {
        for (Mail m : mails) {
            if (m.id.equals(id)) return m;
        }
        throw new Refused("寄件订单不存在");
    }

    /** Cancels a mail order and frees its cell. */
    private Map<String, Object> cancelMail(String id) {
        Mail m = mail(id);
        m.state = 23;
        cellHolder.remove(m.cell, m);
        return ok("已取消");
    }

    private Map<String, Object> mailJson(Mail m) {
        String status = Map.of(2, "待揽收", 3, "已揽收", 24, "已拒收", 26, "已退回", 23, "已取消").getOrDefault(m.state, "");
        return obj("PostOrderId", m.id, "ExpressNumber", m.expressNumber, "SenderPhone", m.senderPhone, "CellSn", String.valueOf(m.cell),
                "CellSN", String.valueOf(m.cell), "Status", m.state, "SenderName", "寄件人", "SenderAddress", "", "ReceiverName", "收件人",
                "ReceiverPhone", m.receiverPhone, "ReceiverAddress", "", "PostManPhone", m.postManPhone, "OrderDate", m.orderDate,
                "PickOrderDate", m.pickOrderDate, "OrderStatusName", status, "StatusName", status, "CreateTime", m.orderDate);
    }

    /** Mail orders left in their cells past the free period, counted from when they went in. */
    private List<Mail> lingering() {
        List<Mail> out = new ArrayList<>();
        for (Mail m : mails) {
            if (m.state == 2 && overdueFee(m.orderDate) > 0) out.add(m);
        }
        return out;
    }

    private List<Object> mailList(int state) {
        List<Object> out = new ArrayList<>();
        for (Mail m : mails) {
            if (m.state == state) out.add(mailJson(m));
        }
        return out;
    }

    /** Hours begun past those paid for (the hourly price is the cell type, as GetStorageCellCount says). */
    long depositOverHours(Deposit d) {
        try {
            long over = clock() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(d.time).getTime() - d.hours * 3600000L;
            return over <= 0 ? 0 : over / 3600000L + 1;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A deposit by its PreDepositOrderId or by its overdue fee's pay order id. */
    private Deposit deposit(long preId) {
        for (Deposit d : deposits) {
            if (d.preId == preId || (d.feeId != 0 && d.feeId == preId)) return d;
        }
        return null;
    }

    /** Cells 1-4 are small (type 1), 5-8 middle (2), 9-11 big (3), 12 huge (4). */
    static int typeOf(int cell) {
        return cell <= 4 ? 1 : cell <= 8 ? 2 : cell <= 11 ? 3 : 4;
    }

    private int free(int type) {
        int n = 0;
        for (int c = 1; c <= CELLS; c++) {
            if (typeOf(c) == type && !cellHolder.containsKey(c) && !faultyCells.contains(c)) n++;
        }
        return n;
    }

    private int freeCell(int type, String exclude) {
        for (int c = 1; c <= CELLS; c++) {
            if (typeOf(c) == type && !cellHolder.containsKey(c) && !faultyCells.contains(c)
                    && !("," + exclude + ",").contains("," + c + ",")) return c;
        }
        throw new Refused("没有可用的格口");
    }

    private List<Object> cellCounts() {
        List<Object> out = new ArrayList<>();
        for (int type = 1; type <= 4; type++) {
            int count = 0;
            for (int c = 1; c <= CELLS; c++) if (typeOf(c) == type) count++;
            out.add(obj("CellType", type, "CellCount", count, "CellAvailableCount", free(type)));
        }
        return out;
    }

    private Map<String, Object> grid(int type) {
        int first = 0;
        for (int c = CELLS; c >= 1; c--) {
            if (typeOf(c) == type && !cellHolder.containsKey(c) && !faultyCells.contains(c)) first = c;
        }
        return obj("CanCount", free(type), "CellSN", first == 0 ? "" : String.valueOf(first), "PreAmount", 12.0f);
    }

    // ---- values ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg) {
        return obj("ExcuteResult", true, "ExcuteMsg", msg);
    }

    static Map<String, Object> fail(String msg) {
        return obj("ExcuteResult", false, "ExcuteMsg", msg);
    }

    /** A request value as text: numbers that JSON gave as doubles lose a ".0". */
    static String s(Map<String, Object> r, String key) {
        Object v = r.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : String.valueOf(v);
    }

    static long l(Map<String, Object> r, String key) {
        String v = s(r, key);
        return v.isEmpty() || "false".equals(v) ? 0 : "true".equals(v) ? 1 : Long.parseLong(v);
    }

    static int i(Map<String, Object> r, String key) {
        return (int) l(r, key);
    }

    String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < digits; k++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    long clock() {
        return System.currentTimeMillis() + clockOffset;
    }

    String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(clock()));
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
