/*
 * A screen that lists delivered orders filtered by a status tab, a date range and an order-number
 * keyword, with first, previous, next and last page buttons. The activity is the view for the
 * presenter from createPresenter. It hands query parameters out through its getters
 * (getReceiveCode, getStartTime, getEndTime, getPageNo, getKeyword) and takes results back through
 * showRange, showCount and showCheck. The requesting flag is set here when a tab is switched and
 * overwritten by showCheck. While it is true, tab, paging and resend clicks are ignored. onCreate
 * sets the default start time and finds the views before it binds listeners or touches the
 * presenter.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.activity.FrontEnd_DelivererManagementActivity;
import com.example.diyi.contract.ListViewModel;
import com.example.diyi.contract.ReceiveView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.ReturnOrderPresenter;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;
import com.example.diyi.view.dialog.DateChooseDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.example.diyi.event.DeviceEvent;

/**
 * 快件投递历史
 */

public class OrderHistoryActivity extends BaseTimeClockActivity<ReceiveView, ListViewModel<ReceiveView>> implements ReceiveView,
        View.OnClickListener, DateChooseDialog.OnDateSetListener{

    private ListView listView;
    private TextView totalQueryView;
    private Button rejectButton,resentButton;
    private TextView prePageView,nextPageView,pageNumView,firstPageView, lastPageView;
    private LinearLayout allLayout;
    private LinearLayout deliveryLayout;
    private LinearLayout finishLayout;
    private LinearLayout rejectLayout;
    private LinearLayout messageErrorLayout;
    private RelativeLayout chooseDateLayout;
    private TextView startDateView;
    private TextView endDateView;
    /**
     * Seconds; 0 means no end date was chosen, and getEndTime then substitutes the current time.
     */
    private long queryEndTime = 0;

    /**
     * The tab that is currently highlighted; it starts as deliveryLayout, and each tab click
     * deselects it before selecting the new one, so only one tab looks selected at a time.
     */
    private LinearLayout selectedLayout;
    /**
     * Lower bound of the query in seconds; onCreate sets it to 93 days before now, and
     * setDateRange replaces it.
     */
    private long queryStartTime;
    /**
     * Status code of the selected tab (0 all, 1 waiting for pickup, 2 finished, 3 with complaint,
     * 4 SMS send error); it starts at 1 to match the delivery tab that initViews selects, and
     * getPageNo returns it.
     */
    private int queryStatus = 1;

    /**
     * Shown by a click on the date row; it is built with this activity as its OnDateSetListener.
     */
    private DateChooseDialog datePickerDialog;
    private EditText orderNumberEdit;
    private Button queryButton,exitButton;
    private String userId;
    /**
     * Created lazily by updateServicePhones and released in onDestroy.
     */
    private FormalKeyboardPopup keyboardHelper;
    /**
     * True while a query is in flight; tab clicks set it before calling the presenter, and
     * showCheck overwrites it with the presenter's state.
     */
    private boolean requesting;

    /**
     * Left empty; view lookup is done by the no-argument initViews, which onCreate calls after
     * setContentView.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    /**
     * Must run after setContentView, or findViewById finds nothing and the later listener binding
     * fails. It leaves the delivery tab selected with both action buttons visible, which matches
     * the initial queryStatus of 1.
     */
    private void initViews() {
        datePickerDialog = new DateChooseDialog(context, this);
        queryButton = (Button) findViewById(R.id.query_btn);
        exitButton = (Button) findViewById(R.id.exit_btn);

        orderNumberEdit = (EditText) findViewById(R.id.order_number_et);
        listView = (ListView) findViewById(R.id.tab_list);
        totalQueryView = (TextView) findViewById(R.id.total_query_num);
        rejectButton =   findViewById(R.id.reject_item);
        resentButton =   findViewById(R.id.resent_msm);
        prePageView =   findViewById(R.id.prePage);
        nextPageView =  findViewById(R.id.nextPage);
        pageNumView =    findViewById(R.id.tv_page_num);
        firstPageView = findViewById(R.id.firstPage);
        lastPageView =  findViewById(R.id.lastPage);
        allLayout = findViewById(R.id.ll_all);
        deliveryLayout = findViewById(R.id.ll_delivery);deliveryLayout.setSelected(true);
        selectedLayout = deliveryLayout;
        rejectButton.setVisibility(View.VISIBLE); resentButton.setVisibility(View.VISIBLE);
        finishLayout = findViewById(R.id.ll_finish);
        rejectLayout = findViewById(R.id.ll_has_reject);
        messageErrorLayout = findViewById(R.id.ll_message_error);
        chooseDateLayout = findViewById(R.id.rl_choose_date);
        startDateView = findViewById(R.id.start_date);
        endDateView = findViewById(R.id.end_date);

        // Read once here; getReceiveCode returns this cached value.
        userId = BaseApplication.getInstance().getAccount();
    }

    /**
     * Routes every button, page link and tab to onClick; the fields must already be filled by
     * initViews.
     */
    private void bindListeners() {
        resentButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        firstPageView.setOnClickListener(this);
        lastPageView .setOnClickListener(this);
        prePageView.setOnClickListener(this);
        nextPageView.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        allLayout.setOnClickListener(this);
        deliveryLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        rejectLayout.setOnClickListener(this);
        messageErrorLayout.setOnClickListener(this);
        chooseDateLayout.setOnClickListener(this);
    }

    @Override
    public String getReceiveCode() {
        return userId;
    }

    @Override
    public void showRange(int curPage, int maxPage) {
        // For example, page 2 of 5 is shown as "2/5".
        pageNumView.setText(curPage + "/" + maxPage);
    }

    @Override
    public void showCheck(boolean isChecking) {
        requesting = isChecking;
    }

    @Override
    public void showCount(int count) {
        // The count is appended to the localized prefix text.
        totalQueryView.setText(getString(R.string.query_count) + count);
    }

    /**
     * Because the clock is read on every call while no end date is set, an open-ended range
     * reaches up to the moment of each query, not to when the screen opened.
     */
    @Override
    public long getEndTime() {
        // Returns queryEndTime in seconds, or the current time in seconds while no end date is
        // set. The result is the upper bound.
        return queryEndTime == 0 ? System.currentTimeMillis() / 1000 : queryEndTime;
    }

    @Override
    public long getStartTime() {
        return queryStartTime;
    }

    @Override
    public int getPageNo() {
        // Returns the selected tab's status code from queryStatus (0 to 4), not a page index.
        return queryStatus;
    }

    @Override
    public String getKeyword() {
        // Trimmed, so a field holding only spaces yields an empty keyword.
        return orderNumberEdit.getText().toString().trim();
    }

    /**
     * Every tab case follows the same order: return if that tab is already selected or a query is
     * running, set requesting, move the selection, set queryStatus, adjust the action buttons,
     * then call the presenter. Because the status changes before the presenter call, any getter
     * read during that call already sees the new tab.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.query_btn:
                // Not guarded by requesting and changes no filter; it re-runs the current tab with
                // whatever keyword and dates are set.
                getPresenter().hideFooter();
                break;
            case R.id.exit_btn: //返回
                startActivity(new Intent(this,FrontEnd_DelivererManagementActivity.class));
                finish();
                break;
            case R.id.ll_all: //全部快件
                if (selectedLayout == allLayout || requesting) {
                    return;
                }
                requesting = true;
                selectedLayout.setSelected(false);
                allLayout.setSelected(true);
                selectedLayout = allLayout;
                queryStatus = 0;
                // In the all-orders tab both the complaint and the resend buttons are hidden.
                rejectButton.setVisibility(View.INVISIBLE);resentButton.setVisibility(View.INVISIBLE);
                getPresenter().hideFooter();
                break;
            case R.id.ll_delivery: //待取快件
                if (selectedLayout == deliveryLayout || requesting) {
                    return;
                }
                requesting = true;
                selectedLayout.setSelected(false);
                deliveryLayout.setSelected(true);
                selectedLayout = deliveryLayout;
                queryStatus = 1;
                rejectButton.setVisibility(View.VISIBLE); resentButton.setVisibility(View.VISIBLE);
                getPresenter().hideFooter();
                break;
            case R.id.ll_finish: //已完成快件
                if (selectedLayout == finishLayout || requesting) {
                    return;
                }
                requesting = true;
                selectedLayout.setSelected(false);
                finishLayout.setSelected(true);
                selectedLayout = finishLayout;
                queryStatus = 2;
                rejectButton.setVisibility(View.INVISIBLE);resentButton.setVisibility(View.INVISIBLE);
                getPresenter().hideFooter();
                break;
            case R.id.ll_has_reject: //有投诉的快件
                if (selectedLayout == rejectLayout || requesting) {
                    return;
                }
                requesting = true;
                selectedLayout.setSelected(false);
                rejectLayout.setSelected(true);
                selectedLayout = rejectLayout;
                queryStatus = 3;
                rejectButton.setVisibility(View.INVISIBLE);resentButton.setVisibility(View.INVISIBLE);
                getPresenter().hideFooter();
                break;
            case R.id.ll_message_error: //短信发送错误的快件
                if (selectedLayout == messageErrorLayout || requesting) {
                    return;
                }
                requesting = true;
                selectedLayout.setSelected(false);
                messageErrorLayout.setSelected(true);
                selectedLayout = messageErrorLayout;
                queryStatus = 4;
                // In the SMS-error tab only the resend button stays visible.
                rejectButton.setVisibility(View.INVISIBLE);resentButton.setVisibility(View.VISIBLE);
                getPresenter().hideFooter();
                break;
            case R.id.firstPage: //首页
                // Each paging click is dropped while a query is running.
                if (requesting) {
                    return;
                }
                getPresenter().showLoadingMore();
                break;
            case R.id.prePage: //上一页
                if (requesting) {
                    return;
                }
                getPresenter().showRefresh();
                break;
            case R.id.nextPage: //下一页
                if (requesting) {
                    return;
                }
                getPresenter().showLoadMore();
                break;
            case R.id.lastPage: //尾页
                if (requesting) {
                    return;
                }
                getPresenter().onLoadFinish();
                break;
            case R.id.resent_msm: //重新发送短信
                if (requesting) {
                    return;
                }
                getPresenter().onLoadEnd();
                break;
            case R.id.reject_item: //投诉通知
                // Unlike the other actions, this one is not blocked by requesting.
                getPresenter().scrollToTop();
                break;
            case R.id.rl_choose_date:
                datePickerDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_deliverer_1_manage_center);
        // Registered here and unregistered in onDestroy; onEvent receives DeviceEvent on the main
        // thread.
        EventBus.getDefault().register(this);
        // 93 days is 93 × 86,400,000 = 8,035,200,000 ms. That is beyond the int range, so the 93L
        // forces long arithmetic; dividing by 1000 gives seconds.
        queryStartTime = (System.currentTimeMillis() - 93L * 24 * 60 * 60 * 1000) / 1000;
        initViews();
        bindListeners();
        updateServicePhones();
        // The list view is bound to the presenter before the first presenter call on the next
        // line.
        getPresenter().bindListView(listView);
        getPresenter().hideFooter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent deviceEvent) {
        getPresenter().onEventBus(deviceEvent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, which turns the same presenter flag off while the screen is not
        // visible.
        getPresenter().setRefreshing(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getPresenter().setRefreshing(false);
    }

    @Override
    protected int getCloseMode() {
        // Clears the boxes through BoxFacade on every call, then reports close mode 0.
        BoxFacade.clearBoxes(this);
        return 0;
    }

    /**
     * Attaches the on-screen keyboard popup to the order-number field for both clicks and focus
     * changes; the existing helper is reused, so calling this again does not create a second
     * popup.
     */
    public void updateServicePhones() {
        if (keyboardHelper == null) {
            keyboardHelper = new FormalKeyboardPopup(this);
        }
        ShowPopupClickListener clickListener = new ShowPopupClickListener(this, keyboardHelper);
        ShowPopupFocusListener focusListener = new ShowPopupFocusListener(this, keyboardHelper);
        orderNumberEdit.setOnClickListener(clickListener);
        orderNumberEdit.setOnFocusChangeListener(focusListener);
    }

    /**
     * Dates are parsed to milliseconds and stored in seconds. An empty end date sets queryEndTime
     * to 0, so getEndTime falls back to the current time, and the end label keeps whatever text it
     * showed before.
     */
    @Override
    public void setDateRange(String startDate, String endDate) {
        final long startMillis = DateUtil.parseDate(startDate);
        startDateView.setText(startDate);
        queryStartTime = startMillis / 1000;

        if (!TextUtils.isEmpty(endDate)) {
            final long endMillis = DateUtil.parseDate(endDate);
            endDateView.setText(endDate);
            queryEndTime = endMillis / 1000;
        } else {
            queryEndTime = 0;
        }
    }

    @Override
    public ListViewModel<ReceiveView> createPresenter() {
        // Supplies the presenter that this activity serves as view for.
        return new ReturnOrderPresenter(context);
    }
}
