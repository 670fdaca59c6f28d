/*
 * Shows collection-log records filtered by order number, recipient phone, deliverer ID, a date
 * range and a pick state, one page at a time. onCreate binds views and listeners, sets a default
 * range of the last 31 days and asks the presenter from createPresenter for a first refresh. The
 * view getters hand out the filters and currentPage, while showDetails and setTotalCount take the
 * rows and the page total back. A single popup DatePicker serves both date fields, and
 * startSelected records which bound a confirmation writes. onResume attaches a popup keyboard to
 * the three text inputs.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.adapter.CollectLogAdapter;
import com.example.diyi.contract.BoxListView;
import com.example.diyi.contract.CollectLogView;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.CollectLogPresenter;
import com.example.diyi.net.response.mail.CollectLogEntity;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;

import java.util.List;

public class BackEnd_CollectLog extends BaseAdminActivity<CollectLogView, BoxListView<CollectLogView>> implements
        CollectLogView, View.OnClickListener {

    private EditText orderNumInput;//快件号码输入框
    private EditText phoneNumInput;//收件人号码输入框
    private EditText delivererIdInput;//快递员ID

    private TextView startDateView;//开始日期输入框
    private TextView endDateView;//结束日期输入框
    private Button queryBtn;//查询按钮
    private View popupView;
    private PopupWindow datePopup;
    private Button dateConfBtn;//确定按钮
    private Button dateCancelBtn;//取消按钮
    private DatePicker datePicker;
    /**
     * Epoch milliseconds; endTime is the start of the day after the picked end day, so that day is
     * inside the range.
     */
    private long startTime;
    private long endTime;
    /**
     * True when the popup was opened from the start field; both the confirm button and an outside
     * tap use it to choose which bound to write.
     */
    private boolean startSelected = true;
    private CollectLogAdapter listAdapter;
    private ListView listView;

    private TextView pageInfoView;
    private Button firstPageBtn;
    private Button prePageBtn;
    private Button nextPageBtn;
    private Button lastPageBtn;

    private Button backBtn;

    private Spinner stateSpinner;
    private FormalKeyboardPopup keyboardHelper;
    /**
     * Maps spinner position to the code getStatus returns: position 0 gives 2 and position 4 gives
     * 23, so the spinner must list no more than five items.
     */
    private int[] pickStates = {
            2, 3, 24, 26, 23
    };

    /**
     * Set only by setTotalCount; it stays 0 until a result arrives, and while it is 0 the first
     * and last buttons do nothing.
     */
    private int totalPages = 0;
    /**
     * One-based, and changed before each refreshList so the page requested matches the label.
     */
    private int currentPage = 1;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void bindClickListeners() {
        queryBtn.setOnClickListener(this);
        dateConfBtn.setOnClickListener(this);
        dateCancelBtn.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        firstPageBtn.setOnClickListener(this);
        prePageBtn.setOnClickListener(this);
        nextPageBtn.setOnClickListener(this);
        lastPageBtn.setOnClickListener(this);

        backBtn.setOnClickListener(this);
    }

    private void initViews() {
        orderNumInput = (EditText) findViewById(R.id.orderNum);
        phoneNumInput = (EditText) findViewById(R.id.phoneNum);//收件人手机号码输入框
        delivererIdInput = (EditText) findViewById(R.id.delivererId);

        startDateView = (TextView) findViewById(R.id.startDate);
        endDateView = (TextView) findViewById(R.id.endDate);
        queryBtn = (Button) findViewById(R.id.query);

        popupView = View.inflate(this, R.layout.popup_datepicker, null);
        // The popup is a fixed 250 x 180 pixels.
        datePopup = new PopupWindow(popupView, 250, 180);

        dateConfBtn = (Button) popupView.findViewById(R.id.dateConf);
        dateCancelBtn = (Button) popupView.findViewById(R.id.dateCancel);
        datePicker = (DatePicker) popupView.findViewById(R.id.datePicker1);

        listView = (ListView) findViewById(R.id.listView1);

        pageInfoView = (TextView) findViewById(R.id.infoPage);
        firstPageBtn = (Button) findViewById(R.id.firstPage);
        prePageBtn = (Button) findViewById(R.id.prePage);
        nextPageBtn = (Button) findViewById(R.id.nextPage);
        lastPageBtn = (Button) findViewById(R.id.lastPage);

        backBtn = (Button) findViewById(R.id.back_btn);

        stateSpinner = (Spinner) findViewById(R.id.spin_pickstate);
        // Starts on position 0, whose status code is 2.
        stateSpinner.setSelection(0);
    }

    @Override
    public BoxListView<CollectLogView> createPresenter() {
        return new CollectLogPresenter(context);
    }

    private void initDates() {
        endTime = System.currentTimeMillis();
        // Casting to long before multiplying by 31 matters: 86,400,000 ms x 31 = 2,678,400,000,
        // which is above the int maximum of 2,147,483,647.
        startTime = endTime - (long) (24 * 3600 * 1000) * 31;
    }

    // 判断触摸点是否在日期选择器区域之外
    public boolean isTouchOutsideDatePicker(MotionEvent event) {
        int pos[] = {0, 0};

        datePicker.getLocationInWindow(pos);
        int w = pos[0];
        int h = pos[1];

        int bottom = h + datePicker.getHeight();
        int right = w + datePicker.getWidth();

        if (event.getX() > w
                && event.getX() < right
                && event.getY() > h
                && event.getY() < bottom) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query:
                // A new query always starts from page 1.
                currentPage = 1;
                getPresenter().refreshList();

                break;
            case R.id.dateConf:
                // DatePicker months are 0-based, so a picker month of 0 appears as 1 in the label.
                String currentDate = datePicker.getYear() + "/"
                        + (datePicker.getMonth() + 1) + "/"
                        + datePicker.getDayOfMonth();
                if (startSelected) {
                    startTime = DateUtil.toMillis(datePicker);
                    startDateView.setText(currentDate);
                } else {
                    // The end is the start of the next day, so the picked day is included.
                    endTime = DateUtil.toMillis(datePicker) + 24 * 3600 * 1000;
                    endDateView.setText(currentDate);
                }
                datePopup.dismiss();
                break;
            case R.id.dateCancel:
                datePopup.dismiss();
                break;
            case R.id.startDate:
                if (datePopup.isShowing()) {
                    datePopup.dismiss();
                } else {
                    // Opening from the start field sets startSelected; tapping a date field while
                    // the popup shows only closes it and leaves both bounds unchanged.
                    datePopup.showAsDropDown(startDateView);
                    startSelected = true;
                }
                break;
            case R.id.endDate:
                if (datePopup.isShowing()) {
                    datePopup.dismiss();
                } else {
                    datePopup.showAsDropDown(endDateView);
                    startSelected = false;
                }
                break;
            case R.id.back_btn: {
                finish();
            }
            break;
            case R.id.firstPage:// 首页
            {
                // With no results yet, first and last page return without a message.
                if (totalPages <= 0)
                    return;

                currentPage = 1;
                getPresenter().refreshList();
            }
            break;
            case R.id.prePage:// 上一页
            {
                if (currentPage <= 1) {
                    showMessageDialog(0, getString(R.string.first_page));
                    return;
                }
                currentPage -= 1;
                getPresenter().refreshList();
            }
            break;
            case R.id.nextPage:// 下一页
            {
                // With totalPages 0, page 1 is already >= 0, so next page shows the end-page
                // message.
                if (currentPage >= totalPages) {
                    showMessageDialog(0, getString(R.string.end_page));
                    return;
                }
                currentPage += 1;
                getPresenter().refreshList();
            }
            break;
            case R.id.lastPage:// 最后页
            {
                if (totalPages <= 0)
                    return;

                currentPage = totalPages;
                getPresenter().refreshList();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        setContentView(R.layout.layout_back_end_collect_log);

        // Views must exist before bindClickListeners attaches listeners, and the dates must be set
        // before the first refreshList.
        initViews();
        bindClickListeners();
        initDates();

        getPresenter().refreshList();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // keyboardHelper is created lazily in updateServicePhones, so it can still be null here.
        if (keyboardHelper != null)
            keyboardHelper.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateServicePhones();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A press outside the picker while the popup shows commits the picked date exactly as the
     * confirm button does, instead of discarding it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutsideDatePicker(event)) {
                if (datePopup.isShowing()) {
                    String currentDate = datePicker.getYear() + "/"
                            + (datePicker.getMonth() + 1) + "/"
                            + datePicker.getDayOfMonth();
                    long date = DateUtil.toMillis(datePicker);
                    if (startSelected) {
                        startTime = date;
                        startDateView.setText(currentDate);
                    } else {
                        endTime = date + 24 * 3600 * 1000;
                        endDateView.setText(currentDate);
                    }
                    datePopup.dismiss();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void showDetails(List<CollectLogEntity.DetailsBean> items) {
        // A new adapter is built for each result list and replaces the previous one.
        listAdapter = new CollectLogAdapter(context, items);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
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
    public String getPhone() {
        return phoneNumInput.getText().toString().trim();
    }

    @Override
    public String getCourierPhone() {
        // Returns the trimmed deliverer-ID field.
        return delivererIdInput.getText().toString().trim();
    }

    @Override
    public int getStatus() {
        return pickStates[stateSpinner.getSelectedItemPosition()];
    }

    @Override
    public int getPageIndex() {
        return currentPage;
    }

    @Override
    public void setTotalCount(int total) {
        // The value is stored as the page count; currentPage 2 with a total of 5 shows "2/5", and
        // any total of 0 or less shows "0/0".
        totalPages = total;
        if (totalPages <= 0) {
            pageInfoView.setText("0/0");
        } else {
            pageInfoView.setText(currentPage + "/" + total);

        }
    }

    @Override
    public String getExpressNumber() {
        return orderNumInput.getText().toString().trim();
    }

    // 为输入框绑定弹出键盘
    public void updateServicePhones() {
        if (keyboardHelper == null) {
            keyboardHelper = new FormalKeyboardPopup(this);
        }
        ShowPopupClickListener clickListener = new ShowPopupClickListener(this, keyboardHelper);
        ShowPopupFocusListener focusListener = new ShowPopupFocusListener(this, keyboardHelper);

        orderNumInput.setOnClickListener(clickListener);                //订单号
        phoneNumInput.setOnClickListener(clickListener);                //收件人手机号码
        delivererIdInput.setOnClickListener(clickListener);             //快递员ID

        orderNumInput.setOnFocusChangeListener(focusListener);
        phoneNumInput.setOnFocusChangeListener(focusListener);
        delivererIdInput.setOnFocusChangeListener(focusListener);

    }
}
