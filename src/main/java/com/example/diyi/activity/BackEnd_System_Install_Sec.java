/*
 * Runs a step-by-step encoding, repair, state-check and door-open session by posting
 * BoxCommandEvent commands on the EventBus and reading DeviceEvent replies that carry the same
 * tag. A background thread ticks every 100 ms and, through dispatchPendingCommand, sends one
 * command whenever the shared ready flag is set. Each reply re-arms that flag 500 ms later through
 * uiHandler, and after 21 idle ticks it is re-armed anyway. The int mode picks the operation:
 * modes 1 and 2 walk sub-cabinet or box numbers upward from running counters, while modes 3 to 7
 * come from the input dialog and use the typed addresses. uiHandler makes every list and status
 * change on the main thread, and the intent extra "type" decides which buttons stay visible.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.adapter.BoxAdapter;
import com.example.diyi.adapter.DeskAdapter;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskInfo;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.InputUtil;
import com.example.diyi.view.dialog.InstallInputDialogBuilder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 柜子编码
 */
public class BackEnd_System_Install_Sec extends BaseAdminActivity implements View.OnClickListener {
    /**
     * Created by showBoxList or showDeskList on first use and reused afterwards, so a later call
     * only refreshes the grid.
     */
    private BoxAdapter boxAdapter;
    private DeskAdapter deskAdapter;
    private Button compileBoxButton;
    private Button compileDeskButton;
    private Button reviewDeskButton;
    private Button reviewBoxButton;
    private Button backButton;
    private Button endButton;
    private Button pauseButton;
    private Button boxCheckButton;
    private Button boxWriteButton;
    private Button initBoxButton;
    private Button initDeskButton;
    private Button jumpButton;
    /**
     * statusTextView shows the step being sent and encoding success; testTextView shows the
     * outcome of each reply.
     */
    private TextView statusTextView;
    private TextView testTextView;
    private GridView boxGrid;
    private GridView deskGrid;
    /**
     * Addresses typed into the input dialog or tapped in the box grid; the repair, check and open modes (3–6) send to these
     * instead of the running counters.
     */
    private int boxNumber;
    /**
     * Sub-cabinet address paired with boxNumber; the dialog sets it from the typed value and a
     * grid tap sets it to the current subCabCounter.
     */
    private int cabinetNumber;
    /**
     * Next box address for mode 2. Message 5 advances it after a matching successful reply,
     * skipBox advances it, and the dialog overwrites it with the typed box value.
     */
    private int boxCounter = 1;
    /**
     * Next sub-cabinet address for mode 1. Message 3 advances it after a matching reply, skipBox
     * advances it, and the dialog overwrites it with the typed cabinet value.
     */
    private int subCabCounter = 1;
    /**
     * 0 idle, 1 sub-cabinet encoding, 2 box encoding, 3 sub-cabinet repair, 4 box repair, 5 state
     * check, 6 open door, 7 set by dialog action 5. Both the worker thread and the main thread
     * read and write it.
     */
    private int mode = 0;
    private InstallInputDialogBuilder inputDialog;
    /**
     * Which operation opened the dialog (onClick passes 1 to 4); confirm turns it into a mode and
     * both buttons reset it to 0.
     */
    private int pendingAction = 0;
    /**
     * Keeps the worker loop alive; onDestroy clears it.
     */
    private boolean running = true;
    private boolean paused = false;
    /**
     * True means one command may go out; each send clears it, and message 1 or the idle timeout
     * sets it again, so at most one command waits for a reply.
     */
    private boolean ready = true;
    /**
     * Counts worker ticks in which nothing was sent; past 20 ticks (about 2.1 s) the dispatcher
     * re-arms ready.
     */
    private int idleTicks = 0;
    /**
     * Numeric result of the last sub-cabinet reply whose address matched; message 3 stores it in
     * the new DeskInfo.
     */
    private int lastCode = 0;
    /**
     * Backing lists handed to the adapters; appends happen only in uiHandler on the main thread.
     */
    private ArrayList<Box> boxes = new ArrayList<Box>();
    private ArrayList<DeskInfo> desks = new ArrayList<DeskInfo>();
    /**
     * Started once in onCreate and ends within one 100 ms sleep after running goes false.
     */
    private Thread workerThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (running) {
                // Dispatch is skipped while paused, so the counters hold still.
                if (!paused) {
                    dispatchPendingCommand();
                }
                try {
                    Thread t = new Thread();
                    Thread.sleep(100L);
                } catch (InterruptedException e1) {
                }
            }
        }
    });
    /**
     * Stamped on every command and compared with each DeviceEvent's tag, so replies carrying other
     * tags are ignored.
     */
    private String eventTag = "deskOrBoxCompile";

    /**
     * The ids come from the layout set in onCreate, so this must run after setContentView.
     */
    private void bindViews() {
        compileBoxButton = (Button) findViewById(R.id.compile_box);
        compileDeskButton = (Button) findViewById(R.id.compile_desk);
        reviewDeskButton = (Button) findViewById(R.id.review_desk);
        reviewBoxButton = (Button) findViewById(R.id.review_box);
        statusTextView = (TextView) findViewById(R.id.tv_show);
        endButton = (Button) findViewById(R.id.btn_end);
        pauseButton = (Button) findViewById(R.id.btn_pause);
        boxGrid = (GridView) findViewById(R.id.gd_show_box);
        deskGrid = (GridView) findViewById(R.id.gd_show_desk);
        boxCheckButton = (Button) findViewById(R.id.box_check);
        testTextView = (TextView) findViewById(R.id.tv_show_test);
        boxWriteButton = (Button) findViewById(R.id.box_write);
        backButton = (Button) findViewById(R.id.btn_back);
        initBoxButton = (Button) findViewById(R.id.compile_init);
        initDeskButton = (Button) findViewById(R.id.compile_init_desk);
        jumpButton = (Button) findViewById(R.id.btn_jump);
    }

    /**
     * Shows the box grid in place of the desk grid and refreshes it from the boxes list.
     */
    private void showBoxList() {
        this.deskGrid.setVisibility(View.GONE);
        this.boxGrid.setVisibility(View.VISIBLE);
        if (this.boxAdapter == null) {
            this.boxAdapter = new BoxAdapter(this.boxes, this);
            this.boxGrid.setAdapter(this.boxAdapter);
        } else {
            this.boxAdapter.boxes = this.boxes;
        }
        this.boxAdapter.notifyDataSetChanged();
    }

    /**
     * Mirror of showBoxList for the sub-cabinet grid and the desks list.
     */
    private void showDeskList() {
        this.boxGrid.setVisibility(View.GONE);
        this.deskGrid.setVisibility(View.VISIBLE);
        if (this.deskAdapter == null) {
            this.deskAdapter = new DeskAdapter(this.desks, this);
            this.deskGrid.setAdapter(this.deskAdapter);
        } else {
            this.deskAdapter.desks = this.desks;
        }
        this.deskAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the shared address dialog once; cancel only clears pendingAction, while confirm also
     * parses the addresses and picks the mode.
     */
    private void initInputDialog() {
        InstallInputDialogBuilder dialog = new InstallInputDialogBuilder(this);
        dialog.build();
        dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 0;
            }
        });
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cab = inputDialog.getFirstText();
                String box = inputDialog.getSecondText();
                // Box is parsed before cabinet inside one try. A bad box value leaves all four
                // fields unchanged; a bad cabinet value after a good box sets only boxNumber.
                try {
                    boxNumber = Integer.parseInt(box);
                    cabinetNumber = Integer.parseInt(cab);
                    // Copying into the counters lets repair replies pass the counter checks in
                    // onEvent. For example, cab "2" and box "5" give subCabCounter 2 and
                    // boxCounter 5, so a matching reply is also added to its list.
                    subCabCounter = cabinetNumber;
                    boxCounter = boxNumber;
                } catch (Exception e) {
                }
                // pendingAction 1 to 5 maps to modes 3 to 7. Any other value leaves the mode
                // unchanged.
                if (pendingAction == 1) {
                    mode = 3;
                } else if (pendingAction == 2) {
                    mode = 4;
                } else if (pendingAction == 3) {
                    mode = 5;
                } else if (pendingAction == 4) {
                    mode = 6;
                } else if (pendingAction == 5) {
                    mode = 7;
                }
                pendingAction = 0;
            }
        });
        inputDialog = dialog;
    }

    /**
     * A tap sends an open-door command at once, outside the worker and the ready flag. Position 0
     * means box 1 on the current subCabCounter, and the type 0 reply is compared with these two
     * values.
     */
    private void bindBoxItemClick() {
        this.boxGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cabinetNumber = subCabCounter;
                boxNumber = position + 1;
                sendOpenDoor(cabinetNumber, boxNumber);
            }
        });
    }

    private void bindClickListeners() {
        compileBoxButton.setOnClickListener(this);
        compileDeskButton.setOnClickListener(this);
        reviewDeskButton.setOnClickListener(this);
        reviewBoxButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        boxWriteButton.setOnClickListener(this);
        boxCheckButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        initBoxButton.setOnClickListener(this);
        initDeskButton.setOnClickListener(this);
        jumpButton.setOnClickListener(this);
    }

    /**
     * onCreate sets the layout itself with setContentView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Works only from idle. It clears the list and starts at box 1 with ready set, so the next
     * worker tick sends box 1.
     */
    public void startBoxEncoding() {
        if (this.mode == 0) {
            this.boxes.clear();
            showBoxList();
            this.subCabCounter = 1;
            this.boxCounter = 1;
            this.ready = true;
            this.mode = 2;
            this.statusTextView.setText(getString(R.string.encoding));
            this.compileBoxButton.setText(getString(R.string.processing));
            this.compileBoxButton.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Same as startBoxEncoding, but for sub-cabinets in mode 1 and the desk grid.
     */
    public void startDeskEncoding() {
        if (this.mode == 0) {
            this.desks.clear();
            showDeskList();
            this.subCabCounter = 1;
            this.boxCounter = 1;
            this.mode = 1;
            this.ready = true;
            this.compileDeskButton.setText(getString(R.string.processing));
            this.compileDeskButton.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Mode 0 stops dispatching and clears ready; the idle counter sets ready back after 21 ticks.
     * The counters keep their values, and all labels and colours are reset.
     */
    public void stopEncoding() {
        this.ready = false;
        this.mode = 0;
        this.paused = false;
        this.pauseButton.setText(getString(R.string.stop));
        this.compileBoxButton.setText(getString(R.string.box_encoding));
        this.compileDeskButton.setText(getString(R.string.sub_cab_encoding));
        this.reviewDeskButton.setText(getString(R.string.sub_cab_repair));
        this.reviewBoxButton.setText(getString(R.string.box_repair));
        this.pauseButton.setTextColor(getResources().getColor(R.color.white));
        this.compileBoxButton.setTextColor(getResources().getColor(R.color.white));
        this.compileDeskButton.setTextColor(getResources().getColor(R.color.white));
        this.reviewDeskButton.setTextColor(getResources().getColor(R.color.white));
        this.reviewBoxButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Changes labels only for modes 1 to 4, then flips paused, which the worker checks on each
     * tick. A command already sent can still have its reply handled while paused.
     */
    public void togglePause() {
        if (this.mode == 0) {
            Toast.makeText(this, getString(R.string.please_check_box_encoding_type), 0).show();
            return;
        }
        if (!this.paused) {
            this.pauseButton.setText(getString(R.string.bs_continue));
            this.pauseButton.setTextColor(getResources().getColor(R.color.yellow));
            if (this.mode == 2) {
                this.compileBoxButton.setText(getString(R.string.pause_encoding));
                this.compileBoxButton.setTextColor(getResources().getColor(R.color.yellow));
            } else if (this.mode == 1) {
                this.compileDeskButton.setText(getString(R.string.pause_encoding));
                this.compileDeskButton.setTextColor(getResources().getColor(R.color.yellow));
            } else if (this.mode == 3) {
                this.reviewDeskButton.setText(getString(R.string.pause_repair));
                this.reviewDeskButton.setTextColor(getResources().getColor(R.color.yellow));
            } else if (this.mode == 4) {
                this.reviewBoxButton.setText(getString(R.string.pause_repair));
                this.reviewBoxButton.setTextColor(getResources().getColor(R.color.yellow));
            }
        } else {
            this.pauseButton.setText(getString(R.string.stop));
            this.pauseButton.setTextColor(getResources().getColor(R.color.white));
            if (this.mode == 2) {
                this.compileBoxButton.setText(getString(R.string.processing));
                this.compileBoxButton.setTextColor(getResources().getColor(R.color.red));
            } else if (this.mode == 1) {
                this.compileDeskButton.setText(getString(R.string.processing));
                this.compileDeskButton.setTextColor(getResources().getColor(R.color.red));
            } else if (this.mode == 3) {
                this.reviewDeskButton.setText(getString(R.string.under_repair));
                this.reviewDeskButton.setTextColor(getResources().getColor(R.color.red));
            } else if (this.mode == 4) {
                this.reviewBoxButton.setText(getString(R.string.under_repair));
                this.reviewBoxButton.setTextColor(getResources().getColor(R.color.red));
            }
        }
        this.paused = !this.paused;
    }

    /**
     * Moves the counter on so the next send targets the following address. If boxCounter is 3 and
     * a reply is pending, a skip makes it 4, the reply for 3 no longer matches and is not
     * recorded, and box 4 is sent once ready is re-armed.
     */
    public void skipBox() {
        if (this.mode == 2 && !this.paused) {
            this.boxCounter++;
        } else if (this.mode == 1 && !this.paused) {
            this.subCabCounter++;
        }
    }

    /**
     * The launching intent must carry a "type" extra, because equals is called on it. An unknown
     * value leaves every button visible.
     */
    public void setupViewsForType() {
        String type = getIntent().getStringExtra("type");
        if (type.equals("desk")) {
            initBoxButton.setVisibility(View.GONE);
            compileBoxButton.setVisibility(View.GONE);
            reviewBoxButton.setVisibility(View.GONE);
            reviewDeskButton.setVisibility(View.GONE);
            boxCheckButton.setVisibility(View.GONE);
            boxWriteButton.setVisibility(View.GONE);
            statusTextView.setText(getString(R.string.sub_cab_encoding));
            testTextView.setText(getString(R.string.sub_cab_encoding));
        } else if (type.equals("box")) {
            initDeskButton.setVisibility(View.GONE);
            compileDeskButton.setVisibility(View.GONE);
            reviewBoxButton.setVisibility(View.GONE);
            reviewDeskButton.setVisibility(View.GONE);
            boxCheckButton.setVisibility(View.GONE);
            boxWriteButton.setVisibility(View.GONE);
            statusTextView.setText(getString(R.string.box_encoding));
            testTextView.setText(getString(R.string.box_encoding));
        } else if (type.equals("desk_review")) {
            initBoxButton.setVisibility(View.GONE);
            compileBoxButton.setVisibility(View.GONE);
            compileDeskButton.setVisibility(View.GONE);
            reviewBoxButton.setVisibility(View.GONE);
            jumpButton.setVisibility(Button.GONE);
            showDeskList();
            statusTextView.setText(getString(R.string.sub_cab_repair));
            testTextView.setText(getString(R.string.sub_cab_repair));
        } else if (type.equals("box_review")) {
            initDeskButton.setVisibility(View.GONE);
            compileBoxButton.setVisibility(View.GONE);
            compileDeskButton.setVisibility(View.GONE);
            reviewDeskButton.setVisibility(View.GONE);
            jumpButton.setVisibility(Button.GONE);
            statusTextView.setText(getString(R.string.box_repair));
            testTextView.setText(getString(R.string.box_repair));
        }
    }

    /**
     * Posted directly rather than through the worker, so it ignores ready and mode. Command 5 is
     * sent here; sendDeskInitCommand sends command 4.
     */
    public void sendBoxInitCommand() {
        EventBus.getDefault().post(new BoxCommandEvent(1000, this.eventTag, 5, 0, 0));
    }

    public void sendDeskInitCommand() {
        EventBus.getDefault().post(new BoxCommandEvent(1000, this.eventTag, 4, 0, 0));
    }

    // Called every 100 ms by the worker thread; sends the next command when the previous one was answered
    private void dispatchPendingCommand() {
        // Encoding modes reset idleTicks on each send, so the timeout counts from this send. With
        // no reply, ready returns after 21 ticks (about 2.1 s) and the same counter is sent again,
        // until a reply matches or skipBox moves on.
        if (this.mode == 1 && this.ready) {
            this.idleTicks = 0;
            this.ready = false;
            this.uiHandler.sendEmptyMessage(6);
            sendSubCabCheck(this.subCabCounter);
        } else if (this.mode == 2 && this.ready) {
            this.idleTicks = 0;
            this.ready = false;
            this.uiHandler.sendEmptyMessage(6);
            sendInitCommand(this.boxCounter);
        } else if (this.mode == 3 && this.ready) {
            this.uiHandler.sendEmptyMessage(6);
            this.ready = false;
            sendSubCabCheck(this.cabinetNumber);
        } else if (this.mode == 4 && this.ready) {
            this.uiHandler.sendEmptyMessage(6);
            this.ready = false;
            sendInitCommand(this.boxNumber);
        } else if (this.mode == 5 && this.ready) {
            this.uiHandler.sendEmptyMessage(6);
            this.ready = false;
            sendCheckState(this.cabinetNumber, this.boxNumber);
        } else if (this.mode == 6 && this.ready) {
            this.uiHandler.sendEmptyMessage(6);
            this.ready = false;
            sendOpenDoor(this.cabinetNumber, this.boxNumber);
        } else {
            this.idleTicks++;
            if (this.idleTicks > 20) {
                // Only the modes above 2 end on timeout; modes 1 and 2 keep going and retry.
                if (this.mode > 2) {
                    this.mode = 0;
                }
                this.idleTicks = 0;
                this.ready = true;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a down event (action 0) the keyboard is hidden if the touch lands outside the focused
        // view; the event is still passed on.
        if (ev.getAction() == 0) {
            View v = getCurrentFocus();
            if (InputUtil.isTouchOutside(v, ev)) {
                InputUtil.hideKeyboard(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.compile_box:
                startBoxEncoding();
                return;
            case R.id.compile_desk:
                startDeskEncoding();
                return;
            case R.id.btn_end:
                stopEncoding();
                return;
            case R.id.btn_pause:
                togglePause();
                return;
            case R.id.review_desk:
                // Mode 3 uses only the cabinet. Prefilling the box field with "1" lets the
                // box-first parse succeed, so the typed cabinet is not dropped.
                inputDialog.setSecondText("1");
                startCheck(1);
                return;
            case R.id.review_box:
                // Mode 4 uses only the box; the cabinet field is prefilled so the pair parses.
                inputDialog.setFirstText("1");
                startCheck(2);
                return;
            case R.id.box_check:
                startCheck(3);
                return;
            case R.id.box_write:
                startCheck(4);
                return;
            case R.id.btn_back:
                finish();
                return;
            case R.id.compile_init:
                sendBoxInitCommand();
                return;
            case R.id.compile_init_desk:
                sendDeskInitCommand();
                return;
            case R.id.btn_jump:
                skipBox();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before bindViews, and setupViewsForType comes after it because it
        // touches the views and may call showDeskList. The worker starts before the dialog exists
        // but never touches it.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(131072);
        setContentView(R.layout.layout_back_end_formal_installed_sec);
        EventBus.getDefault().register(this);
        bindViews();
        bindClickListeners();
        showBoxList();
        bindBoxItemClick();
        this.workerThread.start();
        initInputDialog();
        setupViewsForType();
        this.countdownEnabled = false;
    }

    @Override
    protected void onDestroy() {
        // Clearing running ends the worker after its current sleep, paused blocks further sends
        // meanwhile, and unregistering stops replies from reaching this activity.
        super.onDestroy();
        this.ready = false;
        this.paused = true;
        this.running = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Every handled branch posts message 1 with a 500 ms delay, so the
     * next send waits at least that long after a reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        if (event != null && this.eventTag.equals(event.getTag())) {
            String result = event.getResult();
            int type = event.getType();
            // "-3" and "-2" are checked before the type, so any command can show its mode-specific
            // no-reply or data-error text.
            if ("-3".equals(result)) {
                showNoReplyError();
                this.uiHandler.sendEmptyMessageDelayed(1, 500L);
            } else if ("-2".equals(result)) {
                showDataError();
                this.uiHandler.sendEmptyMessageDelayed(1, 500L);
            } else if (type == 0) {
                int cabinet = event.getDeskNo();
                int box = event.getBoxNo();
                // The mode leaves 6 on any open-door reply. The door counts as opened only when
                // the address matches and the result is "0".
                boolean success = "0".equals(result);
                // An open-door reply ends the open operation. It counts as opened only when the
                // address matches the requested values and the result is "0".
                if (this.mode == 6) {
                    this.mode = 0;
                }
                if (cabinet == this.cabinetNumber && this.boxNumber == box && success) {
                    this.testTextView.setText(getString(R.string.door_opened));
                } else {
                    this.testTextView.setText(getString(R.string.door_not_open));
                }
                this.uiHandler.sendEmptyMessageDelayed(1, 500L);
            } else if (type == 1) {
                // State-check reply: "0" shows the open text and anything else the closed text.
                // Cabinet 2, box 5 gives "2", the sub-cabinet label, "5", then the open or closed
                // label.
                int cabinet = event.getDeskNo();
                int box = event.getBoxNo();
                if ("0".equals(result)) {
                    String msg = cabinet + getString(R.string.m_sub_cabinet) + box + getString(R.string.no_door_open);
                    this.testTextView.setText(msg);
                } else {
                    String msg = cabinet + getString(R.string.m_sub_cabinet) + box + getString(R.string.no_door_close);
                    this.testTextView.setText(msg);
                }
                this.uiHandler.sendEmptyMessageDelayed(1, 500L);
            } else if (type == 7) {
                int box = event.getBoxNo();
                boolean success = "0".equals(result);
                // Recorded only when the box equals boxCounter and the result is "0". Otherwise
                // ready is only re-armed, so the worker sends the same box again.
                if (box == this.boxCounter && success) {
                    this.uiHandler.sendEmptyMessage(5);
                }
                this.uiHandler.sendEmptyMessageDelayed(1, 500L);
            } else if (type == 6) {
                int cabinet = event.getDeskNo();
                // The result is parsed as an integer and kept only when the cabinet matches
                // subCabCounter; message 3 then records it.
                int code = Integer.valueOf(result).intValue();
                if (this.subCabCounter == cabinet) {
                    this.lastCode = code;
                    this.uiHandler.sendEmptyMessage(3);
                }
                this.uiHandler.sendEmptyMessageDelayed(1, 500L);
            } else {
                // Replies of any other type only re-arm ready.
                this.uiHandler.sendEmptyMessageDelayed(1, 500L);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Text depends on the mode. In mode 0, as after a grid tap, the text stays as it was.
     */
    public void showNoReplyError() {
        if (this.mode == 1) {
            this.testTextView.setText(getString(R.string.sub_code_no_reply));
        } else if (this.mode == 2) {
            this.testTextView.setText(getString(R.string.box_code_no_reply));
        } else if (this.mode == 3) {
            this.testTextView.setText(getString(R.string.sub_address_no_reply));
        } else if (this.mode == 4) {
            this.testTextView.setText(getString(R.string.box_address_no_reply));
        } else if (this.mode == 5) {
            this.testTextView.setText(getString(R.string.check_state_no_reply));
        } else if (this.mode == 6) {
            this.testTextView.setText(getString(R.string.open_no_reply));
        } else if (this.mode == 7) {
            this.testTextView.setText(getString(R.string.init_no_reply));
        }
    }

    /**
     * Same mode-to-text mapping as showNoReplyError, using the data-error strings.
     */
    public void showDataError() {
        if (this.mode == 1) {
            this.testTextView.setText(getString(R.string.sub_code_data_error));
        } else if (this.mode == 2) {
            this.testTextView.setText(getString(R.string.box_code_data_error));
        } else if (this.mode == 3) {
            this.testTextView.setText(getString(R.string.sub_address_data_error));
        } else if (this.mode == 4) {
            this.testTextView.setText(getString(R.string.box_address_data_error));
        } else if (this.mode == 5) {
            this.testTextView.setText(getString(R.string.check_state_data_error));
        } else if (this.mode == 6) {
            this.testTextView.setText(getString(R.string.open_data_error));
        } else if (this.mode == 7) {
            this.testTextView.setText(getString(R.string.init_data_error));
        }
    }

    /**
     * The mode changes only when the dialog is confirmed, not here.
     */
    public void startCheck(int operation) {
        this.pendingAction = operation;
        this.inputDialog.show();
    }

    /**
     * Command 7 carries the value in the last position, where sendOpenDoor puts the box number;
     * callers pass boxCounter or boxNumber, and the reply comes back as type 7.
     */
    public void sendInitCommand(int deskNumber) {
        EventBus.getDefault().post(new BoxCommandEvent(1000, this.eventTag, 7, 0, deskNumber));
    }

    /**
     * Command 6 carries the address in the fourth position and is answered by a type 6 reply.
     */
    public void sendSubCabCheck(int deskNumber) {
        EventBus.getDefault().post(new BoxCommandEvent(1000, this.eventTag, 6, deskNumber, 0));
    }

    private void sendOpenDoor(int deskNumber, int boxNo) {
        EventBus.getDefault().post(new BoxCommandEvent(1000, this.eventTag, 0, deskNumber, boxNo));
    }

    /**
     * Command 1 asks for the door state of one cabinet and box pair; the reply is handled as type
     * 1.
     */
    public void sendCheckState(int deskNumber, int boxNo) {
        EventBus.getDefault().post(new BoxCommandEvent(1000, this.eventTag, 1, deskNumber, boxNo));
    }

    /**
     * Created with the activity, so it handles messages on the main thread. The worker posts 6
     * before each send, and onEvent posts 1, 3 and 5.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ready = true;
                    break;
                case 3:
                    statusTextView.setText(getString(R.string.encoding_succeeded));
                    // Pairs the matched sub-cabinet number with the code from its reply before the
                    // counter moves on.
                    DeskInfo log = new DeskInfo(subCabCounter, lastCode);
                    LogFacade.updateLog(BackEnd_System_Install_Sec.this, "后台日志", "编码测试", "管理员编码" + subCabCounter + "号副柜成功");
                    desks.add(log);
                    deskAdapter.notifyDataSetChanged();
                    // The counter moves on after the entry is added; the message 1 that arrives
                    // 500 ms later lets the worker send the next sub-cabinet.
                    subCabCounter++;
                    break;
                case 5:
                    statusTextView.setText(getString(R.string.encoding_succeeded));
                    Box box = new Box(boxCounter, 1);
                    boxes.add(box);
                    boxAdapter.notifyDataSetChanged();
                    // With boxCounter at 4, box 4 is added and the next send targets box 5.
                    boxCounter++;
                    break;
                case 6:
                    testTextView.setText(getString(R.string.retry));
                    if (mode == 1) {
                        statusTextView.setText(subCabCounter + getString(R.string.encoding_sub_cab));
                    } else if (mode == 2) {
                        statusTextView.setText(boxCounter + getString(R.string.encoding_box));
                    } else if (mode == 3) {
                        statusTextView.setText(getString(R.string.encoding_sub_cab_repair));
                    } else if (mode == 4) {
                        statusTextView.setText(getString(R.string.encoding_box_repair));
                    } else if (mode == 5) {
                        statusTextView.setText(getString(R.string.checking_state));
                    } else if (mode == 6) {
                        statusTextView.setText(getString(R.string.open_box));
                    } else if (mode == 7) {
                        statusTextView.setText(getString(R.string.init));
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
