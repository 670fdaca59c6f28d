/*
 * Lists stored deliverer accounts from AccountDao and lets the user select one row, filter by
 * name, or delete the selection. Every load builds a fresh AccountAdapter through showAccounts.
 * The adapter's selected position, -1 for none, is the only selection state the delete button
 * reads. The list is loaded in onCreate and again in every onResume, so the first display reads
 * the store twice and returning from another screen shows current data.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brirafen.jd.R;
import com.example.diyi.adapter.AccountAdapter;
import com.example.diyi.dao.AccountDao;
import com.example.diyi.domain.Account;
import com.example.diyi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class BackEnd_DelivererInforActivity extends com.example.diyi.activity.BaseSolftInputActivity {

	private ListView lvAccounts;
	private EditText etName;
	private Button btnQuery;
	private Button btnDelete;
	private Button btnBack;
	private AccountAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags( android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		setContentView(R.layout.layout_back_end_deliverer_infor);
		bindViews();
		loadAccounts();
	}

	private void loadAccounts() {
		List<Account> accounts = AccountDao.getAllAccounts(getApplicationContext());
		showAccounts(accounts);
	}

	/**
	 * Building a new adapter on every call drops any previous selection when the list is reloaded
	 * or filtered.
	 */
	private void showAccounts(List<Account> accounts) {
		adapter = new AccountAdapter(this, accounts);
		lvAccounts.setAdapter(adapter);
		lvAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Tapping the selected row again clears the selection, and any other row
						// replaces it; for example, tapping row 2 twice leaves -1.
						if (position == adapter.getSelectedPosition()) {
							adapter.setSelectedPosition(-1);
							adapter.notifyDataSetInvalidated();
						} else {
							adapter.setSelectedPosition(position);
							adapter.notifyDataSetInvalidated();
						}

					}
				});

	}

	private void bindViews() {
		lvAccounts = (ListView) findViewById(R.id.listView1);
		etName = (EditText) findViewById(R.id.queryUserName);
		btnQuery = (Button) findViewById(R.id.query_account);
		btnDelete = (Button) findViewById(R.id.delete_account);
		btnBack = (Button) findViewById(R.id.back_btn);

		btnQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Account> lAccounts = new ArrayList<Account>();
				// Text that is blank after trimming shows all accounts. Otherwise the untrimmed
				// text is looked up as a single account, and no match leaves the list empty.
				if (etName.getText().toString().trim().equals("")) {
					lAccounts = AccountDao.getAllAccounts(getApplicationContext());
				} else {
					Account account = AccountDao.findAccount(
							getApplicationContext(), etName.getText().toString());
					if (account != null) {
						lAccounts.add(account);
					}
				}
				showAccounts(lAccounts);
			}

		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (adapter.getSelectedPosition() != -1) {
					// Deletes from the store by userAccount first, then from the adapter, reading
					// the item before removeAccount can shift positions.
					AccountDao.deleteAccount(getApplicationContext(),
							((Account) adapter.getItem(adapter.getSelectedPosition())).userAccount);
					adapter.removeAccount(
							(Account) adapter.getItem(adapter.getSelectedPosition()));
				} else {
					// Shown when nothing is selected; the message asks the user to choose a
					// record.
					NetworkUtil.showDialog(BackEnd_DelivererInforActivity.this,
							getString(R.string.tip), "请选择一条记录",
							getString(R.string.confirm));
				}

			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds etName's click and focus listeners from the base class on every resume.
		bindFocusListeners();
		if(lvAccounts!=null) {
			loadAccounts();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//获取焦点的监听
	public void bindFocusListeners() {
		etName.setOnClickListener(softInputHelper);
		etName.setOnFocusChangeListener(inputController);
	}
}
