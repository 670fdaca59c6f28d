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
import com.example.diyi.contract.BoxListPresenter;
import com.example.diyi.contract.CabinetStatusView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.OrderBackPresenter;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;
import com.example.diyi.view.dialog.DateChooseDialog;

import java.util.Calendar;

import com.example.diyi.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理页面
 */
public class JDOrderHistoryActivity extends BaseTimeClockActivity<CabinetStatusView, BoxListPresenter<CabinetStatusView>>
        implements CabinetStatusView, View.OnClickListener, DateChooseDialog.OnDateSetListener {

    private Button searchButton;
    private Button exitButton;
    private Button queryButton;
    private EditText orderNumberEdit;
    private ListView orderListView;
    private TextView totalQueryView;

    // 订单类型布局
    private LinearLayout allLayout;
    private LinearLayout deliveryLayout;
    private LinearLayout retainedPartsLayout;

    private RelativeLayout chooseDateLayout;
    private TextView startDateView;
    private TextView endDateView;

    private int deliveryType = 2;
    private long startTime;
    private long endTime = 0;

    private Button rejectButton;
    private Button resendButton;

    private FormalKeyboardPopup keyboardHelper;
    private LinearLayout selectedLayout;

    private TextView prePageView;
    private TextView nextPageView;
    private TextView pageNumView;
    private TextView firstPageView;
    private TextView lastPageView;

    private int currentPage = 1;
    private int pageCount = 1;

    private void findViews() {
        dateDialog = new DateChooseDialog(context, this);
        searchButton = findViewById(R.id.query_btn);
        exitButton = findViewById(R.id.exit_btn);
        queryButton = findViewById(R.id.btn_query);
        orderNumberEdit = findViewById(R.id.order_number_et);
        orderListView = findViewById(R.id.tab_list);
        totalQueryView = findViewById(R.id.total_query_num);
        rejectButton = findViewById(R.id.reject_item);
        resendButton = findViewById(R.id.resent_msm);

        prePageView = findViewById(R.id.prePage);
        nextPageView = findViewById(R.id.nextPage);
        pageNumView = findViewById(R.id.tv_page_num);
        firstPageView = findViewById(R.id.firstPage);
        lastPageView = findViewById(R.id.lastPage);
        LinearLayout pageNumLayout = findViewById(R.id.ll_page_num);

        allLayout = findViewById(R.id.ll_all);
        deliveryLayout = findViewById(R.id.ll_delivery);
        rejectButton.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.VISIBLE);
        retainedPartsLayout = findViewById(R.id.ll_retained_parts);

        chooseDateLayout = findViewById(R.id.rl_choose_date);
        startDateView = findViewById(R.id.start_date);
        endDateView = findViewById(R.id.end_date);

        BaseApplication.getInstance().getAccount();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_deliverer_jd_manage_center);
        EventBus.getDefault().register(this);
        findViews();
        startTime = System.currentTimeMillis() - 10 * 24 * 60 * 60 * 1000L;
        startDateView.setText(DateUtil.formatTime(startTime).split(" ")[0]);
        endTime = System.currentTimeMillis();
        endDateView.setText(DateUtil.formatTime(System.currentTimeMillis()).split(" ")[0]);
        setClickListeners();
        updateServicePhones();
        initDeliveryType();
        getPresenter().bindListView(orderListView);
        getPresenter().refreshList();

        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;
        curDay = c.get(Calendar.DAY_OF_MONTH);

        c.setTimeInMillis(System.currentTimeMillis() - 90 * 24 * 60 * 60 * 1000L);
        prevYear = c.get(Calendar.YEAR);
        prevMonth = c.get(Calendar.MONTH) + 1;
        prevDay = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getPresenter().setRefreshing(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getPresenter().setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
    }

    private void setClickListeners() {
        resendButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        firstPageView.setOnClickListener(this);
        lastPageView.setOnClickListener(this);
        prePageView.setOnClickListener(this);
        nextPageView.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        allLayout.setOnClickListener(this);
        deliveryLayout.setOnClickListener(this);
        retainedPartsLayout.setOnClickListener(this);
        chooseDateLayout.setOnClickListener(this);
    }

    private void initDeliveryType() {
        Intent intent = getIntent();
        if (intent != null) {
            int type = intent.getIntExtra("type", 2);
            if (type == 4) {
                retainedPartsLayout.setSelected(true);
                selectedLayout = retainedPartsLayout;
                deliveryType = 4;
            } else {
                deliveryLayout.setSelected(true);
                selectedLayout = deliveryLayout;
                deliveryType = 2;
            }
        }
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public int getDeliveryType() {
        return deliveryType;
    }

    @Override
    public String getExpressNumber() {
        return orderNumberEdit.getText().toString().trim();
    }

    @Override
    public BoxListPresenter<CabinetStatusView> createPresenter() {
        return new OrderBackPresenter(context);
    }

    @Override
    public int getPageIndex() {
        return currentPage;
    }

    @Override
    protected int getCloseMode() {
        BoxFacade.clearBoxes(this);
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && data != null) {
            int value = data.getExtras().getInt("result");
            String id = data.getExtras().getString("packageId", "");
            if (value == 0) {
                getPresenter().filterList(id);
            } else {
                getPresenter().onListEnd();
            }
        }
    }

    @Override
    public void updateOrder(long preSendOrderId, String packageId, String phone, int boxNumber) {
        Intent intent = new Intent(context, TakeBackFailedDialog.class);
        intent.putExtra("backType", 0);
        intent.putExtra("preSendOrderId", preSendOrderId);
        intent.putExtra("orderId", packageId);
        intent.putExtra("rcvNumber", phone);
        intent.putExtra("boxNo", boxNumber);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.firstPage:
                if (currentPage == 1) {
                    return;
                }
                currentPage = 1;
                getPresenter().refreshList();
                break;
            case R.id.lastPage:
                if (currentPage == pageCount) {
                    return;
                }
                currentPage = pageCount;
                getPresenter().refreshList();
                break;
            case R.id.nextPage:
                if (currentPage >= pageCount) {
                    return;
                }
                currentPage++;
                getPresenter().refreshList();
                break;
            case R.id.prePage:
                if (currentPage <= 1) {
                    return;
                }
                currentPage--;
                getPresenter().refreshList();
                break;
            case R.id.exit_btn:
                startActivity(new Intent(this, CreateOrderOneStepActivity.class));
                finish(); // 结束此页面
                break;
            case R.id.btn_query:
            case R.id.query_btn:
                currentPage = 1;
                getPresenter().refreshList();
                break;
            case R.id.ll_all:
                if (selectedLayout == allLayout) {
                    return;
                }

                selectedLayout.setSelected(false);
                allLayout.setSelected(true);
                selectedLayout = allLayout;
                deliveryType = 1;
                rejectButton.setVisibility(View.INVISIBLE);
                resendButton.setVisibility(View.INVISIBLE);
                getPresenter().refreshList();
                break;
            case R.id.ll_delivery:
                if (selectedLayout == deliveryLayout) {
                    return;
                }

                selectedLayout.setSelected(false);
                deliveryLayout.setSelected(true);
                selectedLayout = deliveryLayout;
                deliveryType = 2;
                rejectButton.setVisibility(View.VISIBLE);
                resendButton.setVisibility(View.VISIBLE);
                getPresenter().refreshList();
                break;
            case R.id.ll_retained_parts:
                if (selectedLayout == retainedPartsLayout) {
                    return;
                }

                selectedLayout.setSelected(false);
                retainedPartsLayout.setSelected(true);
                selectedLayout = retainedPartsLayout;
                deliveryType = 4;
                rejectButton.setVisibility(View.VISIBLE);
                resendButton.setVisibility(View.VISIBLE);
                getPresenter().refreshList();
                break;
            case R.id.reject_item:
                getPresenter().loadMore();
                break;
            case R.id.resent_msm:
                getPresenter().resetList();
                break;

            case R.id.rl_choose_date:
                dateDialog.show();
                dateDialog.setDateBounds(prevYear, prevMonth, prevDay, curYear, curMonth, curDay);
                break;
            default:
                break;
        }
    }

    public void updateServicePhones() {
        if (keyboardHelper == null) {
            keyboardHelper = new FormalKeyboardPopup(this);
        }
        ShowPopupClickListener clickListener = new ShowPopupClickListener(this, keyboardHelper);
        ShowPopupFocusListener focusListener = new ShowPopupFocusListener(this, keyboardHelper);

        orderNumberEdit.setOnClickListener(clickListener);
        orderNumberEdit.setOnFocusChangeListener(focusListener);
    }

    @Override
    public void updateBoxState(int totalNumber, int currentPage, int pageNum) {
        this.currentPage = currentPage;
        pageCount = pageNum;
        totalQueryView.setText(getString(R.string.query_count) + totalNumber);
        pageNumView.setText(pageNum == 0 ? "0/0" : currentPage + "/" + pageNum);
    }

    @Override
    public void setDateRange(String endTime, String startTime) {
        long start;
        long end;
        String startDate;
        String endDate;
        start = DateUtil.parseDate(endTime);
        startDate = endTime;
        startDateView.setText(startDate);
        this.startTime = start;
        if (!TextUtils.isEmpty(startTime)) {
            endTime = startTime;
        }

        end = DateUtil.parseDate(endTime);
        endDate = endTime;
        endDateView.setText(endDate);
        this.endTime = end;
        setTimeout(80);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        getPresenter().bindAdapter(event);
    }

    private int curYear;
    private int curMonth;
    private int curDay;

    private DateChooseDialog dateDialog;

    private int prevYear;
    private int prevMonth;
    private int prevDay;
}
