/*
 * Looks up a single package by its express number and shows its details, including a stored photo
 * when one exists. The presenter from createPresenter does the lookup and calls showDetail with
 * the result, reading the typed number through getExpressNo. Every button click first asks the
 * presenter's tryAcquire and is dropped when it returns true. Otherwise the click is dispatched
 * and startCooldown is called afterwards. onCreate must call setContentView, then initViews, then
 * bindListeners, because the listeners are attached to the views found there.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.activity.FrontEnd_DelivererManagementActivity;
import com.example.diyi.contract.DetailPageView;
import com.example.diyi.contract.PickupQueryView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.PackageQueryPresenter;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;
import com.example.diyi.view.InLimitEditText;
import com.example.diyi.view.MyTextView;
import com.squareup.picasso.Picasso;

public class OrderHistoryQueryActivity extends BaseTimeClockActivity<PickupQueryView, DetailPageView<PickupQueryView>>
        implements PickupQueryView, View.OnClickListener {
    private InLimitEditText expressNoEdit;
    private ImageView imageView;
    private MyTextView expressNoView;
    private TextView receiveNumberView;
    private TextView pickupNumberView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView describeView;
    private TextView statusView;
    private TextView infoView;
    private TextView remarkView;

    /**
     * Created in bindListeners and shared by both listeners below; it is released in onDestroy.
     */
    private FormalKeyboardPopup keyboardHelper;
    /**
     * Both listeners are dropped to null in onDestroy.
     */
    public ShowPopupClickListener clickListener;
    public ShowPopupFocusListener focusListener;

    /**
     * Left empty; the no-argument initViews does the lookup after setContentView.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    private void initViews() {
        expressNoEdit = (InLimitEditText) findViewById(R.id.expressno);
        imageView = (ImageView) findViewById(R.id.image);
        expressNoView = (MyTextView) findViewById(R.id.tv_expressno);
        describeView = (TextView) findViewById(R.id.tv_describe);
        receiveNumberView = (TextView) findViewById(R.id.tv_receivenumber);
        pickupNumberView = (TextView) findViewById(R.id.tv_picupnumber);
        startTimeView = (TextView) findViewById(R.id.tv_starttime);
        endTimeView = (TextView) findViewById(R.id.tv_endtime);
        statusView = (TextView) findViewById(R.id.tv_status);
        infoView = (TextView) findViewById(R.id.info);
        remarkView = (TextView) findViewById(R.id.tv_remark);
    }

    /**
     * Creates a new keyboard helper on each call, so it runs once, from onCreate. The page and
     * query buttons are looked up here and not kept in fields.
     */
    private void bindListeners() {
        keyboardHelper = new FormalKeyboardPopup(this);
        clickListener = new ShowPopupClickListener(this, keyboardHelper);
        focusListener = new ShowPopupFocusListener(this, keyboardHelper);
        expressNoEdit.setOnClickListener(clickListener);
        expressNoEdit.setOnFocusChangeListener(focusListener);

        findViewById(R.id.queryBtn).setOnClickListener(this);
        findViewById(R.id.tv_first_page).setOnClickListener(this);
        findViewById(R.id.tv_pre_page).setOnClickListener(this);
        findViewById(R.id.tv_next_page).setOnClickListener(this);
        findViewById(R.id.tv_last_page).setOnClickListener(this);
        findViewById(R.id.quitBtn).setOnClickListener(this);
    }

    @Override
    public void showDetail(String expressNo, String receiveNumber, String startTime, String pickupNumber,
                           String endTime, String status, String picture, String info, String remark) {
        expressNoView.setText(expressNo);
        receiveNumberView.setText(receiveNumber);
        startTimeView.setText(startTime);
        pickupNumberView.setText(pickupNumber);
        endTimeView.setText(endTime);
        statusView.setText(status);
        infoView.setText(info);
        remarkView.setText(remark);

        if (picture != null && !"".equals(picture)) {
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(context).load("file://" + AppPaths.imageDir + "/" + picture).into(imageView);
            describeView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            describeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getExpressNo() {
        // Trimmed, so surrounding spaces in the typed number are ignored.
        return expressNoEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // When tryAcquire returns true the click is ignored completely and no cooldown is started.
        if (getPresenter().tryAcquire()) {
            return;
        }

        switch (v.getId()) {
            case R.id.queryBtn:
                getPresenter().showDetail();
                break;
            case R.id.tv_first_page:
                getPresenter().onSave();
                break;
            case R.id.tv_pre_page:
                getPresenter().hideInfo();
                break;
            case R.id.tv_next_page:
                getPresenter().showBack();
                break;
            case R.id.tv_last_page:
                getPresenter().onCancel();
                break;
            case R.id.quitBtn:
                // Goes back to the deliverer management screen and finishes this activity.
                updateServicePhones();
                break;
        }

        // Runs after every dispatched click, including the quit button.
        getPresenter().startCooldown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_front_end_picup_query);

        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the keyboard popup before the listeners that hold it are dropped.
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
        clickListener = null;
        focusListener = null;
    }

    @Override
    protected int getCloseMode() {
        // Clears the boxes through BoxFacade on every call, then reports close mode 0.
        BoxFacade.clearBoxes(this);
        return 0;
    }

    /**
     * Called only by the quit button; it opens the deliverer management screen and then finishes.
     */
    public void updateServicePhones() {
        startActivity(new Intent(this, FrontEnd_DelivererManagementActivity.class));
        finish();
    }

    @Override
    public DetailPageView<PickupQueryView> createPresenter() {
        // Supplies the presenter that answers the query buttons.
        return new PackageQueryPresenter(context);
    }
}
