/*
 * Queries the operation log by module and time range and pages through the results. initData sets
 * up the spinner, the date popup and the buttons, then loads the last 31 days. loadLogs reads the
 * spinner and the startTime and endTime fields, asks LogFacade for the row count and one page, and
 * updates the page label and the list. The buttons change currentPage or the range and call
 * loadLogs again. totalPages from the last load bounds the paging.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.adapter.OperationLogAdapter;
import com.example.diyi.dao.LogDao;
import com.example.diyi.data.LogFacade;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.DateUtil;

/**
 * Operation log (e_operatelog and its finished copy): module filter, date range and pages of
 * LogDao.PAGE_SIZE rows, newest first.
 */
public class BackEnd_OperationLogActivity extends BaseAdminActivity implements View.OnClickListener {

    private Spinner moduleSpinner;
    private TextView startDateView;
    private TextView endDateView;
    private TextView pageInfoView;
    private ListView listView;
    private PopupWindow datePopup;
    private DatePicker datePicker;
    /**
     * Tells the shared popup's confirm button which end of the range to set.
     */
    private boolean selectingStart = true;
    /**
     * Both bounds are kept in milliseconds and sent to LogFacade in seconds.
     */
    private long startTime;
    private long endTime;
    private int currentPage = 1;
    private int totalPages = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_back_end_operation_log;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        moduleSpinner = (Spinner) findViewById(R.id.spin_module);
        startDateView = (TextView) findViewById(R.id.startDate);
        endDateView = (TextView) findViewById(R.id.endDate);
        pageInfoView = (TextView) findViewById(R.id.infoPage);
        listView = (ListView) findViewById(R.id.listView1);
        View popupView = View.inflate(this, R.layout.popup_datepicker, null);
        // A single popup, 250 by 180, serves both date fields.
        datePopup = new PopupWindow(popupView, 250, 180);
        datePicker = (DatePicker) popupView.findViewById(R.id.datePicker1);
        popupView.findViewById(R.id.dateConf).setOnClickListener(this);
        popupView.findViewById(R.id.dateCancel).setOnClickListener(this);
        int[] ids = {R.id.startDate, R.id.endDate, R.id.query, R.id.firstPage, R.id.prePage, R.id.nextPage, R.id.lastPage, R.id.back_btn};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // The last 31 days up to now.
        endTime = System.currentTimeMillis();
        // The L on the last factor makes the product a long. 31 * 24 * 3600 * 1000 is
        // 2,678,400,000, which is above the int limit of 2,147,483,647.
        startTime = endTime - 31 * 24 * 3600 * 1000L;
        loadLogs();
    }

    private void loadLogs() {
        // Position 0, or -1 when nothing is selected, sends an empty module; any other position
        // sends the item's text.
        String module = moduleSpinner.getSelectedItemPosition() <= 0 ? "" : moduleSpinner.getSelectedItem().toString();
        String begin = String.valueOf(startTime / 1000);
        String end = String.valueOf(endTime / 1000);
        int count = LogFacade.countLogs(this, module, begin, end);
        // Rounds up: 0 rows give 0 pages, exactly PAGE_SIZE rows give 1, and one row more gives 2.
        totalPages = (count + LogDao.PAGE_SIZE - 1) / LogDao.PAGE_SIZE;
        // With no pages the label shows 0/0, although currentPage stays at 1.
        pageInfoView.setText(totalPages <= 0 ? "0/0" : currentPage + "/" + totalPages);
        listView.setAdapter(new OperationLogAdapter(this, LogFacade.getLogs(this, module, begin, end, currentPage)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startDate:
            case R.id.endDate:
                // Tapping either date field while the popup is open only closes it, so the other
                // field needs a second tap.
                if (datePopup.isShowing()) {
                    datePopup.dismiss();
                } else {
                    selectingStart = v.getId() == R.id.startDate;
                    datePopup.showAsDropDown(v);
                }
                break;
            case R.id.dateConf:
                // DatePicker counts months from 0, hence the + 1 in the label.
                String date = datePicker.getYear() + "/" + (datePicker.getMonth() + 1) + "/" + datePicker.getDayOfMonth();
                if (selectingStart) {
                    startTime = DateUtil.toMillis(datePicker);
                    startDateView.setText(date);
                } else {
                    // The picked day is included.
                    endTime = DateUtil.toMillis(datePicker) + 24 * 3600 * 1000L;
                    endDateView.setText(date);
                }
                datePopup.dismiss();
                break;
            case R.id.dateCancel:
                datePopup.dismiss();
                break;
            case R.id.query:
                // Only the query button checks the range. Paging reuses the spinner and the dates
                // as they stand.
                if (startTime > endTime) {
                    showMessage(0, getString(R.string.end_time_not_less_than_start));
                    return;
                }
                currentPage = 1;
                loadLogs();
                break;
            case R.id.firstPage:
                if (totalPages > 0) {
                    currentPage = 1;
                    loadLogs();
                }
                break;
            case R.id.prePage:
                if (currentPage <= 1) {
                    showMessage(0, getString(R.string.first_page));
                } else {
                    currentPage--;
                    loadLogs();
                }
                break;
            case R.id.nextPage:
                // With 0 pages, currentPage 1 is already at or past the end, so the end message is
                // shown.
                if (currentPage >= totalPages) {
                    showMessage(0, getString(R.string.end_page));
                } else {
                    currentPage++;
                    loadLogs();
                }
                break;
            case R.id.lastPage:
                if (totalPages > 0) {
                    currentPage = totalPages;
                    loadLogs();
                }
                break;
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
