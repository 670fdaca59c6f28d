package com.example.diyi.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.diyi.data.SettingsStore;
import com.example.diyi.database.SmartBoxDbHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.solbelix.devices.serialport.IdCardReaderStandIn;
import com.solbelix.devices.serialport.LockBoardStandIn;
import com.solbelix.devices.serialport.ScannerStandIn;
import com.solbelix.protobufmodule.RequestOuterClass;

import com.example.diyi.BaseApplication;
import com.example.diyi.standin.LongLinkStandIn;
import com.example.diyi.standin.MqttServerStandIn;
import com.example.diyi.standin.NtpStandIn;

import standin.BackendStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: runs the app under Robolectric the way Android would. It creates the manifest's
 * Application, then the launcher activity, then each service that the app asked to start, and
 * walks the user steps given in the system property "steps" (separated by ';'):
 * <pre>
 *   tap:ID_NAME          click the view with that id (android:ID_NAME for a platform id, e.g. android:button1)
 *   type:ID_NAME=TEXT    put TEXT into that view
 *   touch                touch the screen near its top (wakes an idle screen)
 *   back                 press Back
 *   wait:MILLIS          let the clock and the main looper run
 *   close:BOARD,CELL     shut a cell's door on the stand-in lock board
 *   jam:BOARD,CELL       make a cell's lock fail to open (unjam:BOARD,CELL mends it)
 *   start:CLASS          start a declared activity by its class name, as the activity manager can
 *   sms:ID_NAME=PHONE    type the last code that the backend stand-in sent by SMS to PHONE
 *   scan:CODE            the stand-in scanner reads CODE
 *   pick:ID_NAME=N       choose row N of a list, grid or recycler view, or item N of a spinner
 *   pick:N               choose row N of the list on a showing dialog
 *   touch:ID_NAME@X,Y    touch a view at a point of it
 *   later:HOURS          the backend stand-in's clock runs HOURS ahead
 *   mqtt:MET=JSON        the MQTT stand-in sends the server command MET with content JSON
 *   link:[DOMAIN/]METHOD=JSON  the long-link stand-in sends that command (domain Base if none)
 *   broadcast:ACTION[@URI]  send a system broadcast to the app's receivers, with a data URI if given
 * </pre>
 * In the text of type:, scan:, mqtt: and link:, {sms:PHONE} stands for the last code sent by SMS to PHONE.
 * After the start and after each step it prints the activity shown and the texts visible on it,
 * the latest toast and a showing dialog's texts, and writes a PNG of the screen, a showing
 * dialog drawn over the activity, under target/screens/, which each run empties first.
 * The kiosk's reply to mqtt: or link: is printed, or "no reply" after 5 s.
 * A tap or a typing goes to a showing dialog first. It is a start, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w800dp-h1280dp")
public class Start {
    static final String LAUNCHER = "com.example.diyi.activity.FrontEnd_MainActivity";
    static final String DEVICE_SN = "SN0001";
    static final String DEVICE_PW = "device-key";

