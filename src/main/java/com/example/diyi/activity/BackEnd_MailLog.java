/*
 * Lists locally stored send orders page by page, filtered by three text fields, a date range
 * picked in a popup and a state spinner, and lets an administrator return a selected order.
 * Queries run on a worker thread and pass results to the main thread through handler: message 1000
 * redraws the list, and message 1001 clears the busy flag that onClick uses to drop taps until
 * then. A return posts a BoxCommandEvent to open the order's box. The DeviceEvent reply arrives in
 * onEvent, which updates lock and box state and writes a log; on success it also sends the return
 * request to the server, which reloads the page. The box and order fields carry the selection from
 * submitReturn to onEvent, so onEvent relies on submitReturn having run first.
 */
package com.example.diyi.activity;

import com.example.diyi.net.request.RequestSigner;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.example.diyi.BaseApplication;
import com.example.diyi.adapter.OrderListAdapter;
import com.example.diyi.data.LogFacade;
import com.example.diyi.db.BoxCommand;
import com.example.diyi.db.OrderHelper;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.JiJianOrder;
import com.example.diyi.net.ApiManager;
import com.brirafen.dynetlib.http.callback.ApiCallback;
import com.example.diyi.net.request.RequestBuilder;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.util.DateUtil;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackEnd_MailLog extends BaseSolftInputActivity implements View.OnClickListener {
		
	/**
	 * Row index read back from the adapter by submitReturn; -1 means no row.
	 */
	private int selectedPosition = -1;				//选中的item下标
    private Context context;
    /**
     * Tap guard set by onClick. It is cleared by message 1001 or directly on an early exit, so
     * further taps are ignored until then.
     */
    private boolean busy = false;
    private PopupWindow datePopup;
    private View popupView;
    /**
     * Tells both confirm paths which bound the shared popup is editing; it is set when the popup
     * opens from the start or end field.
     */
    private boolean pickingStartDate = true;
    private DatePicker datePicker;
    private TextView  startDateView, endDateView, pageInfoView;
    private EditText  orderNumEdit, phoneNumEdit, delivererIdEdit;
    private String    orderNumFilter, phoneNumFilter, delivererIdFilter,
    		          startTimeFilter, endTimeFilter;
    /**
     * Date bounds in milliseconds. A start of 0 becomes an empty start filter through toSeconds,
     * while the large end default keeps the end filter non-empty until a date is chosen.
     */
    private long      startMillis = 0, endMillis  = 9999999999999L;
    private Button    dateConfButton, dateCancelButton,queryButton, 
                      firstPageButton,prePageButton,nextPageButton,lastPageButton,
                      extraButton, backButton, recommendButton;
    private Spinner   stateSpinner;
	private ListView listView;
    private OrderListAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * True while a worker query runs; loadOrders refuses to start a second one during that time.
     */
    private boolean loading = false;
    /**
     * Sent with each BoxCommandEvent and compared in onEvent, so only replies to this screen's
     * commands are handled.
     */
    private String tag = BackEnd_MailLog.class.getSimpleName();
    /**
     * The order being returned; together with box it holds the state between submitReturn and the
     * later reply in onEvent.
     */
    private JiJianOrder order;
    /**
     * page counts from 1. pageCount is set by refreshList and is at least 1 after the first
     * refresh, because toPageCount never returns 0.
     */
    private int page = 1, pageCount = 0;
    private static final int PAGE_SIZE = 10;
    /**
     * Spinner position as text, passed to OrderHelper as the state filter; query refreshes it from
     * the spinner.
     */
    private String stateFilter = "0"; 
    /**
     * One list instance shared with the adapter. It is cleared and refilled in place on the main
     * thread and never replaced.
     */
    private ArrayList<JiJianOrder>  orders = new ArrayList<JiJianOrder>();
    private Box box;		//格口信息；
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setContentView(R.layout.layout_back_end_mail_log);
		this.context = this;
		findViews();
		// The first filters mirror whatever the fields hold at start. The start filter is empty
		// because startMillis is still 0, so the first load has no lower date bound.
		orderNumFilter    = orderNumEdit.getText().toString()  ;
		delivererIdFilter = delivererIdEdit.getText().toString();
		phoneNumFilter    = phoneNumEdit.getText().toString()   ;
	    startTimeFilter   = toSeconds(startMillis);
	    endTimeFilter     = toSecondsNextDay(endMillis);
	    // The first page loads before the click listeners and the EventBus subscription are set
	    // up; handler already exists because it is initialized with the instance.
	    loadOrders();
	    bindClickListeners();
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
	protected void onResume() {
		super.onResume();
		// The soft-input listeners on the three fields are bound again on every resume.
		bindFocusListeners();
	}
	
	private void bindClickListeners() {
		// Subscribing here lets onEvent receive DeviceEvent replies.
		EventBus.getDefault().register(this);
		queryButton.setOnClickListener(this);
		dateConfButton.setOnClickListener(this);
		dateCancelButton.setOnClickListener(this);
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		firstPageButton.setOnClickListener(this);
		prePageButton.setOnClickListener(this);
		nextPageButton.setOnClickListener(this);
		lastPageButton.setOnClickListener(this);
		extraButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
		
		// Tapping a row only marks it in the adapter; submitReturn reads that mark back.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				adapter.setSelectedPosition( position);
			}
		});
	}

	private String toSeconds(long timeMills) {
		// Converts milliseconds to whole seconds as text, with 0 meaning no bound: 0 gives an
		// empty string, and 1500 gives "1".
		return timeMills != 0 ? String.valueOf(timeMills / 1000) : "";
	}
	
	private String toSecondsNextDay(long timeMills) {
		// Adds one day (86,400,000 ms) before converting, so the end bound reaches past the chosen
		// day; for example, 86,400,000 becomes "172800". Because the day is added first, an end of
		// 0 still gives a value.
		return toSeconds(timeMills + 1000 * 60 * 60 * 24);
	}
	
	private synchronized void refreshList() {
		// The return button is shown only when the current page has rows.
		if(orders!= null && orders.size()>0 ){
			recommendButton.setVisibility(View.VISIBLE);
		}else{
			recommendButton.setVisibility(View.GONE);
		}
		// The adapter is built once, and later calls point it at the same list. The selection is
		// reset on each refresh, so submitReturn cannot use a row index from before the rows
		// changed.
		if(adapter == null) {
			adapter = new OrderListAdapter(context, orders);
			adapter.setSelectedPosition(-1);
			listView.setAdapter(adapter);			
		} else {
			adapter.orders = orders;
			adapter.setSelectedPosition(-1);
		}
		// The page count is recomputed with the same filters on every refresh, so the paging
		// limits follow the latest query.
		pageCount = toPageCount(OrderHelper.countOrders(getApplicationContext(), 
				orderNumFilter, phoneNumFilter, delivererIdFilter,
	    		 startTimeFilter, endTimeFilter, stateFilter));
   	    pageInfoView.setText(page + "/" +pageCount);
		adapter.notifyDataSetChanged();
		// Closes the loading dialog if an earlier flow left it open.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	private void loadOrders() {
		// A load already in progress wins: this call is dropped, and busy is cleared at once
		// because no 1001 message will be scheduled for it.
		if(loading){
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			busy = false;
			return;
		}
		loading = true;
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Runs off the UI thread. The shared list is refilled on the UI thread and shown
				// only after message 1000.
				ArrayList<JiJianOrder> tempOrders = (ArrayList<JiJianOrder>) OrderHelper.queryOrders(getApplicationContext(), 
						orderNumFilter, phoneNumFilter, delivererIdFilter,
		    		 startTimeFilter, endTimeFilter, stateFilter, String.valueOf(page));
				// Posting the refill before sending message 1000 matters: both land in the main
				// thread's queue in that order, so refreshList sees the new rows.
				handler.post(new Runnable(){
					@Override
					public void run() {
						orders.clear();
						orders.addAll(tempOrders);
					}
				});
				// The 1001 message one second later ends the tap guard started by the query or
				// paging click.
				loading = false;
				handler.sendEmptyMessage(1000);
				handler.sendEmptyMessageDelayed(1001,1000);
			}
		}).start();
	}
	
	private void findViews() {
		orderNumEdit    = (EditText)findViewById(R.id.orderNum);
		phoneNumEdit    = (EditText)findViewById(R.id.phoneNum);
		delivererIdEdit = (EditText)findViewById(R.id.delivererId);
		startDateView   = (TextView)findViewById(R.id.startDate);
		endDateView     = (TextView)findViewById(R.id.endDate);
		queryButton     = (Button)findViewById(R.id.query);
		popupView       = View.inflate(this, R.layout.popup_datepicker, null);
		// The popup is fixed at 250 by 180 pixels. The picker and its two buttons are found in the
		// inflated popup view, not in the activity layout.
		datePopup       = new PopupWindow(popupView, 250, 180);
		dateConfButton  = (Button)popupView.findViewById(R.id.dateConf);
		dateCancelButton= (Button)popupView.findViewById(R.id.dateCancel);
		datePicker      = (DatePicker)popupView.findViewById(R.id.datePicker1);
		listView        = (ListView)findViewById(R.id.listView1);
		pageInfoView    = (TextView)findViewById(R.id.infoPage);
		firstPageButton = (Button)findViewById(R.id.firstPage);
		prePageButton   = (Button)findViewById(R.id.prePage);
		nextPageButton  = (Button)findViewById(R.id.nextPage);
		lastPageButton  = (Button)findViewById(R.id.lastPage);
		extraButton     = (Button)findViewById(R.id.button1);
		backButton      = (Button)findViewById(R.id.back_btn);
		stateSpinner    = (Spinner) findViewById(R.id.spin_pickstate);
		recommendButton = (Button)findViewById(R.id.btn_tuijian);
		// The user cannot cancel the dialog; each flow dismisses it in code.
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setTitle("正在处理···");
		loadingDialog.setCancelable(false);
	}
	
	private int toPageCount(int count) {
		// Rounds up to whole pages with a minimum of one: 25 gives 3, 30 gives 3, and 0 gives 1.
		if(count % PAGE_SIZE != 0)
		    return count / PAGE_SIZE + 1;
		else if (count/ PAGE_SIZE == 0)
			return 1;
		else 
			return count/PAGE_SIZE;
	}
	
	/**
	 * Returns true unless the touch lies strictly inside the picker's rectangle, which is built
	 * from its window location and size. The two booleans record whether x and y fall within the
	 * picker's span.
	 */
	public boolean isTouchOutsidePicker(MotionEvent event) {
		 int []location = new int[]{0, 0};
		 datePicker.getLocationInWindow(location);
		 int left = location[0], top = location[1], bottom = top + datePicker.getHeight(),
				 right = left + datePicker.getWidth();
		 boolean isOutsidePickerX = event.getX() > left && event.getX() < right;
		 boolean isOutsidePickerY = event.getY() > top && event.getY() < bottom;
		return !(isOutsidePickerX && isOutsidePickerY);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press outside the picker while the popup is open commits the shown date, exactly like
		// the confirm button, then closes the popup. Only touches that no view consumed reach this
		// method.
		if(event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutsidePicker(event) &&
				datePopup.isShowing()) {
			// DatePicker months count from 0, so 1 is added; January shows as 1.
			String chosenDate = datePicker.getYear()+ "/" + (datePicker.getMonth()+1) +
					"/" + datePicker.getDayOfMonth();
			if(pickingStartDate) {
				startMillis = DateUtil.toMillis(datePicker);
				startDateView.setText(chosenDate);
			} else {
				endMillis   = DateUtil.toMillis(datePicker);
				endDateView.setText(chosenDate);						
			}
		    datePopup.dismiss();
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 绑定焦点监听器
	 */
	public void bindFocusListeners() {
		orderNumEdit.setOnClickListener(softInputHelper);
		phoneNumEdit.setOnClickListener(softInputHelper);
		delivererIdEdit.setOnClickListener(softInputHelper);
		orderNumEdit.setOnFocusChangeListener(inputController);
		phoneNumEdit.setOnFocusChangeListener(inputController);
		delivererIdEdit.setOnFocusChangeListener(inputController);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in bindClickListeners.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Created with the activity on the main thread, so both messages are handled there: 1000
	 * redraws the list and 1001 ends the tap guard.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1000){
				refreshList();
			}else if(msg.what == 1001){
				busy = false;
			}
		};
	};
	@Override
	public void onClick(View view) {
		// Drops taps while an earlier action's guard is still set. Every branch must lead to busy
		// being cleared, by a delayed 1001, through loadOrders, or directly.
		if(busy) {
			return;
		}
		busy = true;
		switch(view.getId()) {
		case R.id.back_btn:
			if(orders != null){
				orders.clear();
			}
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			finish();
			handler.sendEmptyMessageDelayed(1001,1000);
			break;
		case R.id.startDate:
			if(datePopup.isShowing()) {
				datePopup.dismiss();
			} else {
				System.out.println("clicked item");
				datePopup.showAsDropDown(startDateView);
				pickingStartDate = true;
			}
			handler.sendEmptyMessageDelayed(1001,1000);
			break;
		case R.id.endDate:
			if(datePopup.isShowing()) {
				datePopup.dismiss();
			} else {
				datePopup.showAsDropDown(endDateView);
				pickingStartDate = false;
			}
			handler.sendEmptyMessageDelayed(1001,1000);
			break;
		case R.id.query:
			 query();
			 break;
		case R.id.dateConf:
			String chosenDate = datePicker.getYear()+ "/" + (datePicker.getMonth()+1) +
					"/" + datePicker.getDayOfMonth();
			if(pickingStartDate) {
				startMillis = DateUtil.toMillis(datePicker);
				startDateView.setText(chosenDate);
			} else {
				endMillis   = DateUtil.toMillis(datePicker);
				endDateView.setText(chosenDate);						
			}
		    datePopup.dismiss();
		    handler.sendEmptyMessageDelayed(1001,1000);
		    break;
		case R.id.dateCancel:
			datePopup.dismiss();
			handler.sendEmptyMessageDelayed(1001,1000);
			break;
		case R.id.firstPage:
		     page = 1;
		     loadOrders();
			 break;
		case R.id.prePage:
			 // Paging clamps to the range 1 to pageCount before reloading, using the pageCount
			 // from the last refresh.
			 page--;
			 if(page < 1 ) 
				 page = 1;
			 loadOrders();
			 break;
		case R.id.nextPage:
			 page++;
			 if(page > pageCount )
				 page = pageCount;
			 loadOrders();
			 break;
		case R.id.lastPage:
			 page = pageCount;
		     loadOrders();
			 break;
		case R.id.btn_tuijian:        //退件
			submitReturn();
			handler.sendEmptyMessageDelayed(1001,3000);
			break;
			default:
			break;
		}
	}
	
	private void submitReturn(){
		// refreshList resets this mark to -1 on every reload, so a row must be tapped after the
		// latest refresh.
		selectedPosition = adapter.getSelectedPosition();
		if(selectedPosition < 0){
			Toast.makeText(context, "请点击所需退件订单", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(1001,100);
			return;
		}
		loadingDialog.show();
		// order and box are kept in fields because the reply is handled later, in onEvent.
		order = orders.get(selectedPosition);
		box= new Box();
		// The box is looked up by the order's box number. If there is no record, no command is
		// sent and the loading dialog is closed.
		box = BoxCommand.getBox(context, orders.get(selectedPosition).getBoxNo());
		if(box == null) {
			loadingDialog.dismiss();
			new AlertDialog.Builder(this).setTitle("警告").setMessage("请查看箱体中心确认格口是否纯在并重试")
			.setPositiveButton("确定", null).setCancelable(false).create().show();
			return;
		}
		// The loading dialog stays up until onEvent or the server call closes it.
		EventBus.getDefault()
		.post(new BoxCommandEvent(1000, tag, 0, 
				box.getDeskNo(), box.getDeskAddressBoxNo()));
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DeviceEvent event) {
		// Null events are dropped, along with events whose tag differs.
		if(event == null || !tag.equals(event.getTag())) { return; }
		String status = event.getResult();
		if("0".equals(status)) {
			/**成功打开格口，状态改变**/
			int[] state = BoxCommand.getBoxLockState(this,box.getBoxNo());
			// After a successful open, an unlocked box with a nonzero failure count has its
			// counter reset; for example, state {0, 2} is written back as "0", "0".
			if(state[0] == 0 && state[1] != 0) {
				BoxCommand.updateBoxLockState(this,"0", "0", box.getBoxNo());
			}
			LogFacade.saveLog(context, "寄件日志", "管理员退件(寄)", "管理员退件成功,单号:"+  
					order.getOrderId() +",格口:"+ box.getBoxNo() );
			// Box state is updated before the server call. The dialog is not closed here because
			// submitReturnRequest shows it again and closes it when the server answers.
			BoxCommand.updateBoxState(context, 0, 3, box.getBoxNo());
			submitReturnRequest(order.getOrderId());
			box = null;
			order = null;
			selectedPosition = -1;
		} else if("1".equals(status)) {
			showToast(0, "格口打开失败，请重试或联系工作人员");
			/**更新箱格状态**/
			int[] state = BoxCommand.getBoxLockState(this,box.getBoxNo());
			// Each failure on an unlocked box raises the stored count by one, and the third
			// failure writes lock "1" with count "3". For example, {0, 1} becomes "0", "2", and
			// {0, 2} becomes "1", "3".
			if(state[0] == 0) {
				if(state[1] >= 2)            //3次错误锁死
					BoxCommand.updateBoxLockState(this,"1", "3", box.getBoxNo());
				else
					BoxCommand.updateBoxLockState(this,"0", String.valueOf(state[1] + 1), box.getBoxNo());
			}
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			LogFacade.saveLog(context, "寄件日志", "管理员退件(寄)", "管理员退件失败(格口打开失败),单号:"+ order.getOrderId() 
					+",格口:"+ box.getBoxNo() );
			box = null;
			order = null;
			selectedPosition = -1;
			// Sending 1001 now ends the three-second tap guard early so a retry can be tapped.
			handler.sendEmptyMessage(1001);
		} else if("-2".equals(status) || "-3".equals(status)) {
			showToast(0, "格口打开失败，数据异常或无响应，请重试或联系工作人员");
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			LogFacade.saveLog(context, "寄件日志", "管理员退件(寄)", "管理员退件失败(格口数据异常),单号:"+  
					order.getOrderId()  + ",格口:"+ box.getBoxNo() );
			box = null;
			order = null;
			selectedPosition = -1;
			handler.sendEmptyMessage(1001);
		} else {
			// Any other status is logged as no response; box, order and selectedPosition keep
			// their values in this branch.
			showToast(0, "格口打开失败，请重试或联系工作人员");
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			handler.sendEmptyMessage(1001);
			LogFacade.saveLog(context, "寄件日志", "管理员退件(寄)", "管理员退件失败(格口无响应),单号:"+  
					order.getOrderId()  + ",格口:"+ box.getBoxNo() );
		}
	}
	
	private void query() {
    	 page = 1;
		 // A new query always restarts at page 1 with the spinner's current position as the state.
		 stateFilter = String.valueOf(stateSpinner.getSelectedItemPosition());
         orderNumFilter    = orderNumEdit.getText().toString()  ;
         delivererIdFilter = delivererIdEdit.getText().toString();
         phoneNumFilter    = phoneNumEdit.getText().toString()   ;
         startTimeFilter   = toSeconds(startMillis);
         endTimeFilter     = toSecondsNextDay(endMillis);
         // The raw milliseconds are compared before the next-day shift, so equal start and end
         // dates pass. On rejection, busy is cleared directly because no load is started.
         if(startMillis > endMillis) {
        	 busy = false;
         	showToast(0, "结束时间不能小于开始时间");
         } else {
        	 loadOrders();
         }
    }
	
	private void submitReturnRequest(final String orderId){
		loadingDialog.show();
		// The parameters start from the device serial, and the full map is signed with the device
		// model before JSON encoding.
		Map<String,String> params = RequestBuilder.createParams(BaseApplication.getInstance().getDeviceSn());
		params.put("Reason", "管理员退件");
		params.put("OrderId", orderId);
		RequestBody requestBody = RequestBuilder.toRequestBody(RequestBuilder.toJson(RequestSigner.sign(params, BaseApplication.getInstance().getDeviceModel())));
		ApiManager.getInstance().getBoxDeviceApi().returnOrder(requestBody)
				.compose(ApiManager.getSchedulers())
				.compose(ApiManager.extractData())
				.subscribe(new ApiCallback<BaseEntity>() {
					@Override
					public void onSuccess(final BaseEntity response) {
						loadingDialog.dismiss();
						// Only when the server reports success is the order marked returned in
						// local storage and the current page reloaded; otherwise the server's
						// message is shown and logged.
						if (response.isExcuteResult()) {
							OrderHelper.markReturned(context, orderId);
							showToast(0, "退件成功");
							loadOrders();
						}else{
							showToast(0, response.getExcuteMsg()+"");
							LogFacade.saveLog(context, "接口日志", "管理员退件(寄)", response.isExcuteResult()+"订单号:" + orderId );
						}
					}
					@Override
					public void onFailure(int code, String message) {
						loadingDialog.dismiss();
						showToast(0, message);
						// The logged message is cut to its first 50 characters; an 80-character
						// message keeps characters 0 to 49.
						LogFacade.saveLog(context, "接口日志", "管理员退件(寄)", "订单号:" + orderId +"," + (message.length()>=50?message.substring(0, 50):message) );
					}
				});
	}
}
