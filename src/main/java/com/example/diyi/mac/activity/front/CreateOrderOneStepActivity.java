/*
 * Runs the courier's drop-off screen: it collects a parcel number and recipient phone from keys or
 * scanner events, a courier company from a grid dialog, and a compartment size from the login
 * data's availability counts. DeliveryPresenter reads these through the ConfigView getters
 * (getDeviceNo is the parcel number, getDeviceName the phone, getVersion the company code,
 * getBatteryLevel the size index) and answers through the show and draw callbacks. DeviceEvents
 * tagged "CreateOrderOneStep" pass the opened box to CreateOrderActivity, while
 * "IsHasOpenBoxCheck" results drive a one-time, board-by-board open-door sweep. Events are
 * received only between onStart and onStop.
 */
package com.example.diyi.mac.activity.front;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.adapter.KuaiDiCompanyAdapter;
import com.example.diyi.callback.ResultCallback;
import com.example.diyi.contract.ConfigView;
import com.example.diyi.contract.KuaiDiView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.ConfigFacade;
import com.example.diyi.data.DeskConfigFacade;
import com.example.diyi.data.OrderFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.domain.KuaiDiVO;
import com.example.diyi.event.CodeEvent;
import com.example.diyi.listener.NumKeyClickListener;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.DeliveryPresenter;
import com.example.diyi.net.response.LoginEntity;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.PrefUtil;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.app.LoginPrefs;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;
import com.example.diyi.view.dialog.DeliveryOpenFailedDialog;
import com.example.diyi.view.dialog.NoticeDialog;
import com.example.diyi.vo.LoginUser;

import hardware.serial.cabinet.core.HardwareManager;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Delivery page 2 - Deliver
 */
