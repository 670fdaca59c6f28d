/*
 * Lists desk entries read from DeskInfoFacade and lets the admin add one, edit one by tapping a
 * row twice within 500 ms, or delete one whose type is above 6. The list reloads in onResume so
 * that changes made in the modify screen show on return. Selection is kept in two places: the
 * adapter's highlighted position, used by delete, and the activity's selectedPosition, used for
 * the double-tap check and for restoring the highlight after a reload.
 */
package com.example.diyi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brirafen.jd.R;
import com.example.diyi.adapter.DeskTypeAdapter;
import com.example.diyi.data.DeskInfoFacade;
import com.example.diyi.domain.DeskInfo;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.NetworkUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class BackEnd_DeskInfoActivity extends BaseAdminActivity {

	private ListView listView;
	private DeskTypeAdapter adapter;
	private Button addButton;
	private Button deleteButton;
	private Button backButton;
	private Context context;
	/**
	 * Last tapped position; onResume reapplies it after the list is rebuilt.
	 */
	private int selectedPosition = 0;
	private long lastClickTime = 0;   // lastClickTime 做两次点击判断
	/**
	 * Time of the current tap, compared with lastClickTime to detect a double tap.
	 */
	private long currentClickTime = 0;

	private void bindViews() {
		context = this;
		listView = (ListView) findViewById(R.id.listView1);
		addButton = (Button) findViewById(R.id.add_account);
		deleteButton = (Button) findViewById(R.id.delete_account);
		backButton = (Button) findViewById(R.id.back_btn);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BackEnd_DeskInfoActivity.this, BackEnd_DeskInfoModifyActivity.class);
				// Sends a null "from" extra, while the double-tap path sends the chosen DeskInfo
				// under the same key.
				intent.putExtra("from", (Serializable) null);
				startActivity(intent);
			}
		});

		// 删除桌面
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (adapter.getSelectedPosition() != -1) {
					DeskInfo deskInfo = (DeskInfo) adapter.getItem(adapter.getSelectedPosition());
					// Entries with type 6 or lower cannot be deleted and get a dialog instead;
					// deletable ones are removed from storage by name and then from the adapter.
					if (deskInfo.getDeskType() > 6) {
						DeskInfoFacade.deleteDeskInfo(BackEnd_DeskInfoActivity.this, deskInfo.getDeskName());
						adapter.remove((DeskInfo) adapter.getItem(adapter.getSelectedPosition()));
					} else {
						NetworkUtil.showDialog(BackEnd_DeskInfoActivity.this,
								getString(R.string.tip), getString(R.string.sub_cant_delete), getString(R.string.confirm));
					}
				} else {
					NetworkUtil.showDialog(BackEnd_DeskInfoActivity.this,
							getString(R.string.tip), getString(R.string.please_check_one_order), getString(R.string.confirm));
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void loadDesks() {
		ArrayList<DeskInfo> infos = DeskInfoFacade.getDeskInfos(this);
		adapter = new DeskTypeAdapter(context, infos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentClickTime = System.currentTimeMillis();
				// Tapping the highlighted row again clears the highlight; tapping another row
				// moves it.
				if (position == adapter.getSelectedPosition()) {
					adapter.setSelectedPosition(-1);
					adapter.notifyDataSetInvalidated(); // 刷新
				} else {
					adapter.setSelectedPosition(position);
					adapter.notifyDataSetInvalidated(); // 刷新
				}
				// Tapping row 3 at t=1000 sets lastClickTime to 1000. A second tap on row 3 at
				// 1400 is 400 ms later and opens the editor; one at 1600 is 600 ms later and
				// starts a new window.
				if (selectedPosition == position && selectedPosition >= 0) {
					// 累计点击
					if (currentClickTime - lastClickTime < 500) {
						DeskInfo deskInfo = (DeskInfo) adapter.getItem(position);
						Intent intent = new Intent(BackEnd_DeskInfoActivity.this,
								BackEnd_DeskInfoModifyActivity.class);
						intent.putExtra("from", deskInfo);
						intent.putExtra("selectedId", position);
						startActivity(intent);
					} else {
						// 累计时间已经过去
						lastClickTime = currentClickTime;
						selectedPosition = position;
					}
				} else {
					lastClickTime = currentClickTime;
					selectedPosition = position;
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setContentView(R.layout.layout_back_end_desk_type);
		bindViews();
		loadDesks();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// loadDesks builds a fresh adapter, so the highlight is restored from selectedPosition.
		if (listView != null) {
			loadDesks();
			if (selectedPosition != -1) {
				listView.setSelection(selectedPosition);
				adapter.setSelectedPosition(selectedPosition);
			}
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public MvpPresenter createPresenter() {
		// No presenter is used; the desk data is read and changed directly through DeskInfoFacade.
		return null;
	}

	@Override
	protected int getLayoutId() {
		// As in the other admin screens, the layout comes from setContentView in onCreate.
		return 0;
	}
}
