/*
 * Shows a paged, filtered list of delivery records on an admin screen and lets the admin send a
 * return command for one chosen record. The filters are the order number, recipient phone, courier
 * phone, spinner status and a start/end date range picked from a popup. They are exposed through
 * the BackEndOrderView getters, which the presenter reads each time queryOrders runs, and results
 * come back through showOrders and setTotalCount. currentPage and totalPages are shared by the
 * paging buttons and the page label. The return flow posts a ControlCommand on EventBus, keeps the
 * chosen row in currentOrder, and handles the outcome when a DeviceEvent with this screen's tag
 * arrives on the main thread.
 */
package com.example.diyi.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brirafen.jd.R;
import com.example.diyi.adapter.DeliveryLogAdapter;
import com.example.diyi.contract.BackEndOrderView;
import com.example.diyi.contract.OrderActionView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.BackEndOrderPresenter;
import com.example.diyi.net.response.BackEndOrderEntity;
import com.example.diyi.service.control.ControlCommand;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;

import java.util.List;

import com.example.diyi.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 派件日志 查询
 */

public class BackEnd_DeliveryLog extends BaseAdminActivity<BackEndOrderView, OrderActionView<BackEndOrderView>> implements BackEndOrderView, View.OnClickListener {
	private EditText orderNumEdit;
	private EditText phoneNumEdit;
	private EditText delivererIdEdit;
	private TextView startDateView;
	private TextView endDateView;
	private Button queryButton;
	private View datePopupView;
	private PopupWindow datePopup;
	private Button dateConfirmButton;
	private Button dateCancelButton;
	private DatePicker datePicker;
	private Context context;
	private DeliveryLogAdapter adapter;
	private ListView listView;
	private TextView pageInfoView;
	private Button firstPageButton;
	private Button prePageButton;
	private Button nextPageButton;
	private Button lastPageButton;
	private Button backButton;
	private Button recommendButton;
	private Spinner pickStateSpinner;
	/**
	 * Epoch-millisecond bounds that are effectively open-ended; they hold only until
	 * initDefaultRange replaces them in onCreate.
	 */
	private long startTime = 0;
	private long endTime = 9999999999999L;
	/**
	 * Records which date field opened the popup, so that confirming or touching outside writes to
	 * the start or the end bound.
	 */
	private boolean selectingStart = true;

