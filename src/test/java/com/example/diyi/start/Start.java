package com.example.diyi.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.solbelix.devices.serialport.IdCardReaderStandIn;
import com.solbelix.devices.serialport.LockBoardStandIn;
import com.solbelix.devices.serialport.ScannerStandIn;

import com.example.diyi.BaseApplication;
import com.example.diyi.standin.MqttServerStandIn;
import com.example.diyi.standin.NtpStandIn;

import standin.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app under Robolectric the way Android would. It creates the manifest's
 * Application, then the launcher activity, then each service that the app asked to start, and
 * walks the user steps given in the system property "steps" (separated by ';'):
 * <pre>
 *   tap:ID_NAME          click the view with that id
 *   type:ID_NAME=TEXT    put TEXT into that view
 *   touch                touch the screen near its top (wakes an idle screen)
 *   back                 press Back
 *   wait:MILLIS          let the clock and the main looper run
 *   close:BOARD,CELL     shut a cell's door on the stand-in lock board
 *   jam:BOARD,CELL       make a cell's lock fail to open
 *   start:CLASS          start a declared activity by its class name, as the activity manager can
 * </pre>
 * After the start and after each step it prints the activity shown and the texts visible on it,
 * and writes a PNG of the screen under target/screens/. It is a start, not a test.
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
    private int screenNo;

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
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        // The backend stand-in (stubs/standin) answers the app's server calls on this machine.
        BackendStandIn backend = BackendStandIn.start(0);
        SettingsStore.saveRemoteSetting(app, app.getString(com.brirafen.jd.R.string.server_url), backend.url(), "服务器地址");
        SettingsStore.saveRemoteSetting(app, app.getString(com.brirafen.jd.R.string.qiniu_upload_url), backend.url(), "七牛上传地址");
        SettingsStore.saveRemoteSetting(app, app.getString(com.brirafen.jd.R.string.router_url), backend.url(), "路由器地址");
        System.out.println("Backend stand-in: " + backend.url());
        // The serial ports point at the stand-in lock board, scanner and ID-card reader (stubs/).
        SettingsStore.saveSetting(app, app.getString(com.brirafen.jd.R.string.com_main_board), LockBoardStandIn.PATH, "主板串口");
        SettingsStore.saveSetting(app, app.getString(com.brirafen.jd.R.string.com_scan), ScannerStandIn.PATH, "扫描串口");
        SettingsStore.saveSetting(app, app.getString(com.brirafen.jd.R.string.com_idcard), IdCardReaderStandIn.PATH, "身份证串口");
        // The MQTT server (an in-process broker) and the time server stand in on this machine too.
        MqttServerStandIn mqtt = MqttServerStandIn.start(DEVICE_PW);
        SettingsStore.saveSetting(app, app.getString(com.brirafen.jd.R.string.mqtt_server_uri), mqtt.getUri(), "MQTT服务器");
        NtpStandIn.start();
        SettingsStore.saveSetting(app, app.getString(com.brirafen.jd.R.string.ntp_server), "127.0.0.1", "时间服务器");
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
        Activity top = top();
        switch (verb) {
            case "tap":
                find(top, arg).performClick();
                break;
            case "type":
                TextView field = (TextView) find(top, arg.substring(0, arg.indexOf('=')));
                field.setText(arg.substring(arg.indexOf('=') + 1));
                break;
            case "touch":
                top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
                top.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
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
                LockBoardStandIn.INSTANCE.setJammed(Integer.parseInt(arg.split(",")[0]), Integer.parseInt(arg.split(",")[1]), true);
                break;
            case "start": {
                // start:CLASS?name=value&... passes extras as a caller would: name:int=3 and
                // name:boolean=true where the screen reads an int or a boolean, else a string.
                Intent extras = new Intent();
                String[] target = arg.split("\\?", 2);
                for (String extra : target.length > 1 ? target[1].split("&") : new String[0]) {
                    String name = extra.substring(0, extra.indexOf('='));
                    String value = extra.substring(extra.indexOf('=') + 1);
                    if (name.endsWith(":int")) {
                        extras.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
                    } else if (name.endsWith(":boolean")) {
                        extras.putExtra(name.substring(0, name.length() - 8), Boolean.parseBoolean(value));
                    } else {
                        extras.putExtra(name, value);
                    }
                }
                show(Class.forName(target[0]).asSubclass(Activity.class), extras);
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
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        settle();
        report();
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
            Activity top = top();
            Intent next = top == null ? shadowApp.getNextStartedActivity()
                    : Shadows.shadowOf(top).getNextStartedActivity();
            if (next == null) {
                next = shadowApp.getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                Class<?> type = classOrNull(next.getComponent().getClassName());
                if (type != null) {
                    ActivityController<? extends Activity> controller =
                            Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup();
                    shown.add(controller);
                    more = true;
                }
            }
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).get().isFinishing()) {
                    shown.get(i).pause().stop().destroy();
                    shown.remove(i);
                    more = true;
                }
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
        System.out.println("Service started: " + type.getName());
        Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    private Activity top() {
        return shown.isEmpty() ? null : shown.get(shown.size() - 1).get();
    }

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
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
        writePng(root);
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

    private void writePng(View root) {
        try {
            int width = root.getWidth() > 0 ? root.getWidth() : 1280;
            int height = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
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