public class CreateOrderOneStepActivity
        extends BaseTimeClockActivity<ConfigView , KuaiDiView<ConfigView>>
        implements ConfigView, ResultCallback, View.OnClickListener {
    // Margin layout
    private View marginLayout;//缺省黑洞

    // Compartment layout
    private View chaoDaCellLayout, daCellLayout, zhongCellLayout, xiaoCellLayout, chaoXiaoCellLayout;
    /**
     * Paired with marginLayout: drawChart shows this one and hides marginLayout when
     * cellCounts[10], the total count of type 4, is non-zero, and does the reverse when it is
     * zero.
     */
    private View chaoDaLeaseLayout;//租借黑洞

    // Order number
    private EditText orderNumberEdit;

    // Mobile phone number
    private EditText phoneEdit;

    // delivery company
    private TextView kuaidiNameText;

    // Compartment price, ultra-large
    private TextView chaoDaNumText;
    // Large
    private TextView daNumText;

    // Middle
    private TextView zhongNumText;

    // Small
    private TextView xiaoNumText;

    // Compartment title, ultra-large
    private TextView chaoDaLabel;
    // Large
    private TextView bigLabel;

    // Middle
    private TextView middleLabel;

    // Small
    private TextView smallLabel;

    // Extra small
    private TextView chaoXiaoLabel;

    // Extra small, price
    private TextView chaoXiaoNumText;

    // Compartment rental free amount display, super large
    private TextView chaoDaLeaseNumText;
    // Large
    private TextView daLeaseNumText;
    // Middle
    private TextView zhongLeaseNumText;
    // Small
    private TextView xiaoLeaseNumText;
    // Extra small
    private TextView chaoXiaoLeaseNumText;

    /**
     * Filled by refreshAccountInfo with the account string of the stored login user.
     */
    private TextView accountNameText;
    /**
     * Shows userFund divided by 1000 as a double; written both by refreshAccountInfo and by
     * clearStatus.
     */
    private TextView accountBalanceText;

    /**
     * Operator name and company name of the stored login user, set in refreshAccountInfo.
     */
    private TextView operatorText, companyText;
    /**
     * Pickup and retained-parts counts; refreshAccountInfo writes them from local order counts and
     * the presenter can overwrite them through setProgress, so the later write wins.
     */
    private TextView pickupNumText, partsNumText;

    /**
     * Shows the available icon only when the support_coupon setting is exactly the string "true".
     */
    private ImageView couponImage;

    /**
     * Rebuilt on each showKuaidiDialog call; onDestroy dismisses it if it is still showing.
     */
    private AlertDialog kuaidiDialog;
    /**
     * Built with this activity as its ResultCallback, whose onResult stores the chosen company.
     */
    private KuaiDiCompanyAdapter kuaidiAdapter;

    // Keyboard window
    private FormalKeyboardPopup keyboardPopup;

    // Prompt dialog
    private NoticeDialog promptDialog;

    // Compartment configuration
    private List<DeskConfig> deskConfigs;

    /**
     * Created lazily the first time a door fails to open, reused afterwards, and released in
     * onDestroy.
     */
    private DeliveryOpenFailedDialog boxDialog;

    // Numeric keyboard button id
    private int[] keyboardButtonIds = new int[]{
            R.id.no0_num_keyboard, R.id.no1_num_keyboard,
            R.id.no2_num_keyboard, R.id.no3_num_keyboard,
            R.id.no4_num_keyboard, R.id.no5_num_keyboard,
            R.id.no6_num_keyboard, R.id.no7_num_keyboard,
            R.id.no8_num_keyboard, R.id.no9_num_keyboard,
            R.id.clear_num_keyboard
    };

    // Delivery company code
    private String expressCompanyCode = "";

    // Selected compartment
    private int selectedCell = -1;

    // Last selected compartment
    private int lastChoiceBoxType = -1;

    // Compartment
    private View[] cellViews = null;
    // Compartment number
    private TextView[] cellCountViews = null;

    // Selected compartment view
    private View selectedView = null;

    // First startup
    private boolean firstStart = true;

    // Compartment device number
    private int boxIndex = 0;

    /**
     * Counts overdue orders for the logged-in account; the result is shown as the retained-parts
     * number. When the application channel is non-empty it is appended after a comma, e.g. account
     * "A1" and channel "C2" give "A1,C2".
     */
    private int getPendingCount() {
        String otherCabinetNumber = BaseApplication.getInstance().getChannel();
        String account = BaseApplication.getInstance().getAccount();
        if (!"".equals(otherCabinetNumber)) {
            account += ("," + otherCabinetNumber);
        }
        return OrderFacade.countOverdueOrders(CreateOrderOneStepActivity.this,
                account, LoginPrefs.getUserType(context));
    }

    /**
     * Refresh chart
     */
    private void refreshCellCounts() {
        // Returns without drawing when there is no login data or no cell list, leaving the chart
        // as it was. Otherwise it packs the list into the 11-slot layout drawChart expects. Each
        // getCellType must be 0–4 to fit these arrays, and a later entry of the same type
        // overwrites an earlier one.
        LoginEntity loginEntity = BaseApplication.getInstance().getLoginEntity();
        if (loginEntity == null) return;

        List<LoginEntity.CellCountListBean> cellBeans = loginEntity.getCellCountList();
        if (cellBeans == null || cellBeans.size() == 0) return;

        // Slots 0–4 hold available counts by type, 5–9 rental-available counts by type, 10 the
        // total of type 4; e.g. a type-2 entry with 3 available and 1 rentable sets cellCounts[2]
        // = 3 and cellCounts[7] = 1.
        int[] cellCounts = new int[11]; // Total number of compartments
        double[] cellPrices = new double[5];
        int totalCells = 0;
        for (int i = 0; i < cellBeans.size(); i++) {
            LoginEntity.CellCountListBean cellBean = cellBeans.get(i);
            cellCounts[cellBean.getCellType()] = cellBean.getCellAvailableCount();
            cellCounts[5 + cellBean.getCellType()] = cellBean.getRentCellAvailableCount();
            cellPrices[cellBean.getCellType()] = cellBean.getCellPrice();
            // Only the type-4 entry feeds slot 10; if none is present it stays 0, and drawChart
            // then shows marginLayout instead of the rental layout.
            if (cellBean.getCellType() == 4) totalCells = cellBean.getCellCount();
        }
        cellCounts[10] = totalCells;
        // Refresh chart
        drawChart(cellCounts, cellPrices);
    }

    /**
     * Order matters: views are bound before the listeners and the intent prefill touch them, and
     * cellViews and cellCountViews must exist before refreshCellCounts, because drawChart indexes
     * both arrays. deskConfigs is loaded here so the door sweep started in onStart has the board
     * list; the status monitor started here is stopped in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_deliverer_step_2_deliver_sec);
        bindViews();
        bindListeners();
        initIntentData();
        getPresenter().onSelectAll();
        cellViews = new View[]{chaoXiaoCellLayout, xiaoCellLayout, zhongCellLayout, daCellLayout, chaoDaCellLayout};
        cellCountViews = new TextView[]{chaoXiaoLabel, smallLabel, middleLabel, bigLabel, chaoDaLabel};
        refreshCellCounts();
        deskConfigs = DeskConfigFacade.getDeskConfigs(this);
        HardwareManager.getInstance().getStatusMonitor().startMonitoring();
    }

    /**
     * Returns the selected size index, from 0 for extra-small up to 4 for extra-large, or -1
     * before any cell is selected.
     */
    @Override
    public int getBatteryLevel() {
        return selectedCell;
    }

    @Override
    public KuaiDiView<ConfigView> createPresenter() {
        return new DeliveryPresenter(context);
    }

    /**
     * Returns the courier company code, set by showUrl from the presenter or by onResult from the
     * company dialog; empty until either runs.
     */
    @Override
    public String getVersion() {
        return expressCompanyCode;
    }

    /**
     * Trimmed parcel number from the order field; also sent as "packageID" to CreateOrderActivity
     * and passed to the open-failed dialog.
     */
    @Override
    public String getDeviceNo() {
        return orderNumberEdit.getText().toString().trim();
    }

    /**
     * Trimmed recipient phone, sent as "rcvNumber" when the box opens.
     */
    @Override
    public String getDeviceName() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public void showVersion(String version) {
        // Shows the courier company name only; the code is kept separately in expressCompanyCode.
        kuaidiNameText.setText(version);
    }

    @Override
    public void showName(String name) {
        // Lets the presenter fill the phone field.
        phoneEdit.setText(name);
    }

    /**
     * The notice dialog is created on first use and shared with showStatus; onConnected dismisses
     * what this shows.
     */
    @Override
    public void onConnecting() {
        if (promptDialog == null) {
            promptDialog = new NoticeDialog(context);
        }
        promptDialog.showOpeningState();
    }

    @Override
    public void onConnected() {
        // Also called when a CreateOrderOneStep door result arrives, before the success or failure
        // branch.
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
    }

    @Override
    public void drawChart(int[] cellCounts, double[] cellPrices) {
        // Reserved counts kept in preferences are subtracted from types 1–4 and clamped at zero,
        // e.g. 5 middle cells with ex_middle_num 7 gives -2, shown as 0; type 0 is not reduced.
        // The caller's array is changed in place.
        cellCounts[1] = cellCounts[1] - PrefUtil.getInt(context, context.getString(R.string.ex_small_num) , 0);
        if (cellCounts[1] < 0) cellCounts[1] = 0;
        cellCounts[2] = cellCounts[2] - PrefUtil.getInt(context, context.getString(R.string.ex_middle_num), 0);
        if (cellCounts[2] < 0) cellCounts[2] = 0;
        cellCounts[3] = cellCounts[3] - PrefUtil.getInt(context, context.getString(R.string.ex_big_num), 0);
        if (cellCounts[3] < 0) cellCounts[3] = 0;
        cellCounts[4] = cellCounts[4] - PrefUtil.getInt(context,  context.getString(R.string.ex_huge_num), 0);
        if (cellCounts[4] < 0) cellCounts[4] = 0;

        // Set the rental quota of each compartment
        chaoXiaoLeaseNumText.setVisibility(View.VISIBLE);
        // Slots 5–9 are the rental-available counts, shown under each size in the same 0–4 order.
        chaoXiaoLeaseNumText.setText(getString(R.string.l_p_c_rental_surplus) + cellCounts[0 + 5]);
        xiaoLeaseNumText.setVisibility(View.VISIBLE);
        xiaoLeaseNumText.setText(getString(R.string.l_p_c_rental_surplus) + cellCounts[1 + 5]);
        zhongLeaseNumText.setVisibility(View.VISIBLE);
        zhongLeaseNumText.setText(getString(R.string.l_p_c_rental_surplus) + cellCounts[2 + 5]);
        daLeaseNumText.setVisibility(View.VISIBLE);
        daLeaseNumText.setText(getString(R.string.l_p_c_rental_surplus) + cellCounts[3 + 5]);
        chaoDaLeaseNumText.setVisibility(View.VISIBLE);
        chaoDaLeaseNumText.setText(getString(R.string.l_p_c_rental_surplus) + cellCounts[4 + 5]);

        // Get last selected compartment
        lastChoiceBoxType = Integer.parseInt(PrefUtil.getString(this, "LastChoiceBoxType", "0"));
        // The last chosen type comes from the "LastChoiceBoxType" preference, default "0", and
        // must parse as an integer. Selection then tries, in order, that type if it has cells, the
        // first type with rental cells, and the first type with cells; later passes act only while
        // select is still -1.
        int select = -1;
        for (int i = 0; i < 5; i++) {
            if (lastChoiceBoxType == i && cellCounts[i] != 0) {
                // Last selected compartment
                select = i;
                break;
            }
        }
        // Maps rental slot i to size i - 5, e.g. rental slot 7 selects size 2.
        for (int i = 5; i < 10; i++) {
            if (select == -1 && cellCounts[i] != 0) {
                select = i - 5;
                break;
            }
        }

        // The same loop enables or disables each size, selects the chosen one only if its own
        // available count is non-zero, and writes its label. For example, counts {0, 0, 4, 2, 0}
        // with last choice 0 and no rental cells select size 2 and enable sizes 2 and 3.
        for (int i = 0; i < 5; i++) {
            if (select == -1 && cellCounts[i] != 0) {
                // Select the first available compartment
                select = i;
            }
            if (cellCounts[i] != 0) {
                if (select == i) {
                    selectCell(select);
                }
                cellViews[i].setEnabled(true);
                cellViews[i].setBackgroundResource(R.drawable.selector_gekou_bg);
            } else {
                cellViews[i].setEnabled(false);
                cellViews[i].setBackgroundResource(R.drawable.gekou_not_enable);
            }
            // The default string is overwritten for every i from 0 to 4; the bracketed count is
            // appended below.
            String s = getString(R.string.pm_box_large1);//_大件
            switch (i) {
                case 0:
                    s = getString(R.string.pm_box_tiny1);//_超小件
                    break;
                case 1:
                    s = getString(R.string.pm_box_small1);//_小件
                    break;
                case 2:
                    s = getString(R.string.pm_box_middle1);//_中件
                    break;
                case 3:
                    s = getString(R.string.pm_box_large1);//_大件
                    break;
                case 4:
                    s = getString(R.string.l_p_sup_large1);//_超大件
                    break;
            }
            // The label is the size name followed by the count between the bracket strings.
            s += (getString(R.string.l_p_left_bracket) + cellCounts[i] + getString(R.string.l_p_right_bracket));
            cellCountViews[i].setText(s);

            // Prices don't depend on i, so each pass writes the same text: a price above 0.0 shows
            // as the double followed by the unit string, e.g. 2.0 shows "2.0" then the unit, and
            // 0.0 or less shows the free string.
            chaoDaNumText.setText((cellPrices[4] > 0.0) ? (cellPrices[4] + getString(R.string.l_p_free_unit)) : getString(R.string.l_p_free));
            chaoXiaoNumText.setText((cellPrices[0] > 0.0) ? (cellPrices[0] + getString(R.string.l_p_free_unit)) : getString(R.string.l_p_free));
            daNumText.setText((cellPrices[3] > 0.0) ? (cellPrices[3] + getString(R.string.l_p_free_unit)) : getString(R.string.l_p_free));
            zhongNumText.setText((cellPrices[2] > 0.0) ? (cellPrices[2] + getString(R.string.l_p_free_unit)) : getString(R.string.l_p_free));
            xiaoNumText.setText((cellPrices[1] > 0.0) ? (cellPrices[1] + getString(R.string.l_p_free_unit)) : getString(R.string.l_p_free));

            // Chooses between marginLayout and chaoDaLeaseLayout from slot 10; this runs inside
            // the loop with the same outcome on each pass.
            if (cellCounts[10] == 0) {
                marginLayout.setVisibility(View.VISIBLE);
                chaoDaLeaseLayout.setVisibility(View.GONE);
            } else {
                chaoDaLeaseLayout.setVisibility(View.VISIBLE);
                marginLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showStatus(boolean result, String message) {
        // The dialog is created on first use, as in onConnecting.
        if (promptDialog == null) {
            promptDialog = new NoticeDialog(context);
        }
        // Success starts a countdown of 10 whose timeout clears stored boxes, opens LoginActivity
        // and finishes this screen; failure shows the message with a preset countdown of 0.
        if (result)
            promptDialog.showCountdownWithBack(message, 10, new NoticeDialog.TimeoutListener() {
                @Override
                public void onTimeout() {
                    BoxFacade.clearBoxes(context);
                    ActivityNavigator.start(CreateOrderOneStepActivity.this, LoginActivity.class);
                    finish();
                }
            });
        else promptDialog.showCountdownPreset(message, 0);
    }

    @Override
    public void showUrl(String url) {
        // The presenter passes the company code through this method; getVersion returns it.
        expressCompanyCode = url;
    }

    @Override
    public void setProgress(int p2, int p3) {
        // Overwrites the two counts that refreshAccountInfo wrote on resume.
        pickupNumText.setText(String.valueOf(p2));
        partsNumText.setText(String.valueOf(p3));
    }

    @Override
    public void showKuaiDiList2(ArrayList<KuaiDiVO> kuaiDiVOArrayList) {
        showKuaidiDialog(kuaiDiVOArrayList);
    }

    @Override
    public void onResult(int resultCode, String message, String option) {
        // Company dialog callback: message is the display name and option the company code;
        // resultCode is not read. The code is stored for the current account through
        // ConfigFacade.saveConfig.
        kuaidiNameText.setText(message);
        expressCompanyCode = option;
        ConfigFacade.saveConfig(context, BaseApplication.getInstance().getAccount(), option);
    }

    @Override
    public void clearStatus() {
        // Updates only the balance, e.g. userFund 12345 shows as "12.345" between the balance and
        // currency strings; nothing changes when no user is stored.
        LoginUser loginUser = LoginPrefs.getLoginUser(context);
        if (loginUser != null) {
            accountBalanceText.setText(this.getString(R.string.l_p_balance)
                    + String.valueOf((double) loginUser.userFund / 1000) + getString(R.string.pm_currency));
        }
    }

    /**
     * Must run before bindListeners, which requests focus on orderNumberEdit and attaches a focus
     * listener to phoneEdit.
     */
    private void bindViews() {
        marginLayout = findViewById(R.id.fl_margin);
        chaoDaCellLayout = findViewById(R.id.rl_gekou_chaoda);
        daCellLayout = findViewById(R.id.rl_gekou_da);
        zhongCellLayout = findViewById(R.id.rl_gekou_zhong);
        xiaoCellLayout = findViewById(R.id.rl_gekou_xiao);
        chaoXiaoCellLayout = findViewById(R.id.rl_gekou_chaoxiao);

        chaoDaLeaseLayout = findViewById(R.id.ll_gekou_chaoda);
        // The returned view is not kept.
        findViewById(R.id.ll_gekou_chaoxiao);

        orderNumberEdit = findViewById(R.id.order_number_et);
        phoneEdit = findViewById(R.id.phone_et);

        kuaidiNameText = findViewById(R.id.tv_show_kuaidi);


        // Compartment price text
        chaoDaNumText = findViewById(R.id.tv_chaoda_num);
        daNumText = findViewById(R.id.tv_da_num);
        zhongNumText = findViewById(R.id.tv_zhong_num);
        xiaoNumText = findViewById(R.id.tv_xiao_num);


        // Compartment title text
        chaoDaLabel = findViewById(R.id.tv_chaoda);
        bigLabel = findViewById(R.id.tv_big);
        middleLabel = findViewById(R.id.tv_middle);
        smallLabel = findViewById(R.id.tv_small);
        chaoXiaoLabel = findViewById(R.id.tv_chaoxiao);
        chaoXiaoNumText = findViewById(R.id.tv_chaoxiao_num);


        // Compartment rental available text
        chaoDaLeaseNumText = findViewById(R.id.tv_lease_chaoda_last_num);
        daLeaseNumText = findViewById(R.id.tv_lease_da_last_num);
        zhongLeaseNumText = findViewById(R.id.tv_lease_zhong_last_num);
        xiaoLeaseNumText = findViewById(R.id.tv_lease_xiao_last_num);
        chaoXiaoLeaseNumText = findViewById(R.id.tv_lease_chaoxiao_last_num);

        accountNameText = findViewById(R.id.accountName);
        accountBalanceText = findViewById(R.id.accountBalance);

        operatorText = findViewById(R.id.tv_operator);
        companyText = findViewById(R.id.tv_company);
        pickupNumText = findViewById(R.id.tv_pickup_num);
        partsNumText = findViewById(R.id.tv_parts_num);
        couponImage = findViewById(R.id.img_support_coupon);
    }

    public void bindListeners() {
        // Set the listener of the numeric keyboard button
        NumKeyClickListener numKeyClickListener = new NumKeyClickListener();
        // One NumKeyClickListener instance serves all eleven key ids; the last id, the clear key,
        // also gets a long press below.
        for (int i = 0; i < keyboardButtonIds.length; i++) {
            findViewById(keyboardButtonIds[i]).setOnClickListener(numKeyClickListener);
        }
        // Long press to clear
        findViewById(keyboardButtonIds[keyboardButtonIds.length - 1]).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press empties whichever field has focus; returning true consumes the
                // press.
                View currentFocus = getWindow().getCurrentFocus();
                if (currentFocus instanceof EditText) {
                    ((EditText) currentFocus).setText("");
                }
                return true;
            }
        });

        // The parcel number field starts focused, so key input goes there until focus moves.
        orderNumberEdit.requestFocus();
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the phone field gains focus with a parcel number of more than 8 characters
                // and a phone that is not 11 characters, the presenter's showTitle gets the parcel
                // number; e.g. a 12-character number with an empty phone qualifies, while a filled
                // 11-character phone skips the call.
                if (hasFocus) {
                    String cartNumber = orderNumberEdit.getText().toString().trim();
                    String phone = phoneEdit.getText().toString().trim();
                    if (StringUtils.isNotEmpty(cartNumber) && cartNumber.length() > 8 && phone.length() != 11) {
                        getPresenter().showTitle(cartNumber);
                    }
                }
            }
        });
        // These clicks route to onClick, which switches on the view id.
        findViewById(R.id.ll_choice_kuaidi).setOnClickListener(this);
        findViewById(R.id.char_num_keyboard).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);


        findViewById(R.id.rl_gekou_chaoda).setOnClickListener(this);
        findViewById(R.id.rl_gekou_da).setOnClickListener(this);
        findViewById(R.id.rl_gekou_zhong).setOnClickListener(this);
        findViewById(R.id.rl_gekou_xiao).setOnClickListener(this);
        findViewById(R.id.rl_gekou_chaoxiao).setOnClickListener(this);

        findViewById(R.id.ll_pick_up).setOnClickListener(this);
        findViewById(R.id.ll_retained_parts).setOnClickListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    public void initIntentData() {
        // Current time
        long currentTime = System.currentTimeMillis();
        long baseTime = 1546584391000L;
        // If the device clock reads earlier than this fixed millisecond cutoff, a message is shown
        // and the method returns early, so no sound plays and no intent data is applied.
        if (currentTime < baseTime) {
            showMessage(0, getString(R.string.l_p_c_time_not));
            return;
        }

        // Voice prompt for delivery
        SoundPlayer.getInstance().playSound("hintsound/deliver.mp3");

        // Fields are cleared before the prefill, so a missing extra leaves them empty.
        orderNumberEdit.setText("");
        phoneEdit.setText("");

        // Intent data
        Intent intent = getIntent();
        if (intent != null) {
            String packageID = intent.getStringExtra("packageID");
            String shoujianrenPhone = intent.getStringExtra("rcvNumber");
            orderNumberEdit.setText("".equals(packageID) ? "" : packageID);
            phoneEdit.setText("".equals(shoujianrenPhone) ? "" : shoujianrenPhone);
            // With a prefilled phone, focus moves to the phone field and the cursor to its end;
            // this focus change also runs the phone focus listener.
            if (!"".equals(phoneEdit.getText().toString())) {
                phoneEdit.requestFocus();
                phoneEdit.setSelection(phoneEdit.getText().toString().length());
            }
        }
    }

    @Override
    protected int getCloseMode() {
        // Clears stored boxes through BoxFacade before returning 0.
        BoxFacade.clearBoxes(this);
        return 0;
    }

    /**
     * Refresh account information
     */
    public void refreshAccountInfo() {
        // Runs on every resume and does nothing if no user is stored. The account used for the
        // counts gets ",channel" appended when the channel is non-empty, as in getPendingCount.
        LoginUser loginUser = LoginPrefs.getLoginUser(context);
        if (loginUser != null) {
            // Login account
            operatorText.setText(getString(R.string.sdtname) + loginUser.userName);
            companyText.setText(getString(R.string.l_p_c_exp_company) + loginUser.userCompanyName);
            accountNameText.setText(this.getString(R.string.l_p_account) + loginUser.userAccount);
            accountBalanceText.setText(this.getString(R.string.l_p_balance)
                    + String.valueOf((double) loginUser.userFund / 1000) + getString(R.string.pm_currency));
            String userAccount = loginUser.userAccount;
            String otherCabinetNumber = BaseApplication.getInstance().getChannel();
            if (!"".equals(otherCabinetNumber)) {
                userAccount += ("," + otherCabinetNumber);
            }

            // Counts with a span of 24 * 60 * 60 = 86400 seconds and the current time in seconds,
            // together with the user type.
            int pickupNum = OrderFacade.countOrders(context, userAccount,
                    "", 24 * 60 * 60L, System.currentTimeMillis() / 1000, 1, LoginPrefs.getUserType(context));

            pickupNumText.setText(pickupNum + "");
            partsNumText.setText(getPendingCount() + "");
            String isSupportCouponPay = SettingsStore.getSetting(context, context.getString(R.string.support_coupon));
            // Exact, case-sensitive match on "true".
            if ("true".equals(isSupportCouponPay)) {
                couponImage.setImageResource(R.drawable.icon_support_coupon_available);
            } else couponImage.setImageResource(R.drawable.icon_support_coupon_unavailable);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so registration stays balanced across stop
        // and restart.
        EventBus.getDefault().register(this);

        // firstStart limits the door sweep to one run per activity instance; boxIndex is never
        // reset either.
        if (firstStart) {
            // Only check it for the first time
            updateServicePhones();
            firstStart = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Account info is refreshed on each return to the screen.
        refreshAccountInfo();
        getPresenter().onClear();
        getPresenter().showKuaiDiList();
        getPresenter().refreshKuaiDi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here means door and scan results posted while stopped are not received.
        EventBus.getDefault().unregister(this);
        getPresenter().showConfirm();
        // Prompt dialog
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        // Open the compartment dialog
        if (boxDialog != null && boxDialog.isShowing()) {
            boxDialog.dismiss();
        }
    }

    public void onScanResult(String result) {
        // Rejects null, anything under 6 characters, and any text containing "http"; the length
        // check runs before trimming.
        if (null == result || result.length() < 6 || result.contains("http")) {
            showMessage(2, getString(R.string.l_p_c_correct_scan));
        } else {
            result = result.trim();
            // The scan always goes into the parcel field. If the phone field already has focus its
            // listener will not fire again, so showTitle is called directly for results over 8
            // characters; otherwise moving focus to the phone field lets the listener make its own
            // check.
            orderNumberEdit.setText(result);
            if (getCurrentFocus() != null && getCurrentFocus().getId() == R.id.phone_et) {
                if (StringUtils.isNotEmpty(result) && result.length() > 8) {
                    getPresenter().showTitle(result);
                }
            } else {
                phoneEdit.requestFocus();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent codeEvent) {
        if (codeEvent != null) {
            // Only code 1000 with a non-empty payload is treated as a scan.
            if (codeEvent.getCode() == 1000 && !"".equals(codeEvent.getPayload())) {
                onScanResult(codeEvent.getPayload());
            }
        }
    }

    // Confirm delivery or open compartment event callback
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent boxResultEvent) {
        // Events are told apart by tag; a DeviceEvent with any other tag is ignored.
        if (boxResultEvent != null) {
            // Please send the successfully opened compartment parcel
            if ("CreateOrderOneStep".equals(boxResultEvent.getTag())) {
                String data = boxResultEvent.getResult();
                // Only type 0 is handled for this tag. The pending order id comes from the
                // presenter, and the opening dialog is dismissed before branching.
                if (boxResultEvent.getType() == 0) {
                    long preSendOrderId = getPresenter().getSelectedId();
                    onConnected();
                    // Result "0" proceeds with the box found by desk and box number; any other
                    // result shows the open-failed dialog, whose listener calls openCreateOrder
                    // with the box it reports.
                    if ("0".equals(data)) {
                        openCreateOrder(preSendOrderId,
                                BoxFacade.findBoxByPosition(context,
                                        boxResultEvent.getDeskNo(), boxResultEvent.getBoxNo()));
                    } else {
                        // Show the open-failed dialog
                        if (boxDialog == null) {
                            boxDialog = new DeliveryOpenFailedDialog(context);
                        }
                        boxDialog.showWithData(preSendOrderId, getDeviceNo(),
                                boxResultEvent.getDeskNo(), boxResultEvent.getBoxNo(),
                                new DeliveryOpenFailedDialog.OpenResultListener() {
                                    @Override
                                    public void onResult(long preSendOrderId, Box box) {
                                        openCreateOrder(preSendOrderId, box);
                                    }
                                });
                    }
                }
            } else if ("IsHasOpenBoxCheck".equals(boxResultEvent.getTag())) {
                // Execute loop query compartment door event
                String data = boxResultEvent.getResult();
                // Sweep replies are type 2. "-3" or "-2" skips to the next board, as does a reply
                // that splits into fewer than 30 elements.
                if (boxResultEvent.getType() == 2) {
                    if ("-3".equals(data) || "-2".equals(data)) {
                        // Board-side communication exception, continue to query the next compartment board/compartment communication exception
                        updateServicePhones();
                        return;
                    }
                    // Splitting on the empty pattern yields one element per character; cell i's
                    // door state is at index i - 1, and a "0" there stops the scan with an alert
                    // for that door.
                    String[] arr = data.toString().trim().split("");
                    if (arr.length < 30) {
                        // The state information of this lattice board is abnormal
                        updateServicePhones();
                        return;
                    }
                    // boxIndex is 1-based, so board n's config is deskConfigs[n - 1]; its box
                    // count must be 1–30 to be scanned, otherwise the sweep moves on.
                    if (boxIndex > 0 && boxIndex <= deskConfigs.size()) {
                        int gridNum = deskConfigs.get(boxIndex - 1).getBoxNum();
                        if (gridNum > 0 && gridNum <= 30) {
                            for (int i = 1; i <= gridNum; i++) {
                                // A "0" at position i stops the whole sweep with an alert naming
                                // the board and the box number BoxFacade.countBoxes gives for that
                                // board and cell; no later board is queried. E.g. board 2 with
                                // cell 5 reading "0" shows 2, the sub-cabinet text, that box
                                // number and the opened-door text.
                                if (arr[i - 1].equals("0")) {
                                    int boxNo = BoxFacade.countBoxes(context, boxIndex,i);
                                    showMessage(0, boxIndex
                                            + getString(R.string.m_sub_cabinet) + boxNo + getString(R.string.box_opened_alert));
                                    return;
                                }
                            }
                        }
                        // Continue to query the opening status of the next storage box device
                        updateServicePhones();
                    }
                }
            }
        }
    }

    // Query the door status of the next board
    public void updateServicePhones() {
        // Advances boxIndex before posting, so the first call asks about board 1. The request
        // carries tag "IsHasOpenBoxCheck" and type 2, matching what the DeviceEvent handler
        // checks, and replies without an open door call back here; once boxIndex passes the number
        // of configs nothing is posted and the sweep ends.
        boxIndex++;
        if (deskConfigs != null && boxIndex <= deskConfigs.size()) {
            EventBus.getDefault().post(new BoxCommandEvent(1000, "IsHasOpenBoxCheck", 2, boxIndex, 0));
        }
    }

    /**
     * Switch compartment
     *
     * @param select
     */
    public void selectCell(int select) {
        // Re-selecting the current size does nothing. The previous highlight is cleared first; an
        // index outside 0–4 returns after that, leaving no highlight while selectedCell keeps its
        // old value. The indices match cellViews: 0 extra-small, 1 small, 2 medium, 3 large, 4
        // extra-large.
        if (select == selectedCell) return;
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
        switch (select) {
            case 0:
                chaoXiaoCellLayout.setSelected(true);
                selectedView = chaoXiaoCellLayout;
                break;
            case 1:
                xiaoCellLayout.setSelected(true);
                selectedView = xiaoCellLayout;
                break;
            case 2:
                zhongCellLayout.setSelected(true);
                selectedView = zhongCellLayout;
                break;
            case 3:
                daCellLayout.setSelected(true);
                selectedView = daCellLayout;
                break;
            case 4:
                chaoDaCellLayout.setSelected(true);
                selectedView = chaoDaCellLayout;
                break;
            default:
                return;
        }
        selectedCell = select;
    }

    @Override
    public void onClick(View v) {
        // Size cells map to the same indices used by selectCell and drawChart. The default label
        // sits before two more cases, but case order does not change matching, so pickup and
        // retained-parts clicks still reach their own cases.
        switch (v.getId()) {
            case R.id.ll_choice_kuaidi:
                // Select kuaidi company
                showKuaiDiList2(getPresenter().getSelectedList());
                break;
            case R.id.char_num_keyboard:
                // Switch letter keyboard
                if (orderNumberEdit.hasFocus()) {
                    showKeyboard(v, orderNumberEdit);
                } else if (phoneEdit.hasFocus()) {
                    showKeyboard(v, phoneEdit);
                }
                break;
            case R.id.confirm:
                // Query
                getPresenter().onUnselectAll();
                break;
            case R.id.rl_gekou_da:
                // Select big box
                selectCell(3);
                break;
            case R.id.rl_gekou_chaoxiao:
                // Select super small size compartment
                selectCell(0);
                break;
            case R.id.rl_gekou_xiao:
                // Select the small size compartment
                selectCell(1);
                break;
            case R.id.rl_gekou_chaoda:
                // Select super large size compartment
                selectCell(4);
                break;
            case R.id.rl_gekou_zhong:
                // Select the medium size compartment
                selectCell(2);
                break;
            case R.id.backBtn:
                // Press the back button
                finishActivity();
                break;
            default:
                break;
            case R.id.ll_pick_up:
                // History type 2 comes from the pickup entry and type 4 from the retained-parts
                // entry; both leave this screen.
                openOrderHistory(2);
                // pickup_enter
                break;
            case R.id.ll_retained_parts:
                openOrderHistory(4);
                // partsInformation
                break;
        }
    }

    public void showKeyboard(View v, EditText editText) {
        // The popup is created once and reused. It is switched to layout 1 on every call but shown
        // only if it is not already showing, attached to the given field and placed at the bottom
        // of the clicked view's window.
        if (keyboardPopup == null) {
            keyboardPopup = new FormalKeyboardPopup(this);
        }
        keyboardPopup.switchLayout(1);
        if (!keyboardPopup.isShowing()) {
            keyboardPopup.attachTo(editText).showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    public void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the status monitor started in onCreate, then dismisses or releases each dialog and
        // drops the references. deskConfigs is cleared after onStop has already unregistered the
        // event handlers that read it.
        HardwareManager.getInstance().getStatusMonitor().stopMonitoring();
        if (kuaidiDialog != null && kuaidiDialog.isShowing()) {
            kuaidiDialog.dismiss();
        }
        kuaidiDialog = null;
        if (keyboardPopup != null) {
            keyboardPopup.release();
            keyboardPopup = null;
        }

        if (promptDialog != null) {
            promptDialog.releaseHandler();
            promptDialog = null;
        }
        if (deskConfigs != null) {
            deskConfigs.clear();
            deskConfigs = null;
        }
        if (cellViews != null) cellViews = null;
        if (cellCountViews != null) cellCountViews = null;
        if (boxDialog != null) {
            boxDialog.releaseHandler();
            boxDialog = null;
        }
    }

    /**
     * Select express company dialog box
     */
    public void showKuaidiDialog(ArrayList<KuaiDiVO> kuaidis) {
        // A new dialog and adapter are made on each call. The window is sized to two thirds of the
        // display width and half its height, e.g. 1080 × 1920 gives 720 × 960.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_front_kuaidi_company, null);
        GridView kuaidiGridView = rootView.findViewById(R.id.gv_kuaidi);
        Button cancel = rootView.findViewById(R.id.btn_cancel);

        kuaidiAdapter = new KuaiDiCompanyAdapter(context, 0, kuaidis, this);
        kuaidiGridView.setAdapter(kuaidiAdapter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses the dialog; tapping outside it or pressing back also cancels
                // it.
                kuaidiDialog.dismiss();
            }
        });
        kuaidiDialog = new AlertDialog.Builder(this).create();
        kuaidiDialog.setCancelable(true);
        kuaidiDialog.setCanceledOnTouchOutside(true);
        // Content view and size are set after show(), because AlertDialog installs its own layout
        // when first shown and would otherwise replace them.
        kuaidiDialog.show();
        kuaidiDialog.getWindow().setContentView(rootView);
        kuaidiDialog.getWindow().setLayout(width * 2 / 3, height * 1 / 2);
        // The adapter gets the dialog reference only once the dialog exists.
        kuaidiAdapter.setDialog(kuaidiDialog);
    }

    /**
     * Open the order creation page with the current input and the opened box
     *
     * @param preSendOrderId Pre-sent parcel order ID
     */
    public void openCreateOrder(long preSendOrderId, Box box) {
        // Hands the current input and the opened box to CreateOrderActivity under the same
        // "packageID" and "rcvNumber" keys that initIntentData reads, plus the company code, the
        // displayed company name and the pending order id, then finishes this screen.
        Intent intent = new Intent(context, CreateOrderActivity.class);
        intent.putExtra("packageID", getDeviceNo());
        intent.putExtra("rcvNumber", getDeviceName());
        intent.putExtra("expressCompany", getVersion());
        intent.putExtra("expressCompanyName", kuaidiNameText.getText().toString());
        intent.putExtra("preSendOrderId", preSendOrderId);
        intent.putExtra("box", box);

        startActivity(intent);
        finish();
    }

    /**
     * Jump to historical order page
     *
     * @param orderType
     */
    public void openOrderHistory(int orderType) {
        //Extra information
        Bundle data = new Bundle();
        // orderType arrives as 2 from the pickup entry and 4 from the retained-parts entry; this
        // screen finishes after starting the history page.
        data.putInt("type", orderType);

        /** Start jumping the order list page */
        ActivityNavigator.start(this,
                JDOrderHistoryActivity.class, data);

        /** End and jump to the order list page */
        finish();
    }
}
