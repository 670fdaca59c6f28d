package com.example.diyi.mac.activity.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.example.diyi.event.DeviceEvent;

import com.brirafen.jd.R;
import com.example.diyi.adapter.RefuseReasonAdapter;
import com.example.diyi.contract.mail.RejectPresenter;
import com.example.diyi.contract.mail.ReasonsDisplayView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.j.fragment.AlertDialogFragment;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.mail.ReasonsEntity;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.view.dialog.NoticeDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 清点完包裹信息之后进行的拒收操作页面
 * <p/>
 */
public class CollectRefusedActivity extends BaseTimeClockActivity<ReasonsDisplayView, RejectPresenter<ReasonsDisplayView>>
        implements ReasonsDisplayView {

    private String postOrderId;
    private String expressNumber;
    private int boxNo;
    private Box box;

    private GridView reasonGrid;

    // 拒收原因集合及适配器
    private RefuseReasonAdapter reasonAdapter;
    private ArrayList<ReasonsEntity.ReasonsBean> reasons;

    // 重试次数
    private int retryCount = 3;
    private NoticeDialog retryDialog;


    @Override
    public RejectPresenter<ReasonsDisplayView> createPresenter() {
        return new com.example.diyi.presenter.mail.RejectPresenter(context);
    }

    private void initViews() {
        reasonGrid = (GridView) findViewById(R.id.gv_reason);
        reasons = new ArrayList<>();
        reasonAdapter = new RefuseReasonAdapter(context, reasons);
        reasonGrid.setAdapter(reasonAdapter);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    public void showReasonsLoading() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRefuse", true);
        ActivityNavigator.start(context, CollectConfirmActivity.class, bundle);
        finish();
    }

    @Override
    public void hideReasonsLoading() {
        if (retryDialog == null) {
            retryDialog = new NoticeDialog(context);
        }
        retryCount--;
        if (retryCount > 0) {
            retryDialog.setBackButton(getString(R.string.reopen1) + retryCount + getString(R.string.reopen2), R.drawable.btn_no_open_box);
        } else {
            retryDialog.setBackButton(getString(R.string.pm_box_fail), R.drawable.btn_deep_red_bg);
        }
        retryDialog.setErrorButton(getString(R.string.p_pick_up_fail_pick), R.drawable.btn_blue_forbid_bg);
        retryDialog.setBackListener(new NoticeDialog.BackListener() {
            @Override
            public void onBack() {
                if (retryCount > 0) {
                    getPresenter().removeRejection(boxNo);
                } else {
                    getPresenter().selectRejection(boxNo);
                }
            }
        });
        retryDialog.setErrorListener(new NoticeDialog.ErrorListener() {
            @Override
            public void onError() {
                int position = reasonAdapter.getCheckedPosition();
                if (position < reasons.size() && position >= 0) {
                    ReasonsEntity.ReasonsBean bean = reasons.get(position);
                    getPresenter().submitRejection(postOrderId, expressNumber, boxNo, bean.getReasonTxt(), bean.getReasonId());
                }
            }
        });
        retryDialog.showMessage(getString(R.string.box_open_error));
    }

    public void confirm(View view) {
        if (!getPresenter().isRejectEmpty()) {
            showMessageDialog(0, getString(R.string.put_back_package_close));
        } else {
            final AlertDialogFragment dialog = new AlertDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("text_alert", getString(R.string.l_p_r_pack_state));
            bundle.putString("text_positive", getString(R.string.l_p_r_pack_put_back));
            bundle.putString("text_negative", getString(R.string.l_p_r_pack_not_put_back));
            dialog.setArguments(bundle);
            dialog.setOnDialogDismissListener(new AlertDialogFragment.AlertDialogCallback() {
                @Override
                public void onNegative() {
                    getPresenter().removeRejection(boxNo);
                }

                @Override
                public void onPositive() {
                    int position = reasonAdapter.getCheckedPosition();
                    if (position < reasons.size() && position >= 0) {
                        ReasonsEntity.ReasonsBean bean = reasons.get(position);
                        getPresenter().submitRejection(postOrderId, expressNumber, boxNo, bean.getReasonTxt(), bean.getReasonId());
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "ParcelsStatus");
        }
    }

    public void goBack(View view) {
        if (!getPresenter().isRejectEmpty()) {
            showMessageDialog(0, getString(R.string.put_back_package_close));
        } else {
            ActivityNavigator.start(context, CollectListActivity.class);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_refuse);
        EventBus.getDefault().register(this);
        initViews();
        updateServicePhones();
        getPresenter().loadRejectList();
        SoundPlayer.getInstance().playSound("hintsound/choose_reject_reason.wav");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getPresenter().clearRejection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        getPresenter().bindRejectAdapter(event);
    }

    @Override
    public Box getBox() {
        return box;
    }

    /**
     * 从启动参数读取订单和箱门信息
     */
    public void updateServicePhones() {
        Intent intent = getIntent();
        postOrderId = intent.getStringExtra("postOrderId");
        expressNumber = intent.getStringExtra("expressNumber");
        boxNo = intent.getIntExtra("boxNo", -1);
        box = BoxFacade.getBox(this, boxNo);
    }

    @Override
    public void showReasonsList(List<ReasonsEntity.ReasonsBean> reasonsList) {
        reasons.clear();
        reasons.addAll(reasonsList);
        reasonAdapter.notifyDataSetChanged();
    }
}
