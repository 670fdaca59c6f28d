/*
 * Gates entry to the system settings screen behind the admin password. Confirm compares the typed
 * text with the stored admin password setting; on a match it opens BackEnd_System_Install_Select
 * and closes, otherwise a toast reports an empty or wrong entry. Each click sets a flag that
 * blocks further clicks until a handler message clears it one second later, and cancel just closes
 * the screen.
 */
package com.example.diyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brirafen.jd.R;
import com.example.diyi.data.SettingsStore;

public class BackEnd_Comin_System_Install_Select extends com.example.diyi.activity.BaseSolftInputActivity implements View.OnClickListener
{
	private Button quxiao,queding;
	private EditText et;
	/**
	 * True from the start of a click until message 1 arrives, so repeated taps within that second
	 * are ignored.
	 */
	private boolean mHasMsg = false;
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:// 解锁
					mHasMsg = false;
					break;

				case 2:
					Toast.makeText(BackEnd_Comin_System_Install_Select.this, "密码输入有误", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(BackEnd_Comin_System_Install_Select.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			}
		}

		;
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taps outside the window do not dismiss it, so it closes only through cancel or a correct
		// password.
		setFinishOnTouchOutside(false);
		getWindow().addFlags( android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setContentView(R.layout.layout_back_end_comin_system_install_select);
		bindViews();
		setListeners();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	public void bindViews()
	{
		et = (EditText) this.findViewById(R.id.et);
		quxiao = (Button) this.findViewById(R.id.cancel);
		queding = (Button) this.findViewById(R.id.confirm);
	}

	public void setListeners()
	{
		quxiao.setOnClickListener(this);
		queding.setOnClickListener(this);
		et.setOnClickListener(softInputClickListener);
	}

	@Override
	public void onClick(View v)
	{
		if(mHasMsg)
		{
			return;
		}
		mHasMsg = true;
		switch (v.getId())
		{
			case R.id.confirm:
				// The comparison uses the untrimmed text, while the empty check below trims it, so
				// input of only spaces that does not match gets the empty-password toast.
				if(et.getText().toString().equals(SettingsStore.getSetting(this, getString(R.string.admin_password)))) {
					startActivity(new Intent(BackEnd_Comin_System_Install_Select.this, BackEnd_System_Install_Select.class));
					this.finish();
				}
				else {
					if (TextUtils.isEmpty(et.getText().toString().trim())) {
						mHandler.sendEmptyMessage(3);
					} else
						mHandler.sendEmptyMessage(2);
				}
				// Queued on success too, after finish has been requested.
				mHandler.sendEmptyMessageDelayed(1, 1000);// 1秒后重新点击
				break;
			case R.id.cancel:
				this.finish();
				break;
			default:
				// Clicks from any other view also release the lock after one second.
				mHandler.sendEmptyMessageDelayed(1, 1000);
				break;
		}
	}
}
