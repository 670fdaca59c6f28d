/*
 * Debug screen for the serial-port devices. It lists every serial device path in four spinners
 * (main board, scanner, printer, ID card) and preselects the ports stored in SettingsStore. Each
 * test button saves a changed choice, then opens that device's test screen. onCreate must run
 * findViews, loadPorts and setupSpinners in that order, because the spinners need both the views
 * and the port list; bindListeners comes last. The back button checks that the four chosen ports
 * are all different before leaving.
 */
package com.example.diyi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.brirafen.jd.R;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.service.control.ControlCode;
import com.example.diyi.service.control.DeviceControlService;
import com.example.diyi.util.PrefUtil;
import com.example.diyi.util.install.ShellUtils;
import com.example.diyi.util.ToastUtils;
import com.brirafen.dynetlib.http.callback.RxCallback;
import com.solbelix.devices.serialport.SerialPortFinder;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

public class BackEnd_DeviceDebugActivity extends BaseAdminActivity {

    private Spinner boardCom, scannerCom, printCom, idcardSpinner;
    private Button boardTestButton;
    private Button scannerTestButton;
    private Button camTestButton;
    private Button backButton;
    private Button printButton;
    private Button idcardButton;

    /**
     * Last saved port for each device. It is compared with the spinner choice so that a setting is
     * written only when it changes.
     */
    private String idcardPort;
    private String scannerPort;
    private String boardPort;
    private String printPort;

    private Context context;

    /**
     * All serial device paths found at startup. This one array backs all four spinners.
     */
    private String[] ports;

    /**
     * Number of distinct ports among the four, recounted on each back click.
     */
    private int testCount = 0;

    /**
     * One shared adapter feeds all four spinners. Each spinner is then moved to the index whose
     * path equals its stored setting.
     */
    private void setupSpinners() {
        // Set port info.
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ports);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        boardCom.setAdapter(adapter);
        scannerCom.setAdapter(adapter);
        printCom.setAdapter(adapter);
        idcardSpinner.setAdapter(adapter);