	@Override
	public long getEndTime() {
		return endTime;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	/**
	 * Indexed by the spinner position in getStatus, so the spinner entries must line up with this
	 * array; a position of 7 or more, or -1 with nothing selected, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] statusCodes = new int[]{302, 301, 306, 313, 312, 309, 311};
	private int totalPages = 0;
	/**
	 * -1 means no row is chosen.
	 */
	private int selectedPosition = -1;
	/**
	 * One-based page number sent to the presenter through getPageIndex.
	 */
	private int currentPage = 1;

	@Override
	public int getStatus() {
		// For example, spinner position 2 sends status 306.
		return statusCodes[pickStateSpinner.getSelectedItemPosition()];
	}

	@Override
	public int getPageIndex() {
		return currentPage;
	}

	@Override
	public String getExpressNumber() {
		return orderNumEdit.getText().toString().trim();
	}

	@Override
	public String getCourierPhone() {
		return delivererIdEdit.getText().toString().trim();
	}

	@Override
	public String getPhone() {
		return phoneNumEdit.getText().toString().trim();
	}

	/**
	 * The row whose return is in progress; submitRecommend sets it and onEvent reads its number
	 * and cell for logging before clearing it.
	 */
	private BackEndOrderEntity.RowsBean currentOrder;
	/**
	 * Compared with DeviceEvent.getTag so that onEvent ignores results meant for other screens.
	 */
	private String tag = "BackEnd_DeliveryLog";
	private FormalKeyboardPopup kb;


	private void initDefaultRange() {
		long currentMillis = System.currentTimeMillis();
		endTime = currentMillis;
		// The L on the last factor matters: 1000*60*60*24 is 86,400,000, which still fits in an
		// int, and multiplying by 31L gives 2,678,400,000 as a long, which an int could not hold.
		startTime = currentMillis - 1000 * 60 * 60 * 24 * 31L; // 默认查询31天
	}

	private void bindListeners() {
		// Paired with unregister in onDestroy; without it onEvent never receives device results.
		EventBus.getDefault().register(this);
		queryButton.setOnClickListener(this);
		dateConfirmButton.setOnClickListener(this);
		dateCancelButton.setOnClickListener(this);
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		firstPageButton.setOnClickListener(this);
		prePageButton.setOnClickListener(this);
		nextPageButton.setOnClickListener(this);
		lastPageButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Only marks the row in the adapter; submitRecommend reads it back from there.
				adapter.setSelectedPosition(position);
			}
		});
	}

	private void initViews() {
		orderNumEdit = (EditText) this.findViewById(R.id.orderNum);
		phoneNumEdit = (EditText) this.findViewById(R.id.phoneNum);
		delivererIdEdit = (EditText) this.findViewById(R.id.delivererId);

		startDateView = (TextView) this.findViewById(R.id.startDate);
		endDateView = (TextView) this.findViewById(R.id.endDate);

		queryButton = (Button) this.findViewById(R.id.query);

		datePopupView = View.inflate(this, R.layout.popup_datepicker, null);
		// The popup has a fixed size of 250 by 180 pixels regardless of screen density.
		datePopup = new PopupWindow(datePopupView, 250, 180);

		dateConfirmButton = (Button) datePopupView.findViewById(R.id.dateConf);
		dateCancelButton = (Button) datePopupView.findViewById(R.id.dateCancel);
		datePicker = (DatePicker) datePopupView.findViewById(R.id.datePicker1);

		listView = (ListView) this.findViewById(R.id.listView1);

		pageInfoView = (TextView) this.findViewById(R.id.infoPage);

		firstPageButton = (Button) this.findViewById(R.id.firstPage);
		prePageButton = (Button) this.findViewById(R.id.prePage);
		nextPageButton = (Button) this.findViewById(R.id.nextPage);
		lastPageButton = (Button) this.findViewById(R.id.lastPage);
		backButton = (Button) this.findViewById(R.id.back_btn);
		pickStateSpinner = (Spinner) this.findViewById(R.id.spin_pickstate);
		// Position 0 maps to statusCodes[0] and is one of the two positions for which showOrders
		// may show the return button.
		pickStateSpinner.setSelection(0);

		recommendButton = (Button) findViewById(R.id.btn_tuijian);
	}

	/**
	 * Takes the highlighted row, converts its stored in-time to seconds, posts the return command
	 * with type 1 and uuid "0", and then hands the row to the presenter. The outcome arrives later
	 * in onEvent.
	 */
	private void submitRecommend() {
		selectedPosition = adapter.getSelectedPosition();
		if (selectedPosition < 0) // 没有选中
		{
			Toast.makeText(context, getString(R.string.please_click_order), Toast.LENGTH_SHORT).show();
			return;
		}
		// Reads the adapter's list directly, so the position must come from the same adapter that
		// showOrders installed last.
		currentOrder = adapter.rows.get(selectedPosition);
		long inTime = DateUtil.toMillis(currentOrder.getExpressInTime()) / 1000;
		sendRefundCommand(currentOrder.getExpressNumber(), currentOrder.getExpressInPhone(), currentOrder.getReceiverPhone(), inTime, 1, "0");
		getPresenter().onOrderSelected(currentOrder);
	}

	/**
	 * The value is treated as a page count; with currentPage 2 and total 5 the label reads "2/5",
	 * and zero or less shows "0/0".
	 */
	@Override public void setTotalCount(int total) {
		totalPages = total;
		if (totalPages <= 0) {
			pageInfoView.setText("0/0");
		} else {
			pageInfoView.setText(currentPage + "/" + totalPages);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.startDate: {
				// Tapping the field again closes the popup; selectingStart changes only when the
				// popup opens.
				if (datePopup.isShowing()) {
					datePopup.dismiss();
				} else {
					datePopup.showAsDropDown(startDateView);
					selectingStart = true;
				}
				break;
			}
			case R.id.endDate: {
				if (datePopup.isShowing()) {
					datePopup.dismiss();
				} else {
					datePopup.showAsDropDown(endDateView);
					selectingStart = false;
				}
				break;
			}
			case R.id.dateCancel: {
				datePopup.dismiss();
				break;
			}
			case R.id.dateConf: {
				// DatePicker months are zero-based, so January (0) is shown as 1.
				String date = datePicker.getYear() + "/" + (datePicker.getMonth() + 1) + "/" + (datePicker.getDayOfMonth());
				if (selectingStart) {
					startTime = DateUtil.toMillis(datePicker);
					startDateView.setText(date);
				} else {
					// The end is the start of the next day, so the picked day is included.
					endTime = DateUtil.toMillis(datePicker) + 1000 * 60 * 60 * 24;
					endDateView.setText(date);
				}
				datePopup.dismiss();
				break;
			}

			case R.id.firstPage: {
				// First and last do nothing when there are no pages; last jumps to totalPages.
				if (totalPages <= 0) {
					return;
				}
				currentPage = 1;
				getPresenter().queryOrders();
				break;
			}
			case R.id.prePage: {
				if (currentPage <= 1) {
					showMessageDialog(0, getString(R.string.first_page));
					return;
				} else
					currentPage--;
				getPresenter().queryOrders();
				break;
			}
			case R.id.nextPage: {
				// With totalPages at 0, page 1 already counts as the end, so the end-of-list
				// dialog shows instead of a query.
				if (currentPage >= totalPages) {
					showMessageDialog(0, getString(R.string.end_page));
					return;
				} else
					currentPage++;

				getPresenter().queryOrders();
				break;
			}
			case R.id.lastPage: {
				if (totalPages <= 0) {
					return;
				}
				currentPage = totalPages;
				getPresenter().queryOrders();
				break;
			}
			case R.id.back_btn: {
				finish();
				break;
			}
			case R.id.btn_tuijian: {
				submitRecommend();
				break;
			}
			case R.id.query://查询
				// A new search restarts at page 1 so that an old page number cannot run past the
				// new total.
				currentPage = 1;
				getPresenter().queryOrders();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Changes how the window interacts with the input method, which keeps the system soft
		// keyboard from appearing; the popup keyboard set up in updateServicePhones takes its
		// place.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setContentView(R.layout.layout_back_end_delivery_log);
		context = this;

		// The order matters: views must exist before listeners are attached, and the default range
		// must be set before the first query because the presenter reads getStartTime and
		// getEndTime.
		initViews();
		bindListeners();
		initDefaultRange();
		// 加载数据
		getPresenter().queryOrders();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops event delivery after the screen is gone and frees the popup keyboard if one was
		// created.
		EventBus.getDefault().unregister(this);
		if (kb != null) {
			kb.release();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DeviceEvent event) {
		if (event == null) {
			return;
		}
		if (!tag.equals(event.getTag())) {
			return;
		}
		String status = event.getResult();
		if ("0".equals(status)) {
			getPresenter().onOrderRemoved(currentOrder);
			selectedPosition = -1;
		} else if ("1".equals(status)) {
			LogFacade.updateLog(context, "派件日志", "管理员退件", "管理员退件时开箱失败,单号:" + currentOrder.getExpressNumber() + ",格口:" + currentOrder.getCellSn());
			currentOrder = null;
			selectedPosition = -1;
			getPresenter().dismissLoading();
		} else if ("-2".equals(status) || "-3".equals(status)) {
			LogFacade.updateLog(context, "派件日志", "管理员退件", "管理员退件时开箱失败,单号:" + currentOrder.getExpressNumber() + ",格口:" + currentOrder.getCellSn());
			currentOrder = null;
			selectedPosition = -1;
			getPresenter().dismissLoading();
		} else {
			getPresenter().dismissLoading();
		}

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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches no view consumed; a tap outside the picker
		// while the popup is open commits the picked date as the confirm button does, then closes
		// the popup.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isTouchOutsideDatePicker(event)) {
				if (!datePopup.isShowing()) {
					return super.onTouchEvent(event);
				}
				// 收起PopUp
				String date = datePicker.getYear() + "/" + (datePicker.getMonth() + 1) + "/" + (datePicker.getDayOfMonth());
				long time = DateUtil.toMillis(datePicker);
				if (selectingStart) {
					startTime = time;
					startDateView.setText(date);
				} else {
					endTime = time + 1000 * 60 * 60 * 24;// 包括当天;
					endDateView.setText(date);
				}
				datePopup.dismiss();
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 更新键盘
	 */
	public void updateServicePhones() {
		// The keyboard is created once and reused; the listeners are rebuilt on every resume and
		// point at the same instance.
		if (kb == null)
			kb = new FormalKeyboardPopup(this);
		ShowPopupClickListener click = new ShowPopupClickListener(this, kb);
		ShowPopupFocusListener focus = new ShowPopupFocusListener(this, kb);

		orderNumEdit.setOnClickListener(click);
		phoneNumEdit.setOnClickListener(click);
		delivererIdEdit.setOnClickListener(click);

		orderNumEdit.setOnFocusChangeListener(focus);
		phoneNumEdit.setOnFocusChangeListener(focus);
		delivererIdEdit.setOnFocusChangeListener(focus);
	}

	/**
	 * The bounds are strict, so a touch exactly on an edge counts as outside; with left 100 and
	 * width 200, only x from 101 to 299 counts as inside.
	 */
	public boolean isTouchOutsideDatePicker(MotionEvent event) {
		int[] locations = new int[]{0, 0};
		datePicker.getLocationInWindow(locations);

		int left = locations[0];
		int top = locations[1];

		int bottom = top + datePicker.getHeight();
		int right = left + datePicker.getWidth();

		if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
			// 弹出的信息框的区域
			return false;
		}
		return true;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected int getLayoutId() {
		// The layout is set with setContentView in onCreate instead of through this value.
		return 0;
	}

	@Override
	public OrderActionView<BackEndOrderView> createPresenter() {
		return new BackEndOrderPresenter(this);
	}

	@Override
	public void showOrders(List<BackEndOrderEntity.RowsBean> orders) {
		// A new adapter is built for every page, so any earlier row highlight is dropped.
		adapter = new DeliveryLogAdapter(this, orders);
		listView.setAdapter(adapter);
		// The return button shows only for spinner positions 0 and 2, and only when the page has
		// at least one row.
		if (pickStateSpinner.getSelectedItemPosition() != 0 && pickStateSpinner.getSelectedItemPosition() != 2) {
			recommendButton.setVisibility(View.GONE);
		} else if (orders != null && orders.size() > 0) {
			recommendButton.setVisibility(View.VISIBLE);
		} else {
			recommendButton.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds a ControlCommand with code 1002 and posts it on EventBus, where it reaches any
	 * subscriber for that type. The constructor receives the receiver phone before the courier
	 * phone, which is the reverse of this method's parameter order.
	 */
	public void sendRefundCommand(String expressNumber, String expressInPhone, String cellPhoneNumber, long inTime, int type, String uuid) {
		ControlCommand command =
				new ControlCommand(1002, expressNumber, cellPhoneNumber,
						expressInPhone, "", "", "", inTime, "管理员退件拍照", type, uuid);
		EventBus.getDefault().post(command);
	}
}
