/*
 * Shows a dialog-style screen that opens the door of one box and shows where it sits among the
 * desks. onCreate reads the order id, reason and box number from the intent and looks up the box
 * and every box on its desk. It then hands the box to the presenter in a fixed order: box info,
 * desk info, device layout, open, start. The presenter calls back into this view to set door
 * numbers, build desk views, show messages and finally close or jump to the collect-confirm
 * screen. Device events arrive on the main thread through EventBus and go to the presenter.
 */
package com.example.diyi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.contract.box.OpenBoxContract;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.presenter.impl.box.OpenBoxPresenterImpl;
import com.example.diyi.mac.activity.mail.CollectConfirmActivity;
import com.example.diyi.mac.base.BaseMvpActivity;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.ToastUtils;
import com.example.diyi.view.ShowBoxDistenceView;
import com.example.diyi.view.VisualDevice;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快递员拒收，打开箱门的提示框
 */

public class RefusalOpenDialog extends BaseMvpActivity implements OpenBoxContract.OpenBoxView {
    private RelativeLayout layoutOne, layoutTwo;
    private LinearLayout deskContainer;
    private TextView doorNumA, doorNumB;
    private String orderId;
    private String reason;
    /**
     * Defaults to -1 when the intent carries no "boxNo" extra.
     */
    private int boxNo;
    private Box box;
    /**
     * 1-based index of the box within boxList, computed once in initData; it must start at 0
     * because the loop only increments it.
     */
    private int boxPosition = 0;
    private List<Box> boxList;
    /**
     * Holds only the view for the desk that contains the box, so onDestroy can release it.
     */
    private VisualDevice device;
    /**
     * Set in initData, so it must be computed before the presenter asks for desk views.
     */
    private int cellWidth;


    @Override
    public BasePresenter createPresenter() {
        // The base class calls this to obtain the presenter that all the cast getPresenter() calls
        // below rely on.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setFinishOnTouchOutside(false); //使界面点击其他地方不消失
        setContentView(R.layout.dialog_refusal_box_open);
        //注册eventbus
        EventBus.getDefault().register(this);
        // Views and data must be ready before the presenter calls, because those calls take box
        // and write into the views.
        initViews();
        initData();
        ((OpenBoxContract.OpenBoxPresenter)getPresenter()).showBoxInfo(box);
        setLayoutVisibility(box.getDeskAB());
        ((OpenBoxContract.OpenBoxPresenter)getPresenter()).showDeskInfo(box);
        ((OpenBoxContract.OpenBoxPresenter)getPresenter()).showDevices(box, boxList);
        ((OpenBoxContract.OpenBoxPresenter)getPresenter()).openBox(box);
        ((OpenBoxContract.OpenBoxPresenter)getPresenter()).start();

    }

    private void initViews() {
        layoutOne = (RelativeLayout) findViewById(R.id.ll_mian_one);
        layoutTwo = (RelativeLayout) findViewById(R.id.ll_mian_two);
        deskContainer = (LinearLayout) findViewById(R.id.ll_desk);
        doorNumA = (TextView) findViewById(R.id.tv_door_num_A);
        doorNumB = (TextView) findViewById(R.id.tv_door_num_B);
    }

