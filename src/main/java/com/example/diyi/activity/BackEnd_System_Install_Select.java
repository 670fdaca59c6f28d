/*
 * Admin menu that logs its entry, then, for each of four options, opens BackEnd_System_Install_Sec
 * with a "type" extra of box, desk, desk_review or box_review; the back option closes the screen.
 */
package com.example.diyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.data.LogFacade;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.BasePresenter;

public class BackEnd_System_Install_Select extends BaseAdminActivity implements View.OnClickListener{

    private TextView selectDesk,selectBox,selectDeskReview,selectBoxReview,backButton;
	/**
	 * Shared across clicks, but each click builds a fresh intent before starting it.
	 */
	private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// The layout is set directly here rather than through getLayoutId, which returns 0.
		setContentView(R.layout.layout_back_end_system_install_select);
		// The entry is logged once per creation, before any view is bound.
		LogFacade.saveLog(this, "后台日志", "页面跳转", "进入编码维修界面");
		findViews();
		bindClicks();
    }
    
    public void findViews() {
    	selectBox = (TextView)findViewById(R.id.select_box);
    	selectDesk = (TextView)findViewById(R.id.select_desk);
    	selectDeskReview = (TextView) findViewById(R.id.select_desk_review);
    	selectBoxReview = (TextView) findViewById(R.id.select_box_review);
    	backButton = (TextView) findViewById(R.id.back);
    }
    
    public void bindClicks() {
    	selectBox.setOnClickListener(this);
    	selectDesk.setOnClickListener(this);
    	selectDeskReview.setOnClickListener(this);
    	selectBoxReview.setOnClickListener(this);
    	backButton.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		// The four launch cases differ only in the value of the "type" extra.
		switch(v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.select_box:
			intent = new Intent(this,BackEnd_System_Install_Sec.class);
			intent.putExtra("type", "box");
			startActivity(intent);
			break;
		case R.id.select_desk:
			intent = new Intent(this,BackEnd_System_Install_Sec.class);
			intent.putExtra("type", "desk");
			startActivity(intent);
			break;
		case R.id.select_desk_review:
			intent = new Intent(this,BackEnd_System_Install_Sec.class);
			intent.putExtra("type", "desk_review");
			startActivity(intent);
			break;
		case R.id.select_box_review:
			intent = new Intent(this,BackEnd_System_Install_Sec.class);
			intent.putExtra("type", "box_review");
			startActivity(intent);
			break;
			default:
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	public BasePresenter createPresenter() {
		return null;
	}
	
}
