/*
 * Screen for looking up a package by typed text. It inflates the query layout, wires an on-screen
 * keyboard popup to the input field, and forwards button and list clicks to a
 * UserOrderSmsPresenter, which hands back an adapter through onScanResult. onCreateView runs
 * initViews before initPresenter because initPresenter attaches listeners to views that initViews
 * looks up. Service phone numbers are read from SettingsStore and shown as HTML-styled text.
 */
package com.example.diyi.j.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.adapter.QueryPackageAdapter;
import com.example.diyi.contract.ListPageView;
import com.example.diyi.contract.ScanModel;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.mac.base.BaseTimeClockFragment;
import com.example.diyi.presenter.UserOrderSmsPresenter;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;
import com.example.diyi.view.InLimitEditText;

public class QueryPackageFragment extends BaseTimeClockFragment<ScanModel, ListPageView<ScanModel>> implements ScanModel, View.OnClickListener {

	private InLimitEditText queryEditText;
	private ListView resultListView;
	private TextView titleView;
	private View rootView;
	private FormalKeyboardPopup keyboardHelper;
	public ShowPopupClickListener clickListener;
	public ShowPopupFocusListener focusListener;

	/**
	 * A number is filled in only when its setting is non-empty and its TextView exists in the
	 * layout. The local line gets its text but is set to GONE, so it is not visible.
	 */
	private void fillServicePhones() {
		TextView onLinePhone = rootView.findViewById(R.id.tv_phone_number);
		TextView localPhone = rootView.findViewById(R.id.tv_local_phone_number);

		String servicePhones = SettingsStore.getSetting(context, getString(R.string.service_phone));
		String localPhones = SettingsStore.getSetting(context, getString(R.string.local_phone));
		if (!TextUtils.isEmpty(servicePhones)) {
			String phoneLink = "<font color='#4A4A4A'>在线客服：</font>" + servicePhones;
			if (onLinePhone != null) {
				onLinePhone.setText(Html.fromHtml(phoneLink));
			}
		}
		if (!TextUtils.isEmpty(localPhones)) {
			String localLink = "<font color='#4A4A4A'>本地客服：</font>" + localPhones;
			if (localPhone != null) {
				localPhone.setVisibility(View.GONE);
				localPhone.setText(Html.fromHtml(localLink));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Sets FLAG_ALT_FOCUSABLE_IM on the host activity's window, which changes how that window
		// interacts with the system soft input method.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		rootView = inflater.inflate(R.layout.layout_front_end_query_package, container, false);
		initViews();
		initPresenter();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Drops both listeners and releases the keyboard popup, then tells the presenter to hide
		// its list.
		super.onDestroyView();
		clickListener = null;
		focusListener = null;
		if (keyboardHelper != null) {
			keyboardHelper.release();
		}
		getPresenter().hideList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume resets the presenter to its no-data state.
		getPresenter().showNoData();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setFragmentTag("QueryFragment");
	}

	@Override
	public void onClick(final View v) {
		// When tryAcquire returns true, the click is ignored. Every handled branch, including
		// unknown ids, ends with postDelayed(1000), except the back button.
		if (getPresenter().tryAcquire()) {
			return;
		}
		final int id = v.getId();
		switch (id) {
			case R.id.resentMsmBtn://重发
				if (keyboardHelper != null) {
					keyboardHelper.dismissIfShowing();
				}
				getPresenter().refreshData();
				getPresenter().postDelayed(1000);
				break;
			case R.id.queryBtn: //查询
				if (keyboardHelper != null) {
					keyboardHelper.dismissIfShowing();
				}

				// The query text is trimmed before it reaches the presenter, so leading and
				// trailing spaces never affect the search.
				getPresenter().showTip(queryEditText.getText().toString().trim());
				getPresenter().postDelayed(1000);
				break;
			case R.id.ll_back:
				// Back replaces this fragment in fl_content with a new PickUpHelpFragment.
				switchFragment(this, new PickUpHelpFragment(), "PickUpHelpFragment", R.id.fl_content);
				break;
			default:
				getPresenter().postDelayed(1000);
				break;
		}
	}

	public void initPresenter() {
		keyboardHelper = new FormalKeyboardPopup(getActivity());
		// The popup must exist before the two listeners that wrap it are created; both listeners
		// are then attached to the query field for clicks and focus changes.
		keyboardHelper.switchLayout(2);
		clickListener = new ShowPopupClickListener(getActivity(), keyboardHelper);
		focusListener = new ShowPopupFocusListener(getActivity(), keyboardHelper);

		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A list tap passes only its position to the presenter.
				getPresenter().showPage(position);
			}
		});
		rootView.findViewById(R.id.resentMsmBtn).setOnClickListener(this);
		rootView.findViewById(R.id.queryBtn).setOnClickListener(this);
		rootView.findViewById(R.id.ll_back).setOnClickListener(this);

		queryEditText.setOnClickListener(clickListener);
		queryEditText.setOnFocusChangeListener(focusListener);
	}

	public void initViews() {
		queryEditText = (InLimitEditText) rootView.findViewById(R.id.queryEt);
		queryEditText.setLimitType(4);
		resultListView = (ListView) rootView.findViewById(R.id.listView1);
		fillServicePhones();
		titleView = rootView.findViewById(R.id.tvTitle);
		titleView.setText(getString(R.string.p_query_package));
	}

	@Override
	public void showScanMessage(int what, String msg) {
		// When what is 0, msg is shown unchanged; any other value ignores msg and shows the
		// p_f_resend resource instead.
		if (what == 0) {
			showMessageDialog(0, msg);
		} else {
			showMessageDialog(0, getString(R.string.p_f_resend));
		}
	}

	@Override
	public ListPageView<ScanModel> createPresenter() {
		return new UserOrderSmsPresenter(context);
	}

	@Override
	public void onScanResult(QueryPackageAdapter adapter) {
		// Setting the adapter replaces whatever the list showed before.
		resultListView.setAdapter(adapter);
	}
}
