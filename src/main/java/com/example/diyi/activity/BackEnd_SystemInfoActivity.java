/*
 * Shows a read-only system information screen: the device serial number, the app version name with
 * a suffix string, a fixed build time and update notes, and a welcome line built from the stored
 * company short name. onCreate sets the layout and then calls loadInfo, which looks up and fills
 * the views, so it must run after setContentView. The back button just finishes the activity.
 */
package com.example.diyi.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;

public class BackEnd_SystemInfoActivity extends BaseAdminActivity
{
    private Button backButton;
    private TextView buildTimeView;
    private TextView updateContentView;
    private TextView versionView;
    private TextView welcomeView;
    private TextView deviceSnView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_system_infor);
        backButton = (Button) findViewById(R.id.back_btn);

        loadInfo();
        backButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }


    /*
    获取应用的版本信息
     */
    public String getAppVersionName()
    {
        String versionName = "";
        try
        {
            // ---get the package info---
            String pkName = getPackageName();
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pkName, 0);
            versionName = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A missing package leaves versionName empty, so the version line shows only the
            // "Version_" prefix and the suffix.
            Log.e(BackEnd_SystemInfoActivity.class.getSimpleName(), e.getMessage());
        }
        return versionName;
    }

    public void loadInfo()
    {
        deviceSnView = (TextView) findViewById(R.id.device_sn);
        versionView = (TextView) findViewById(R.id.version);
        buildTimeView = (TextView) findViewById(R.id.tv_build_time);
        updateContentView = (TextView) findViewById(R.id.tv_update_content);
        deviceSnView.setText(BaseApplication.getInstance().getDeviceSn());
        String versionAttr = getString(R.string.v_formal);
        versionView.setText("Version_" + getAppVersionName() + versionAttr);
        buildTimeView.setText("2021-06-24 13:15");
        updateContentView.setText("\n1、寄件功能优化;\n2、快递员揽件优化;");
        welcomeView = (TextView) findViewById(R.id.textView8);

        //读取公司简称
        String companyShortName = SettingsStore.getSetting(this,
                getString(R.string.company_short_name));
        // Both a missing setting and the literal string "null" fall back to the default
        // description.
        if (companyShortName == null || "null".equals(companyShortName)) {
            welcomeView.setText(getString(R.string.system_info_def));
        } else {
            // E.g. a short name X gives welcome_to + X + cabinet_management_system_backstage, with
            // no separators added.
            String welcome = getString(R.string.welcome_to) + companyShortName + getString(R.string.cabinet_management_system_backstage);
            welcomeView.setText(welcome);
        }
    }

    /**
     * The layout is set directly in onCreate, so no layout id is supplied here.
     */
    @Override
    protected int getLayoutId()
    {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {

    }

    /**
     * No presenter; all work happens in this activity.
     */
    @Override
    public MvpPresenter createPresenter()
    {
        return null;
    }
}
