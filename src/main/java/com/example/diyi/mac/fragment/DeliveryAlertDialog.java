/*
 * Shows a dialog with a title, an optional message and two buttons, all filled from the arguments
 * Bundle under the keys text_alert, tv_context, text_positive and text_negative. Views are looked
 * up in onCreateView, filled in onViewCreated and the window is stretched to the display width in
 * onStart. Each button first calls the registered DialogActionListener and then dismisses the
 * dialog. Arguments must be set before the dialog is shown, and the listener must be set before
 * either button is clicked, because both are used without null checks.
 */
package com.example.diyi.mac.fragment;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brirafen.jd.R;

/**
 * 提示对话框
 */

public class DeliveryAlertDialog extends DialogFragment {

    /**
     * Receives both button callbacks; set through setOnDialogDismissListener.
     */
    private DialogActionListener dismissListener;
    private TextView titleView;
    private TextView contentView;
    private Button negativeButton;
    private Button positiveButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These view references are filled here so onViewCreated, which runs after onCreateView,
        // can write into them.
        View view = inflater.inflate(R.layout.dialog_delivery_alert, container, false);
        titleView = (TextView) view.findViewById(R.id.tv_alert);
        contentView = (TextView) view.findViewById(R.id.tv_context);
        negativeButton = (Button) view.findViewById(R.id.btn_negative);
        positiveButton = (Button) view.findViewById(R.id.btn_positive);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the platform title bar, so the only title shown is the one in
        // tv_alert.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyAlertDialog);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // An empty-string default stands for an absent key; each empty value leaves the layout's
        // own text or visibility unchanged, so the message view is only made visible when a
        // message is passed.
        String tvalert = bundle.getString("text_alert", "");
        String context = bundle.getString("tv_context", "");
        String textPositive = bundle.getString("text_positive", "");
        String textNegative = bundle.getString("text_negative", "");
        if (!"".equals(tvalert)) {
            titleView.setText(tvalert);
        }
        if (!"".equals(context)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(context);
        }
        if (!"".equals(textPositive)) {
            positiveButton.setText(textPositive);
        }
        if (!"".equals(textNegative)) {
            negativeButton.setText(textNegative);

        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismissal, so it still sees the dialog attached when it
                // reacts.
                dismissListener.onPositive();
                getDialog().dismiss();
            }
        });

        //点击否之后的操作
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissListener.onNegative();
                getDialog().dismiss();
            }
        });

    }

    /**
     * Despite the name, the listener is only called from the two button clicks, not when the
     * dialog is dismissed in other ways such as back press.
     */
    public void setOnDialogDismissListener(DialogActionListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    //提示框点击之后的两个回调
    public interface DialogActionListener {

        void onPositive();

        void onNegative();

    }

    @Override
    public void onStart() {
        super.onStart();
        //得到窗口的宽度
        DisplayMetrics metrics = new DisplayMetrics();
        // The width is set in onStart because the dialog window exists by then; it takes the full
        // display width while keeping the height already in the window attributes.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        //指定宽度
        getDialog().getWindow().setLayout(metrics.widthPixels, getDialog().getWindow().getAttributes().height);
    }
}