        // Set default port info.
        scannerPort = SettingsStore.getSetting(context, getString(R.string.com_scan));
        boardPort = SettingsStore.getSetting(context, getString(R.string.com_main_board));
        printPort = SettingsStore.getSetting(context, getString(R.string.com_print));
        idcardPort = SettingsStore.getSetting(context, getString(R.string.com_idcard));
        // A stored port that is not in the list leaves that spinner at its first entry. If a path
        // occurred twice, the later index would win.
        for (int i = 0; i < ports.length; i++) {
            if (ports[i].equals(scannerPort)) {
                scannerCom.setSelection(i);// 默认设置显示一个项
            }
            if (ports[i].equals(boardPort)) {
                boardCom.setSelection(i);
            }

            if (ports[i].equals(printPort)) {
                printCom.setSelection(i);
            }

            if (ports[i].equals(idcardPort)) {
                idcardSpinner.setSelection(i);
            }
        }
    }

    private void findViews() {
        boardCom = (Spinner) findViewById(R.id.boardCom);
        scannerCom = (Spinner) findViewById(R.id.scannerCom);
        boardTestButton = (Button) findViewById(R.id.boardTestBtn);
        scannerTestButton = (Button) findViewById(R.id.scannerTestBtn);
        camTestButton = (Button) findViewById(R.id.camTestBtn);
        backButton = (Button) findViewById(R.id.backBtn);
        printCom = (Spinner) findViewById(R.id.printCom);
        printButton = (Button) findViewById(R.id.printBtn);
        idcardSpinner = (Spinner) findViewById(R.id.idcardCom);
        idcardButton = (Button) findViewById(R.id.idcardBtn);
    }

    /**
     * Also stores the activity as context, which the click handlers use to build intents, so this
     * must run before bindListeners.
     */
    private void loadPorts() {
        SerialPortFinder finder = new SerialPortFinder();
        ports = finder.getAllDevicesPath();
        context = this;
    }

    private void bindListeners() {

        /*
         * 主板测试
         */
        boardTestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 保存当前选择的串口号
                String com = (String) boardCom.getSelectedItem();
                // Only a changed choice is saved, and only then is DeviceControlService started.
                // The test screen opens either way.
                if (!com.equals(boardPort)) {
                    SettingsStore.saveSetting(getApplicationContext(), getString(R.string.com_main_board), com,
                            "驱动主板串口号");
                    boardPort = com;
                    startService(new Intent(BackEnd_DeviceDebugActivity.this, DeviceControlService.class));
                }
                Intent testBoardIntent = new Intent(context, BackEnd_DeviceDebugTestBoardActivitySec.class);
                startActivity(testBoardIntent);
            }
        });
        /*
         * 扫描仪测试
         */
        scannerTestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 保存当前选择的串口号
                String com = (String) scannerCom.getSelectedItem();
                // A changed scanner port is saved and announced on the default EventBus as
                // ControlCode(1000, ""), before the scanner test screen opens.
                if (!com.equals(scannerPort)) {
                    SettingsStore.saveSetting(getApplicationContext(), getString(R.string.com_scan), com, "扫描仪串口号");
                    scannerPort = com;
                    EventBus.getDefault().post(new ControlCode(1000, ""));
                }

                Intent testScannerIntent = new Intent(context, BackEnd_DeviceDebugTestScannerActivity.class);
                startActivity(testScannerIntent);
            }
        });

        /*
         * 打印机测试
         */
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存当前选择的串口号
                String com = (String) printCom.getSelectedItem();
                // The printer choice is only saved; no service is started and no event is posted.
                if (!com.equals(printPort)) {
                    SettingsStore.saveSetting(getApplicationContext(), getString(R.string.com_print), com, "打印机串口号");
                    printPort = com;
                }
                Intent testPrintIntent = new Intent(context,
                        BackEnd_DeviceDebugPrintActivity.class);
                startActivity(testPrintIntent);
            }
        });

        /*
         * 身份证测试部分
         */
        idcardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String com = (String) idcardSpinner.getSelectedItem();
                // Same save-only-if-changed rule for the ID card reader, followed by its test
                // screen.
                if (!com.equals(idcardPort)) {
                    SettingsStore.saveSetting(getApplicationContext(), getString(R.string.com_idcard), com,
                            "身份证串口号");
                    idcardPort = com;
                }
                Intent intent = new Intent(context, BackEnd_DeviceTestIdcardActivity.class);
                startActivity(intent);
            }
        });

        /*
         * 摄像头
         */
        camTestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent camIntent = new Intent(context, BackEnd_DeviceDebugTestCamActivity.class);
                startActivity(camIntent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset before counting, because the field keeps its value between clicks.
                testCount = 0;
                // distinct drops repeated port names, and each value that reaches onSuccess adds
                // one. Observable.just emits on the subscribing thread, so the count is complete
                // when it is checked below. For example, board and scanner on the same path, with
                // printer and ID card on two other paths, give 3.
                Observable.just(boardPort, scannerPort, printPort, idcardPort).distinct().subscribe(
                        new RxCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                testCount++;
                            }
                        });
                // Fewer than four distinct ports means at least two devices share one. The dialog
                // cannot be dismissed by pressing back because it is not cancelable.
                if (testCount != 4) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BackEnd_DeviceDebugActivity.this);
                    builder.setTitle(getString(R.string.debug_tips));
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.debug_tips1));
                    builder.setPositiveButton(getString(R.string.debug_tips2), new DialogInterface.OnClickListener() {


                        // The positive button does nothing beyond the dialog closing itself, which
                        // leaves the user here to change ports. The negative button leaves the
                        // screen anyway.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builder.setNegativeButton(getString(R.string.debug_tips3), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    finish();
                }

            }
        });


        findViewById(R.id.bt_test_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, BackEnd_Device_Test_Light_Activity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.bt_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records "IsAppRoot" as "true" and shows a toast only when ShellUtils.isRoot
                // reports root. Otherwise the click has no visible effect.
                if (ShellUtils.isRoot()) {
                    PrefUtil.putString(BackEnd_DeviceDebugActivity.this, "IsAppRoot", "true");
                    ToastUtils.show(BackEnd_DeviceDebugActivity.this, getString(R.string.authorized));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_device_debug);

        findViews();
        loadPorts();
        setupSpinners();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * initData, createPresenter and getLayoutId are left empty because this screen sets its own
     * layout in onCreate and uses no presenter.
     */
    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
