/*
 * Shows a print-status popup as a DialogFragment. The "index" argument chooses the image and error
 * icon, and the "reason" argument supplies the title. Index 1 shows the printing image without the
 * error icon, index 2 adds the icon, and index 3 shows the order image with the icon. Other values
 * leave the layout defaults. The OK button dismisses the dialog.
 */
package com.example.diyi.view.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;

/**
 * <b>类名</b>：PrintDialog <br/>
 * PrintDialog
 */
public class PrintDialog extends DialogFragment {
  private TextView mTvPrintTitle;

  private ImageView mIvPrintImg;

  private ImageView iv_error;

  private Button btn_ok;

  private String reason;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The window background and title feature are set before the content is inflated, giving a
    // transparent, title-less frame.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Arguments must have been set, since the bundle is dereferenced directly. A missing index
    // reads as 0 and falls through the switch untouched.
    Bundle bundle = getArguments();
    int index = bundle.getInt("index", 0);

    // A missing reason defaults to the printing_wait string.
    reason = getArguments().getString("reason",
        getString(R.string.printing_wait));

    // A tap outside the dialog closes it, as the OK button does.
    getDialog().setCanceledOnTouchOutside(true);

    View v = inflater.inflate(R.layout.dialog_print_show, container, false);
    mTvPrintTitle = (TextView) v.findViewById(R.id.tv_print_title);
    mIvPrintImg = (ImageView) v.findViewById(R.id.iv_print_img);
    iv_error = (ImageView) v.findViewById(R.id.iv_error);
    btn_ok = (Button) v.findViewById(R.id.btn_ok);

    switch (index) {
      case 1:

        iv_error.setVisibility(View.GONE);
        mTvPrintTitle.setText(reason);
        mIvPrintImg.setImageResource(R.drawable.collect_printing);

        break;
      case 2:

        iv_error.setVisibility(View.VISIBLE);
        mTvPrintTitle.setText(reason);
        mIvPrintImg.setImageResource(R.drawable.collect_printing);

        break;
      case 3:

        iv_error.setVisibility(View.VISIBLE);
        mTvPrintTitle.setText(reason);
        mIvPrintImg.setImageResource(R.drawable.collect_face_order);

        break;
    }


    btn_ok.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        PrintDialog.this.getDialog().dismiss();

      }
    });

    return v;
  }

}
