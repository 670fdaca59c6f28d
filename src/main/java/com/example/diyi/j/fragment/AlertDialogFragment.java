/*
 * Shows a full-width confirm dialog and reports which of its two buttons was pressed. Its title,
 * content and two button labels come from the arguments Bundle. The host must set arguments before
 * showing it and must register an AlertDialogCallback through setOnDialogDismissListener. Views
 * are found in onCreateView, filled in onViewCreated and widened in onStart. Each button calls its
 * callback method first and then dismisses the dialog.
 */
package com.example.diyi.j.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brirafen.jd.R;

public class AlertDialogFragment extends DialogFragment {

    private TextView alertTextView;
    private TextView contentTextView;
    private Button negativeButton;
    private Button positiveButton;
    private AlertDialogCallback dismissCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is built; STYLE_NO_TITLE
        // drops the window title bar.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyAlertDialog);

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the dialog to the full display width in pixels and keeps the height already in
        // its window attributes; done in onStart because the dialog window exists by then.
        this.getDialog().getWindow().setLayout(dm.widthPixels, this.getDialog().getWindow().getAttributes().height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delivery_alert, container, false);
        alertTextView = (TextView) view.findViewById(R.id.tv_alert);
        contentTextView = (TextView) view.findViewById(R.id.tv_context);
        negativeButton = (Button) view.findViewById(R.id.btn_negative);
        positiveButton = (Button) view.findViewById(R.id.btn_positive);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must not be null here, or the getString calls below throw; a missing key
        // falls back to an empty string.
        Bundle bundle = this.getArguments();
        String text_alert = bundle.getString("text_alert", "");
        String tv_context = bundle.getString("tv_context", "");
        String text_positive = bundle.getString("text_positive", "");
        String text_negative = bundle.getString("text_negative", "");

        // An empty value keeps the text from the layout, so callers may pass only the keys they
        // want to change.
        if (!"".equals(text_alert)) {
            alertTextView.setText(text_alert);
        }

        if (!"".equals(tv_context)) {
            // The content view is made visible only when text is given; otherwise its visibility
            // stays as inflated.
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(tv_context);
        }

        if (!"".equals(text_positive)) {
            positiveButton.setText(text_positive);
        }

        if (!"".equals(text_negative)) {
            negativeButton.setText(text_negative);
        }

        //确认
        positiveButton.setOnClickListener(new click_positive());

        //取消
        negativeButton.setOnClickListener(new click_negative());
    }

    public interface AlertDialogCallback {
        void onPositive();
        void onNegative();
    }

    /**
     * Must be called before either button can be clicked, since both click handlers call this
     * callback without a null check.
     */
    public void setOnDialogDismissListener(AlertDialogCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public class click_positive implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //点击确定按钮
            dismissCallback.onPositive();
            // The callback runs before the dialog is dismissed, so it is called while the dialog
            // is still showing.
            getDialog().dismiss();
        }
    }

    public class click_negative implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //点击取消按钮
            dismissCallback.onNegative();
            getDialog().dismiss();
        }

    }

}