    private final List<ActivityController<?>> shown = new ArrayList<>();
    private final Set<ActivityController<?>> paused = new HashSet<>();
    private final Set<ActivityController<?>> stopped = new HashSet<>();
    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    /** Activities started for a result, with the activity that started them. */
    private final Map<ActivityController<?>, ActivityController<?>> resultTo = new HashMap<>();
    private int screenNo;
    private Toast lastToast;
    private BackendStandIn backend;
    private MqttServerStandIn mqtt;
    private LongLinkStandIn link;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // A kiosk's external storage, where the app keeps its database and files, is mounted before it starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The screens of an earlier run go, so that target/screens holds only this run's.
        File[] oldScreens = new File("target/screens").listFiles();
        for (File screen : oldScreens == null ? new File[0] : oldScreens) {
            screen.delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        // The backend stand-in (stubs/standin) answers the app's server calls on this machine.
        backend = BackendStandIn.start(0);
        SettingsStore.saveRemoteSetting(app, app.getString(com.brirafen.jd.R.string.server_url), backend.url(), "服务器地址");
        SettingsStore.saveRemoteSetting(app, app.getString(com.brirafen.jd.R.string.qiniu_upload_url), backend.url(), "七牛上传地址");
        SettingsStore.saveSetting(app, app.getString(com.brirafen.jd.R.string.iot_server_url), backend.url() + "/", "物联网服务器");
        // The station has put up one image ad for the main screen: a plain blue picture.
        Bitmap ad = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        ad.eraseColor(0xFF1E78C8);
        ByteArrayOutputStream adFile = new ByteArrayOutputStream();
        ad.compress(Bitmap.CompressFormat.PNG, 100, adFile);
        backend.addAd("ad1.png", adFile.toByteArray());
        System.out.println("Backend stand-in: " + backend.url());
        // The serial ports point at the stand-in lock board, scanner and ID-card reader (stubs/).
        SettingsStore.saveSetting(app, app.getString(com.brirafen.jd.R.string.com_main_board), LockBoardStandIn.PATH, "主板串口");
        SettingsStore.saveSetting(app, app.getString(com.brirafen.jd.R.string.com_scan), ScannerStandIn.PATH, "扫描串口");
        SettingsStore.saveSetting(app, app.getString(com.brirafen.jd.R.string.com_idcard), IdCardReaderStandIn.PATH, "身份证串口");
        // The MQTT server (an in-process broker) and the time server stand in on this machine too.
        mqtt = MqttServerStandIn.start(DEVICE_PW);
        SettingsStore.saveSetting(app, app.getString(com.brirafen.jd.R.string.mqtt_server_uri), mqtt.getUri(), "MQTT服务器");
        try {
            NtpStandIn.start();
        } catch (BindException e) {
            System.out.println("Time-server stand-in not started: UDP port 123 is taken here (" + e.getMessage() + ")");
        }
        SettingsStore.saveSetting(app, app.getString(com.brirafen.jd.R.string.ntp_server), "127.0.0.1", "时间服务器");
        // The 4G router answers on port 9999 of this machine, where RouterUrl points, when the port is free.
        SettingsStore.saveRemoteSetting(app, app.getString(com.brirafen.jd.R.string.router_url),
                "http://127.0.0.1:" + com.example.diyi.standin.RouterStandIn.PORT + "/", "路由器地址");
        com.example.diyi.standin.RouterStandIn.startIfFree();
        // The long-link server stands in on this machine too.
        link = LongLinkStandIn.start();
        SettingsStore.saveSetting(app, app.getString(com.brirafen.jd.R.string.socket_host), "127.0.0.1", "长连接地址");
        SettingsStore.saveSetting(app, app.getString(com.brirafen.jd.R.string.socket_port), String.valueOf(link.getPort()), "长连接端口");
        System.out.println("Long-link stand-in: 127.0.0.1:" + link.getPort());
        ((BaseApplication) app).setDeviceSn(DEVICE_SN);
        ((BaseApplication) app).setDevicePassword(DEVICE_PW);
        System.out.println("MQTT stand-in: " + mqtt.getUri() + ", device " + DEVICE_SN);
        reportApplication(app);
        Class<?> launcher = classOrNull(LAUNCHER);
        if (launcher == null) {
            System.out.println("The launcher " + LAUNCHER + " is not in the build yet: the Application runs alone.");
        } else {
            show(launcher.asSubclass(Activity.class), new Intent());
        }
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                step(step.trim());
            }
        }
    }

    /** What the Application set up: its database, tables and settings. */
    private static void reportApplication(Application app) {
        SQLiteDatabase db = SmartBoxDbHelper.getInstance(app).getReadableDatabase();
        System.out.println("Database: " + db.getPath());
        List<String> tables = new ArrayList<>();
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' order by name", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        System.out.println("Tables: " + String.join(", ", tables));
        try (Cursor c = db.rawQuery("select para_name, para_value from d_sys_set order by para_name", null)) {
            while (c.moveToNext()) {
                System.out.println("  setting " + c.getString(0) + " = " + c.getString(1));
            }
        }
    }

    private void step(String step) throws Exception {
        System.out.println("> " + step);
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (verb.matches("type|scan|mqtt|link")) {
            // {sms:PHONE} stands for the last code that the backend stand-in sent by SMS to PHONE.
            Matcher sms = Pattern.compile("\\{sms:([^}]*)}").matcher(arg);
            StringBuffer text = new StringBuffer();
            while (sms.find()) {
                String code = backend.smsCode(sms.group(1));
                if (code == null) {
                    System.out.println("  (no SMS to " + sms.group(1) + " yet)");
                }
                sms.appendReplacement(text, String.valueOf(code));
            }
            arg = sms.appendTail(text).toString();
        }
        Activity top = top();
        String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.substring(arg.indexOf('=') + 1);
        switch (verb) {
            case "tap":
                View button = find(top, arg);
                if (!button.isShown()) {
                    System.out.println("  (not tapped: " + arg + " is not shown)");
                } else if (!button.isEnabled()) {
                    System.out.println("  (not tapped: " + arg + " is not enabled)");
                } else {
                    button.performClick();
                }
                break;
            case "type":
                View field = find(top, name);
                if (field instanceof DatePicker) {
                    String[] day = value.split("-");
                    ((DatePicker) field).updateDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
                } else {
                    ((TextView) field).setText(value);
                }
                break;
            case "sms":
                String code = backend.smsCode(value);
                if (code == null) {
                    System.out.println("  (no SMS to " + value + " yet)");
                } else {
                    ((TextView) find(top, name)).setText(code);
                }
                break;
            case "scan":
                ScannerStandIn.INSTANCE.scan(arg);
                break;
            case "pick":
                // pick:N chooses row N of the list on a showing dialog.
                View list = arg.contains("=") ? find(top, name) : dialog() == null ? null : list(dialog().getWindow().getDecorView());
                if (list == null) {
                    System.out.println("  (no list on a showing dialog)");
                } else {
                    pick(list, Integer.parseInt(value));
                }
                break;
            case "touch":
                if (arg.contains("@")) {
                    String[] at = arg.substring(arg.indexOf('@') + 1).split(",");
                    touch(find(top, arg.substring(0, arg.indexOf('@'))), Float.parseFloat(at[0]), Float.parseFloat(at[1]));
                } else {
                    touch(top.getWindow().getDecorView(), 100, 100);
                }
                break;
            case "later":
                backend.later(Long.parseLong(arg));
                break;
            case "mqtt":
                JSONObject command = new JSONObject(value);
                mqtt.send(DEVICE_SN, name, command);
                // The kiosk's reply carries the command's Mid, which the stand-in put into it.
                printReply("MQTT reply", () -> {
                    JSONObject reply = mqtt.await(null, name, 50);
                    JSONObject con = reply == null ? null : reply.optJSONObject("Con");
                    return con != null && con.optString("Mid").equals(command.optString("Mid")) ? reply : null;
                });
                break;
            case "link":
                String domain = name.contains("/") ? name.substring(0, name.indexOf('/')) : "Base";
                String method = name.substring(name.indexOf('/') + 1);
                // A reply that came after its own command's wait is not taken for this one's.
                for (RequestOuterClass.Request late; (late = link.await(domain, method, 0)) != null; ) {
                    System.out.println("  (late Long-link reply: " + domain + "/" + method + " " + late.getContent() + ")");
                }
                link.send(domain, method, value);
                printReply("Long-link reply", () -> {
                    RequestOuterClass.Request reply = link.await(domain, method, 50);
                    return reply == null ? null : domain + "/" + method + " " + reply.getContent();
                });
                break;
            case "broadcast":
                // broadcast:ACTION@URI carries a data URI, as package:NAME for PACKAGE_REPLACED. Robolectric
                // registers the manifest's receivers without their data schemes, so such an intent goes to
                // each receiver that the package manager resolves for it.
                Application app = RuntimeEnvironment.getApplication();
                Intent broadcast = new Intent(arg.split("@")[0]);
                if (arg.contains("@")) {
                    broadcast.setData(Uri.parse(arg.substring(arg.indexOf('@') + 1)));
                    for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(broadcast, 0)) {
                        app.sendBroadcast(new Intent(broadcast).setClassName(app, receiver.activityInfo.name));
                    }
                }
                app.sendBroadcast(broadcast);
                break;
            case "back":
                top.onBackPressed();
                break;
            case "wait":
                // Real time passes too, so that server answers on other threads arrive.
                for (long waited = 0; waited < Long.parseLong(arg); waited += 50) {
                    Thread.sleep(50);
                    ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                }
                break;
            case "close":
                LockBoardStandIn.INSTANCE.closeDoor(Integer.parseInt(arg.split(",")[0]), Integer.parseInt(arg.split(",")[1]));
                break;
            case "jam":
            case "unjam":
                LockBoardStandIn.INSTANCE.setJammed(Integer.parseInt(arg.split(",")[0]), Integer.parseInt(arg.split(",")[1]), "jam".equals(verb));
                break;
            case "start": {
                // start:CLASS?name=value&... passes extras as a caller would: name:int=3 and
                // name:boolean=true where the screen reads an int or a boolean, else a string.
                String[] target = arg.split("\\?", 2);
                Intent extras = new Intent(RuntimeEnvironment.getApplication(), Class.forName(target[0]));
                for (String extra : target.length > 1 ? target[1].split("&") : new String[0]) {
                    String extraName = extra.substring(0, extra.indexOf('='));
                    String extraValue = extra.substring(extra.indexOf('=') + 1);
                    if (extraName.endsWith(":int")) {
                        extras.putExtra(extraName.substring(0, extraName.length() - 4), Integer.parseInt(extraValue));
                    } else if (extraName.endsWith(":boolean")) {
                        extras.putExtra(extraName.substring(0, extraName.length() - 8), Boolean.parseBoolean(extraValue));
                    } else {
                        extras.putExtra(extraName, extraValue);
                    }
                }
                open(Class.forName(target[0]), extras);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown step: " + step);
        }
        settle();
        report();
    }

    private void show(Class<? extends Activity> type, Intent intent) {
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), type));
        open(type, intent);
        settle();
        report();
    }

    /** Opens an activity on top; the one below pauses, and stops once hidden (not under a dialog), as Android does. */
    private void open(Class<?> type, Intent intent) {
        ActivityController<?> below = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        if (below != null && paused.add(below)) {
            below.pause();
        }
        ActivityController<?> opened = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
        shown.add(opened);
        TypedArray window = opened.get().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        if (below != null && !window.getBoolean(0, false) && !window.getBoolean(1, false) && stopped.add(below)) {
            below.stop();
        }
        window.recycle();
    }

    /** Chooses row or item n of a list, grid, recycler view or spinner, as a finger would. */
    private static void pick(View view, int n) {
        if (view instanceof Spinner) {
            ((Spinner) view).setSelection(n);
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            list.performItemClick(row, n, list.getItemIdAtPosition(n));
        } else if (view instanceof RecyclerView) {
            RecyclerView.ViewHolder row = ((RecyclerView) view).findViewHolderForAdapterPosition(n);
            if (row == null) {
                System.out.println("  (no row " + n + " shown)");
            } else {
                row.itemView.performClick();
            }
        } else {
            throw new IllegalArgumentException(idName(view) + " is no list, grid or spinner");
        }
    }

    /** A finger down and up at x, y of the view. */
    private static void touch(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first list, grid or recycler view in view, or null. */
    private static View list(View view) {
        if (view instanceof AdapterView || view instanceof RecyclerView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Waits up to 5 s, the main looper running, for the reply to the command just sent; says so if none comes. */
    private static void printReply(String what, Callable<Object> reply) throws Exception {
        for (long waited = 0; waited < 5000; waited += 50) {
            Object answer = reply.call();
            if (answer != null) {
                System.out.println(what + ": " + answer);
                return;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        System.out.println("  (" + what + ": no reply)");
    }

    /** Runs what the app queued: started services, started activities, finished ones, the looper. */
    private void settle() {
        ShadowApplication shadowApp = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (int round = 0; round < 20; round++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            boolean more = false;
            Intent service;
            while ((service = shadowApp.getNextStartedService()) != null) {
                startService(service);
                more = true;
            }
            ActivityController<?> caller = shown.isEmpty() ? null : shown.get(shown.size() - 1);
            ShadowActivity.IntentForResult next = shadowApp.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                Class<?> type = classOrNull(next.intent.getComponent().getClassName());
                if (type != null) {
                    open(type, next.intent);
                    if (next.requestCode >= 0 && caller != null) {
                        resultTo.put(shown.get(shown.size() - 1), caller);
                    }
                    more = true;
                }
            }
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).get().isFinishing()) {
                    if (!paused.remove(shown.get(i))) {
                        shown.get(i).pause();
                    }
                    // The caller gets the result before it comes back, as Android hands it over.
                    caller = resultTo.remove(shown.get(i));
                    if (caller != null && shown.contains(caller)) {
                        ShadowActivity finished = Shadows.shadowOf(shown.get(i).get());
                        Shadows.shadowOf(caller.get()).receiveResult(shown.get(i).get().getIntent(),
                                finished.getResultCode(), finished.getResultIntent());
                    }
                    if (!stopped.remove(shown.get(i))) {
                        shown.get(i).stop();
                    }
                    shown.get(i).destroy();
                    shown.remove(i);
                    more = true;
                }
            }
            // The activity below a finished one comes back to the front.
            if (!shown.isEmpty() && paused.remove(shown.get(shown.size() - 1))) {
                if (stopped.remove(shown.get(shown.size() - 1))) {
                    shown.get(shown.size() - 1).restart();
                }
                shown.get(shown.size() - 1).resume();
                more = true;
            }
            if (!more) {
                return;
            }
        }
    }

    private void startService(Intent intent) {
        Class<?> type = intent.getComponent() == null ? null : classOrNull(intent.getComponent().getClassName());
        if (type == null) {
            System.out.println("Service not in the build: " + intent.getComponent());
            return;
        }
        // A running service gets the new start command; only a new one is created, as Android does.
        ServiceController<?> running = services.get(type);
        if (running == null) {
            System.out.println("Service started: " + type.getName());
            services.put(type, Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1));
        } else {
            running.withIntent(intent).startCommand(0, 1);
        }
    }

    private Activity top() {
        return shown.isEmpty() ? null : shown.get(shown.size() - 1).get();
    }

    /** The latest dialog showing over the top activity, or null. */
    private Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && owner == top()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The view with that id on a showing dialog, else on a showing popup, else on the activity. */
    private View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = dialog();
        View view = id == 0 || dialog == null ? null : dialog.getWindow().getDecorView().findViewById(id);
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (view == null && id != 0 && popup != null && popup.isShowing()) {
            view = popup.getContentView().findViewById(id);
        }
        if (view == null && id != 0) {
            view = activity.getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("No view with id " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    private void report() {
        Activity top = top();
        if (top == null) {
            System.out.println("No activity shown.");
            return;
        }
        System.out.println("Shown: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("  | " + text);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            List<String> toastTexts = new ArrayList<>();
            if (toast.getView() != null) {
                collectTexts(toast.getView(), toastTexts);
            }
            System.out.println("  toast: " + (toastTexts.isEmpty() ? ShadowToast.getTextOfLatestToast() : String.join(" / ", toastTexts)));
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("  dialog " + dialog.getClass().getSimpleName() + ":");
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            for (String text : dialogTexts) {
                System.out.println("  || " + text);
            }
        }
        writePng(root, dialog);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            String name = view.getId() > 0 ? idName(view) : "";
            if (text != null && text.length() > 0) {
                texts.add((view instanceof EditText ? "[" + name + "] " : name.isEmpty() ? "" : name + ": ") + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void writePng(View root, Dialog dialog) {
        try {
            int width = root.getWidth() > 0 ? root.getWidth() : 1280;
            int height = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null) {
                // A showing dialog's window stands over the activity where its gravity, offsets and size put it, dimming what is behind if it asks to.
                View window = dialog.getWindow().getDecorView();
                WindowManager.LayoutParams at = dialog.getWindow().getAttributes();
                if ((at.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Math.round(at.dimAmount * 255) << 24);
                }
                Rect frame = new Rect();
                Gravity.apply(at.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, width, height), at.x, at.y, frame);
                canvas.translate(frame.left, frame.top);
                window.draw(canvas);
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, String.format("%02d-%s.png", screenNo++, top().getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screen: " + file.getPath());
        } catch (Exception e) {
            System.out.println("  (no screen picture: " + e + ")");
        }
    }

    static Class<?> classOrNull(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
