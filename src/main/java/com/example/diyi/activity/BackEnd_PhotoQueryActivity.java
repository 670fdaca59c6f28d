/*
 * Lets a back-office user look up stored parcel orders by order number and/or phone, then step
 * through the matches one at a time, showing each order's details and saved photo. The query
 * button resets the position and calls queryOrders. queryOrders fetches the list on a worker
 * thread, replaces the shared orders list and, for a fresh query, sets totalPages to the number of
 * results. The worker then messages the handler, so showCurrentOrder runs on the UI thread. The
 * next and previous buttons move currentPage and itemIndex together and reload the list when
 * itemIndex would leave it.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.diyi.data.OrderFacade;
import com.example.diyi.domain.Order;
import com.example.diyi.util.AppPaths;
import com.example.diyi.view.MyTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BackEnd_PhotoQueryActivity extends BaseSolftInputActivity{
	
	private Button backButton;				//返回按钮
	private ListView resultList;
	private MyTextView packageIdView;		//包裹id
	private TextView phoneView;
	private TextView downTimeView;		//寄存时间
	private TextView receivePhoneView;	//收件人手机号
	private TextView getUpTimeView;		//取件时间
	private Button queryButton;
	private Button nextButton;
	private Button prevButton;
	/**
	 * Shows "currentPage/totalPages"; since a fresh query sets totalPages to the result count,
	 * each page is one order.
	 */
	private TextView pageIndicator;		//查找到的包裹信息的总页数，第几页
	private TextView statusView;			//包裹状态
	private TextView remarkView;			//通知信息
	private TextView describeView;
	private EditText orderNumEdit;
	private EditText phoneNumEdit;
	private ImageView photoView;
	private List<Order> orders;
	

	/**
	 * 1-based position shown to the user, moved in step with itemIndex by the next and previous
	 * buttons.
	 */
	private int currentPage = 1;	//第几页
	/**
	 * 0-based index into orders of the order being displayed.
	 */
	private int itemIndex = 0;		//第几项
	/**
	 * Incremented or decremented when navigation crosses the end or start of the loaded list, just
	 * before a reload.
	 */
	private int pageNum = 1;
	/**
	 * Search inputs are captured when the query button is pressed, so later navigation reloads
	 * with the same criteria even if the text fields change.
	 */
	private String queryOrderNum = "";
	private String queryPhone = "";
	/**
	 * A fresh query (mode 1) sets this to orders.size(); 0 makes showCurrentOrder clear every
	 * field.
	 */
	private int totalPages = 1;
	/**
	 * True while a worker-thread query runs; queryOrders refuses to start another until the worker
	 * resets it.
	 */
	private boolean loading = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Keeps the window from interacting with the system input method directly; the keyboard is
		// driven by the inherited softInputHelper and inputController listeners attached in
		// initInputListeners.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setContentView(com.brirafen.jd.R.layout.layout_back_end_photo_query);
		// Starts with an empty list so navigation before the first query sees size 0 instead of
		// null.
		orders = new ArrayList<Order>();
		bindViews();
		bindListeners();
		initInputListeners();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//点击EditText以及焦点改变时弹出键盘
	public void initInputListeners(){
		orderNumEdit.setOnClickListener(softInputHelper);
		phoneNumEdit.setOnClickListener(softInputHelper);
		
		orderNumEdit.setOnFocusChangeListener(inputController);
		phoneNumEdit.setOnFocusChangeListener(inputController);
	}
	
	//绑定监听事件
	private void bindListeners() {
		// 查询按钮
		queryButton.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				// Trimmed so whitespace-only input counts as empty in the check in queryOrders.
				queryOrderNum = orderNumEdit.getText().toString().trim();
				queryPhone = phoneNumEdit.getText().toString().trim();
				// A new search always restarts at the first match, and mode 1 also recomputes
				// totalPages.
				currentPage = 1;
				itemIndex = 0;
				queryOrders(1);
			}
		});
		
		//列表项点击
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Picasso.with(context).load("file://" +AppPaths.photoPath + "/" + orders.get(position).getPicPath()).into(photoView);
			}
		});
			
		
		//返回按钮
		backButton.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				finish();
			}
		});
		
		//下一页按钮
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				// Advances only while not on the last page; e.g. with 3 matches, pages 1 and 2
				// advance and page 3 shows the end-of-list toast.
				if (currentPage < totalPages) {
					currentPage++;
					// If the next order is already in memory, it is shown directly; otherwise the
					// list is reloaded in mode 0, which keeps totalPages, and shown from index 0.
					if (itemIndex < (orders.size() - 1)) {
						itemIndex++;
						showCurrentOrder();
					} else {
						pageNum++;
						itemIndex = 0;
						queryOrders(0);
					}
				} else if (currentPage == totalPages) {
					Toast.makeText(getApplicationContext(),
							getString(com.brirafen.jd.R.string.end_page), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		//上一页按钮
		prevButton.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				// Page 1 is the lower bound, so only a toast is shown.
				if (currentPage == 1) {
					Toast.makeText(getApplicationContext(),
							getString(com.brirafen.jd.R.string.first_page), Toast.LENGTH_SHORT).show();
				} else {
					currentPage--;
					// At the start of the loaded list, reloads in mode 0 and targets index 39;
					// showCurrentOrder displays it only if the reloaded list holds more than 39
					// orders.
					if (itemIndex == 0) {
						pageNum--;
						itemIndex = 39;
						queryOrders(0);
					} else {
						itemIndex--;
						showCurrentOrder();
					}
				}
			}
		});
	}
	
	//绑定控件
	private void bindViews() {
		orderNumEdit = (EditText) findViewById(com.brirafen.jd.R.id.orderNum);
		phoneNumEdit = (EditText) findViewById(com.brirafen.jd.R.id.phoneNum);
		queryButton = (Button) findViewById(com.brirafen.jd.R.id.queryBtn);
		resultList = (ListView) findViewById(com.brirafen.jd.R.id.listView1);
		photoView = (ImageView) findViewById(com.brirafen.jd.R.id.imageView1);
		backButton = (Button) findViewById(com.brirafen.jd.R.id.back_btn);
		packageIdView = (MyTextView) findViewById(com.brirafen.jd.R.id.tv_id);
		phoneView = (TextView) findViewById(com.brirafen.jd.R.id.tv_phone);
		receivePhoneView = (TextView) findViewById(com.brirafen.jd.R.id.tv_receivephone);
		downTimeView = (TextView) findViewById(com.brirafen.jd.R.id.tv_down_time);
		getUpTimeView = (TextView) findViewById(com.brirafen.jd.R.id.tv_getup_time);
		nextButton = (Button) findViewById(com.brirafen.jd.R.id.go_next);
		prevButton = (Button) findViewById(com.brirafen.jd.R.id.go_up);
		pageIndicator = (TextView) findViewById(com.brirafen.jd.R.id.tv_current);
		statusView = (TextView) findViewById(com.brirafen.jd.R.id.tv_status);
		remarkView = (TextView) findViewById(com.brirafen.jd.R.id.tv_remark);
		describeView = (TextView) findViewById(com.brirafen.jd.R.id.tv_describe);
	}
	
	
	/**
	 * Created on the main thread when the activity is constructed, so its messages are handled
	 * there; the queryOrders worker posts 1001 to display the current order and 1002 to refresh
	 * the page indicator.
	 */
	private Handler handler = new Handler() {
		
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				showCurrentOrder();
				break;
			case 1002:
				pageIndicator.setText(currentPage + "/" + totalPages);
				break;
			default:
				break;
			}
		};
	};
	
	
	//显示当前订单内容(包裹ID，订单状态，收件人电话，寄存时间)
	public void showCurrentOrder() {
		// A totalPages of 0 (a fresh query with no matches) takes the else branch, which blanks
		// every field and shows 0/0; an itemIndex past the list end leaves the views unchanged.
		if (totalPages > 0) {
			if (itemIndex < orders.size()) {
				Order order = orders.get(itemIndex);
				String downTime = "";
				// A failure while formatting the start time leaves the deposit time blank instead
				// of aborting the display.
				try {
					downTime = formatTime(order.getStartTime());
				} catch (Exception e) {
				}
				// An end time of 0 is shown as blank rather than formatted.
				if (order.getEndTime() != 0) {
					getUpTimeView.setText(formatTime(order.getEndTime()));
				}
				else{
					getUpTimeView.setText("");
				}
				String orderStatus = "";
				int s = order.getPickup();
				// Maps the pickup code to a status label; any code not listed leaves the status
				// text empty.
				switch(s){
				case 0:
					orderStatus = getString(com.brirafen.jd.R.string.order_state_inbox);
					break;
				case 301:
					orderStatus = getString(com.brirafen.jd.R.string.order_state_picked);
					break;
				case 309:
					orderStatus = getString(com.brirafen.jd.R.string.order_state_station_recycle);
					break;
				case 310:
					orderStatus = getString(com.brirafen.jd.R.string.order_state_station_refuse);
					break;
				case 311:
					orderStatus = getString(com.brirafen.jd.R.string.order_state_admin_refuse);
					break;
				case 312:
					orderStatus = getString(com.brirafen.jd.R.string.order_state_courier_refuse);
					break;
				case 313:
					orderStatus = getString(com.brirafen.jd.R.string.order_state_courier_recycle);
					break;
				}
				packageIdView.setText(order.getPackageID());
				statusView.setText(orderStatus);
				downTimeView.setText(downTime);
				phoneView.setText(order.getOperateUser());
				receivePhoneView.setText(order.getRcvNumber());
				// Concatenating an empty string turns the remark into text; a null reference would
				// show as the word null.
				remarkView.setText(order.getRemark() + "");
				// The photo is hidden and the description shown both when there is no path and
				// when the file is missing from AppPaths.photoPath.
				if(order.getPicPath() == null || "".equals(order.getPicPath())){
					photoView.setVisibility(View.GONE);
					describeView.setVisibility(View.VISIBLE);
				}else{
					File file = new File(AppPaths.photoPath + "/" + order.getPicPath());
					if(file.exists()){
						photoView.setVisibility(View.VISIBLE);
						describeView.setVisibility(View.GONE);
						// Loaded only once the file is known to exist.
						Picasso.with(context).load("file://" +AppPaths.photoPath + "/" + order.getPicPath()).into(photoView);
					}else{
						photoView.setVisibility(View.GONE);
						describeView.setVisibility(View.VISIBLE);
					}
				}
				
				// Refreshed after each navigation step, e.g. "2/5".
				pageIndicator.setText(currentPage + "/" + totalPages);
			}
			
		} else {
			getUpTimeView.setText("");
			downTimeView.setText("");
			packageIdView.setText("");
			phoneView.setText("");
			statusView.setText("");
			remarkView.setText("");
			receivePhoneView.setText("");
			photoView.setImageBitmap(null);
			pageIndicator.setText("0/0");
		}
	}
	
	//查询订单
	private void queryOrders(final int mode) {
		// Rejects overlapping queries; the worker thread clears the flag after posting its
		// messages.
		if (loading) {
			// 正在查询
			Toast.makeText(this, getString(com.brirafen.jd.R.string.do_not_worry), Toast.LENGTH_SHORT).show();
			return;
		}
		// At least one criterion is required, which also blocks next/previous reloads when the
		// saved inputs were empty.
		if (TextUtils.isEmpty(queryOrderNum) && TextUtils.isEmpty(queryPhone)) {
			Toast.makeText(this, getString(com.brirafen.jd.R.string.please_enter_order_phone), Toast.LENGTH_SHORT).show();
			return;
		}
		loading = true;
		new Thread(new Runnable() {
			
			
			public void run() {
				// Mode 0 reloads for navigation and keeps totalPages. Mode 1 is a fresh search
				// that sets totalPages to the result count and also refreshes the indicator. Any
				// other mode fetches nothing but still clears loading.
				if (mode == 0) {
					orders = OrderFacade.getOrdersByStatus(getApplicationContext(),
							queryOrderNum, queryPhone);
					handler.sendEmptyMessage(1001);
				} else if (mode == 1) {
					orders = OrderFacade.getOrdersByStatus(getApplicationContext(),
							queryOrderNum, queryPhone);
					totalPages = orders.size();
					handler.sendEmptyMessage(1001);
					handler.sendEmptyMessage(1002);
				}
				loading = false;
			}
		}).start();
	}
	
	//时间戳转换 
	
	public String formatTime(long timeStamp) {
		// A new formatter on each call, using the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The stored value is in seconds, so it is multiplied by 1000 to get milliseconds; e.g. 90
		// becomes 90000 ms, one minute thirty seconds after the epoch.
		return sdf.format(timeStamp * 1000);
	}
}