    public void initData(){
        orderId = getIntent().getStringExtra("orderId");
        reason = getIntent().getStringExtra("reason");
        boxNo = getIntent().getIntExtra("boxNo",-1);
        box = BoxFacade.getBox(this,boxNo);
        boxList = BoxFacade.getBoxesByDesk(context, box.getDeskNo());
        //箱子在所属柜子中的位置(从1开始)
        for(Box boxs : boxList){
            // Counts up to and including the matching box, e.g. boxes numbered 5, 6, 7 with box 6
            // give 2; if none match, it ends at the list size.
            boxPosition++;
            if(boxs.getBoxNo() == box.getBoxNo()){
                break;
            }
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Screen width in px split into 12 cells, e.g. 1080 px gives 1080 / 12 = 90.
        cellWidth = (int) (outMetrics.widthPixels / 12.0F);    //分成12份
    }


    /**
     * Each call builds a new presenter bound to the activity context.
     */
    public OpenBoxContract.OpenBoxPresenter<OpenBoxContract.OpenBoxView> newPresenter() {
        //业务处理
        return new OpenBoxPresenterImpl(context);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the selected-desk device only if a desk view created it, then clears the field
        // so it is not released twice.
        if(null != device){
            device.release();
            device = null;
        }
        //注销eventbus
        EventBus.getDefault().unregister(this);
        ((OpenBoxContract.OpenBoxPresenter)getPresenter()).destroy();
    }


    @Override
    public void setDoorNumA(String strA) {
        // Called by the presenter with the door text for layout A.
        doorNumA.setText(strA);
    }

    @Override
    public void setDoorNumB(String strB) {
        doorNumB.setText(strB);
    }

    /**
     * 根据箱门所在位置显示对应布局
     * @param Type  0 下面箱门  1上面箱门
     */
    public void setLayoutVisibility(int Type) {
        // Any value other than 0 or 1 hides both layouts.
        if (Type == 0) {
            layoutOne.setVisibility(View.GONE);
            layoutTwo.setVisibility(View.VISIBLE);
        } else if (Type == 1) {
            layoutOne.setVisibility(View.VISIBLE);
            layoutTwo.setVisibility(View.GONE);
        }else {
            layoutOne.setVisibility(View.GONE);
            layoutTwo.setVisibility(View.GONE);
        }
    }

    @Override
    public int getDeskNo() {
        return box.getDeskNo();
    }

    @Override
    public int getBoxNo() {
        return box.getBoxNo();
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public void addDeskViews(ArrayList<DeskConfig> list, int position, int type) {
        // Builds one view per DeskConfig, left to right, each one cell wide and three cells tall,
        // e.g. 90 by 270 px.
        for (int i = 0; i < list.size(); i++) {
            LinearLayout deskLayout = new LinearLayout(this);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(cellWidth, cellWidth * 3);
            // The first desk has no left margin, and each later desk has a 10 px gap.
            if (i == 0) {
                llParams.setMargins(0, 0, 0, 0);
            } else {
                llParams.setMargins(10, 0, 0, 0);
            }
            deskLayout.setLayoutParams(llParams);
            //当前箱子所在的柜子
            if (i == position) {
                // The desk at position is drawn from boxList with the box at boxPosition selected,
                // and is kept in device for release.
                device = new VisualDevice(this, cellWidth, cellWidth * 3, boxList, 1, 1).selectBox(boxPosition);
                device.refresh();
                deskLayout.addView(device);
                deskContainer.addView(deskLayout);
            } else if (list.get(i).getDeskType() == -5) {
                // Desk type -5 replaces the default params with a two-cell-wide view and a 20 px
                // left margin.
                ShowBoxDistenceView showBoxDistenceView = new ShowBoxDistenceView(this, 2 * cellWidth, cellWidth * 3, type);
                LinearLayout.LayoutParams llpSp = new LinearLayout.LayoutParams(2 * cellWidth, cellWidth * 3);
                llpSp.setMargins(20, 0, 0, 0);
                deskLayout.setLayoutParams(llpSp);
                deskLayout.addView(showBoxDistenceView);
                deskContainer.addView(deskLayout);
            } else if (list.get(i).getDeskType() == -2) {
                // Desk type -2 is an image added straight to the container, so deskLayout and its
                // margin are unused for it.
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.main);
                LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(cellWidth, cellWidth * 3);
                imageView.setLayoutParams(llp1);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                deskContainer.addView(imageView);
            } else {
                // Any other desk is drawn from its own config with nothing selected and is not
                // kept for release.
                VisualDevice visualDevice = new VisualDevice(this, cellWidth, cellWidth * 3, list.get(i).getDeskType(),
                        list.get(i).getScreenBehind(), list.get(i).getBoxsize(),0, 0,list.get(i).getScreenSize());
                deskLayout.addView(visualDevice);
                deskContainer.addView(deskLayout);
            }
        }
    }

    @Override
    public void showSingleDevice() {
        // Used instead of addDeskViews to show only the selected box's desk, with no margin.
        LinearLayout deskLayout = new LinearLayout(this);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(cellWidth, cellWidth * 3);
        deskLayout.setLayoutParams(llParams);
        device = new VisualDevice(this, cellWidth, cellWidth * 3, boxList, 1, 1).selectBox(boxPosition);
        device.refresh();
        deskLayout.addView(device);
        deskContainer.addView(deskLayout);
    }

    @Override
    public void closeDialog() {
        // Ends the dialog without going to another screen.
        finish();
    }

    @Override
    public void jumpToCollect() {
        // Starts CollectConfirmActivity with the refusal flag set, then finishes this dialog.
        Bundle bundle = new Bundle();
        // Tells CollectConfirmActivity that the parcel was refused; this dialog finishes after
        // starting it.
        bundle.putBoolean("isRefuse",true);
        ActivityNavigator.start(context, CollectConfirmActivity.class, bundle);
        finish();
    }

    @Override
    public void showMessage(int resultCode, String msg) {
        // Shows the presenter's result code and message as a toast.
        ToastUtils.show(this,resultCode,msg);
    }

    /**
     * 处理驱动板事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        ((OpenBoxContract.OpenBoxPresenter)getPresenter()).handleEvent(event);
    }
}
