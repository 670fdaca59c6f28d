/*
 * Entry screen for temporary storage. onCreate binds the back, storage and pickup rows plus three
 * count/price label pairs, then asks the presenter for cell counts. The counts come back through
 * showStorageCounts, which fills the labels by cell type. Storing goes ahead only when the
 * device_open_storage setting reads "true"; otherwise a message dialog is shown. Both the storage
 * and pickup paths finish this screen after starting the next one, and onStart calls
 * setTimeout(60).
 */
package com.example.diyi.mac.activity.storage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.deposit.v1.StorageCountPresenter;
import com.example.diyi.deposit.v1.StorageCountView;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.presenter.storage.CellCountPresenter;
import com.example.diyi.mac.activity.storage.pick.StoragePickHomeActivity;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.storage.StorageCellCountEntity;
import com.example.diyi.util.ActivityNavigator;

import java.util.List;

/**
 * 临时存物主页面
 */

public class StorageHomeActivity extends BaseTimeClockActivity<StorageCountView, StorageCountPresenter<StorageCountView>> implements StorageCountView, View.OnClickListener {

    private TextView largeCountText, largePriceText;//大格口
    private TextView middleCountText, middlePriceText;//中格口
    private TextView smallCountText, smallPriceText;//小格口

    @Override
    public StorageCountPresenter<StorageCountView> createPresenter() {
        return new CellCountPresenter(context);
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_home);

        initView();

        // loadCounts is issued after initView so the label fields are already bound when
        // showStorageCounts writes to them.
        getPresenter().loadCounts();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_storage).setOnClickListener(this);
        findViewById(R.id.ll_pickup).setOnClickListener(this);

        largeCountText = (TextView) findViewById(R.id.tv_large);
        middleCountText = (TextView) findViewById(R.id.tv_middle);
        smallCountText = (TextView) findViewById(R.id.tv_small);

        largePriceText = (TextView) findViewById(R.id.tv_large_price);
        middlePriceText = (TextView) findViewById(R.id.tv_middle_price);
        smallPriceText = (TextView) findViewById(R.id.tv_small_price);
    }

    /**
     * 格口信息更新
     */
    @Override
    public void showStorageCounts(List<StorageCellCountEntity> storageCellCountEntities) {
        // A null or empty list leaves every label untouched. Types 3, 2 and 1 map to large, middle
        // and small; any other type is skipped. A repeated type overwrites the earlier entry's
        // text.
        if (storageCellCountEntities != null && storageCellCountEntities.size() > 0) {
            for (int i = 0; i < storageCellCountEntities.size(); i++) {
                StorageCellCountEntity storageCellCountEntity = storageCellCountEntities.get(i);
                if (storageCellCountEntity.getCellType() == 3) {
                    // Concatenating with "" turns the value into text. A price of 2 from
                    // getTemporaryStorageCellPriceByAnHour renders as "收费 2 元".
                    largeCountText.setText(storageCellCountEntity.getCellAvailableCount() + "");//大格口
                    largePriceText.setText("收费 " + storageCellCountEntity.getTemporaryStorageCellPriceByAnHour() + " 元");
                } else if (storageCellCountEntity.getCellType() == 2) {
                    middleCountText.setText(storageCellCountEntity.getCellAvailableCount() + "");//中格口
                    middlePriceText.setText("收费 " + storageCellCountEntity.getTemporaryStorageCellPriceByAnHour() + " 元");
                } else if (storageCellCountEntity.getCellType() == 1) {
                    smallCountText.setText(storageCellCountEntity.getCellAvailableCount() + "");//小格口
                    smallPriceText.setText("收费 " + storageCellCountEntity.getTemporaryStorageCellPriceByAnHour() + " 元");
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // The click is dropped whenever tryAcquire returns true. Each handled branch calls
        // postDelayed(500).
        if (getPresenter().tryAcquire()) return;
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                getPresenter().postDelayed(500);
                break;
            case R.id.ll_storage:
                // Any value other than exactly "true", including a null setting, counts as
                // disabled.
                if ("true".equals(SettingsStore.getSetting(context, context.getString(R.string.device_open_storage)))) {//临时存物-开启
                    Bundle bundle = new Bundle();
                    bundle.putInt("LoginType", 1);
                    ActivityNavigator.start(context, StorageVerificationActivity.class, bundle);
                    finish();
                } else {
                    showMessageDialog(0, getString(R.string.pm_no_storage));
                }
                getPresenter().postDelayed(500);
                break;
            case R.id.ll_pickup:
                ActivityNavigator.start(context, StoragePickHomeActivity.class);
                finish();
                getPresenter().postDelayed(500);
                break;
            default:
                getPresenter().postDelayed(500);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTimeout(60);
    }
}
