/*
 * Handles a second pick-up with a code. The user types the code on a popup keyboard, the presenter
 * looks it up, and the returned cell is opened by posting a BoxCommandEvent. Reaching 8 characters
 * clicks the take button automatically. onClick rejects codes shorter than 6 characters and sends
 * the rest to the presenter's showPrintResult. showApplyResult clears the input, turns the cell
 * serial into a Box and posts the open command tagged with sourceTag. The DeviceEvent reply that
 * carries the same tag is logged and shown to the user using that stored Box.
 */
package com.example.diyi.j.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.contract.ExpressOutView;
import com.example.diyi.contract.PrinterView;
import com.example.diyi.data.BoxFacade;
import com.example.diyi.data.LogFacade;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.domain.Box;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.listener.ShowPopupFocusListener;
import com.example.diyi.mac.base.BaseTimeClockFragment;
import com.example.diyi.presenter.ApplyExpressOutPresenter;
import com.example.diyi.net.response.pickup.ApplyExpressOutByPasswordEntity;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;

import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 前置快递柜，取件码二次取件
 */

public class PickUpAgainFragment extends BaseTimeClockFragment<ExpressOutView, PrinterView<ExpressOutView>>
        implements View.OnClickListener, TextWatcher, ExpressOutView {
    private View rootView;
    /**
     * Sent with each open command and required on DeviceEvent replies, so replies meant for other
     * screens are ignored.
     */
    private String sourceTag = "StoragePayActivity";
    private EditText pickupEdit;
    private Button takeButton;
    public ShowPopupClickListener editClickListener;
    public ShowPopupFocusListener editFocusListener;
    private FormalKeyboardPopup keyboardHelper;
    private int cellNo;
    /**
     * Set only in showApplyResult and read again when the device reply arrives, which ties the
     * command to its reply.
     */
    private Box box = null;
    private TextView titleView;

    private void initPresenter() {
        rootView.findViewById(R.id.ll_back).setOnClickListener(this);
        takeButton = (Button) rootView.findViewById(R.id.btn_take);
        takeButton.setOnClickListener(this);
        titleView = rootView.findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.p_up_title1));
        pickupEdit = (EditText) rootView.findViewById(R.id.edit_pickup);
        // Focus goes to the code field at once, so the focus listener can bring up the popup
        // keyboard.
        pickupEdit.requestFocus();
        pickupEdit.addTextChangedListener(this);
        keyboardHelper = new FormalKeyboardPopup(getActivity());
        keyboardHelper.switchLayout(2);
        // Both listeners share one keyboard popup, so a click or a focus change on the field opens
        // the same keyboard.
        editClickListener = new ShowPopupClickListener(getActivity(), keyboardHelper);
        editFocusListener = new ShowPopupFocusListener(getActivity(), keyboardHelper);
        pickupEdit.setOnClickListener(editClickListener);
        pickupEdit.setOnFocusChangeListener(editFocusListener);
        setServicePhones();
    }

    private void sendOpenBoxCommand() {
        // The desk number and desk address box number come from the Box found in showApplyResult,
        // so box must be set before this runs.
        EventBus.getDefault().post(new BoxCommandEvent(1000, sourceTag, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    /**
     * 设置在线/本地客服电话
     */
    private void setServicePhones() {
        TextView serPho = rootView.findViewById(R.id.tv_phone_number);
        TextView localSerPho = rootView.findViewById(R.id.tv_local_phone_number);
        String servicePhoneNumber = SettingsStore.getSetting(context, getString(R.string.service_phone));
        String localPhoneNumber = SettingsStore.getSetting(context, getString(R.string.local_phone));

        if (!TextUtils.isEmpty(servicePhoneNumber)) {
            String strPho = "<font color='#4A4A4A'>" + "在线客服：" + "</font>" + servicePhoneNumber;
            if (serPho != null) {
                serPho.setText(Html.fromHtml(strPho));
            }
        }

        if (!TextUtils.isEmpty(localPhoneNumber)) {
            String strLPho = "<font color='#4A4A4A'>" + "本地客服：" + "</font>" + localPhoneNumber;
            if (localSerPho != null) {
                localSerPho.setVisibility(View.GONE);   //去掉本地客服
                localSerPho.setText(Html.fromHtml(strLPho));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here in onDestroy, not in onDestroyView, so the fragment keeps getting
        // device replies until it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showApplyResult(ApplyExpressOutByPasswordEntity passwordEntity) {
        // The input is cleared before the cell is checked, so it is emptied even when no cell
        // comes back.
        pickupEdit.setText("");
        // An empty cell serial means there is nothing to open, and no command is sent.
        if (!passwordEntity.getCellSn().isEmpty()) {
            // The serial must be all digits or parseInt throws NumberFormatException, e.g. "12"
            // gives cell 12, which BoxFacade maps to a Box.
            cellNo = Integer.parseInt(passwordEntity.getCellSn());
            box = BoxFacade.getBox(context, cellNo);
            sendOpenBoxCommand();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The views are gone, so the listeners are dropped and the keyboard popup is released.
        editClickListener = null;
        editFocusListener = null;
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a length of exactly 8 triggers the click, so a paste that jumps past 8 does not
        // submit.
        if (s != null && s.toString().length() == 8) {
            takeButton.performClick();
        }
    }

    @Override
    protected void initViews(Bundle arguments) {
        setFragmentTag("PickUpAgainFragment");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back://返回按钮
                // Back from this screen goes to the pick-up help menu, not to code entry.
                switchFragment(PickUpAgainFragment.this, new PickUpHelpFragment(), "PickUpHelpFragment", R.id.fl_content);
                break;
            case R.id.btn_take://取件按钮
                final String pickupCode = pickupEdit.getText().toString().trim();
                // Empty codes and codes of 1 to 5 characters get the not-exist dialog; 6 or 7
                // characters need a manual tap, and 8 submit automatically.
                if ("".equals(pickupCode) || pickupCode.length() < 6) {
                    showMessageDialog(0, context.getString(R.string.p_code_not_exist));
                } else {
                    getPresenter().showPrintResult(pickupCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only open results (type 0) for this source are handled. Result "0" is logged as opened;
     * any other result is logged with its code. Both branches read box, so they need a box set by
     * showApplyResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        if (event == null || !sourceTag.equals(event.getTag())) {
            return;
        }
        String code = event.getResult();
        final int boxCellNo = event.getType();
        if (boxCellNo == 0) {
            if ("0".equals(code)) {
                LogFacade.updateLog(context, "派件日志", "用户取件,二次取件", "开箱成功,格口:"
                        + box.getDeskNo() + "号副柜" + box.getDeskBoxNum() + "号格");
                // The message shows the desk box number, while the open command used the desk
                // address box number.
                showMessageDialog(0, "您的包裹在 " + box.getDeskNo() + " 号副柜 "
                        + box.getDeskBoxNum() + " 号格口，\n请立刻前往格口所在位置");
            } else {
                LogFacade.updateLog(context, "派件日志", "用户取件,二次取件", "开箱失败result:"
                        + code + ",格口:" + box.getDeskNo() + "号副柜" + box.getDeskBoxNum() + "号格");
                showMessageDialog(0, "箱门开启异常，您的包裹在 " + box.getDeskNo() + " 号副柜 "
                        + box.getDeskBoxNum() + " 号格口，\n如格口未打开，请重新输码取件");
            }
        }
    }

    /**
     * EventBus registers before inflation and unregisters in onDestroy(). The two must stay paired,
     * because registering twice makes EventBus throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_again_pick_up, container, false);
        initPresenter();
        return rootView;
    }

    @Override
    public PrinterView<ExpressOutView> createPresenter() {
        // Supplies the presenter that onClick reaches through getPresenter().showPrintResult.
        return new ApplyExpressOutPresenter(context);
    }
}
