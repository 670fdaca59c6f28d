/*
 * Builds a dialog with two text fields and confirm/cancel buttons. The constructor captures the
 * display, and build() must run before any other method because it inflates the views the setters,
 * getters and button wiring use. Callers then set the buttons and call show2. The confirm listener
 * runs only when both fields hold non-blank text, and it can read the values through the getters
 * before the dialog closes.
 */
package com.example.diyi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirafen.jd.R;
import com.example.diyi.util.InputUtil;

public class InstallInputDialogBuilder {

  private Context context;

  private Dialog dialog;

  private LinearLayout lLayout_bg;

  private Display display;

  private EditText firstEdit, secondEdit;

  private Button btn_neg, btn_pos;

  /**
   * The display is kept so that build() can size the dialog from its width.
   */
  public InstallInputDialogBuilder(Context context) {
    this.context = context;
    WindowManager windowManager = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    display = windowManager.getDefaultDisplay();
  }

  /**
   * Sets the background layout to 65% of the display width with content height; a 1080-pixel-wide
   * display gives 702 pixels.
   */
  public InstallInputDialogBuilder build() {
    View view = LayoutInflater.from(context).inflate(R.layout.backend_system_install_input_dialog,
        null);
    lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
    // 取消，确定按钮
    btn_neg = (Button) view.findViewById(R.id.btn_neg);

    btn_pos = (Button) view.findViewById(R.id.btn_pos);

    TextView txt_title = (TextView) view.findViewById(R.id.txt_title);

    TextView tv_one = (TextView) view.findViewById(R.id.tv_one);

    TextView tv_two = (TextView) view.findViewById(R.id.tv_two);

    firstEdit = (EditText) view.findViewById(R.id.edit_one);
    secondEdit = (EditText) view.findViewById(R.id.edit_two);
    dialog = new Dialog(context, R.style.AlertDialogStyle);
    dialog.setContentView(view);
    // Touching outside does not close the dialog, so only the two buttons close it.
    dialog.setCanceledOnTouchOutside(false);

    // 定义Dialog布局和参数
    lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.65),
        LayoutParams.WRAP_CONTENT));

    return this;
  }
  
  /**
   * Returns the untrimmed text, even though the confirm check trims it.
   */
  public String getSecondText(){
    return secondEdit.getText().toString();
  }
  
  public String getFirstText(){
    return firstEdit.getText().toString();
  }
  
  public void show2(){
    dialog.show();
  }
  
  /**
   * 确定按钮及点击事件
   * 
   * @param text
   * @param listener
   * @return
   */
  public InstallInputDialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
    // An empty string selects the default confirm label.
    if ("".equals(text)) {
      btn_pos.setText(context.getString(R.string.confirm));
    } else {
      btn_pos.setText(text);
    }

    btn_pos.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Text made only of spaces counts as empty. A toast is shown and the dialog stays open.
        if(firstEdit.getText().toString().trim().equals("")||secondEdit.getText().toString().trim().equals("")){
          Toast.makeText(context, context.getString(R.string.l_not_empty), 0).show();
        }else{
          // Hides the keyboard from the focused field and falls back to the second field when the
          // first is not focused.
          if (firstEdit.isFocused()){
            InputUtil.hideKeyboard(context, firstEdit);
          }else{
            InputUtil.hideKeyboard(context, secondEdit);
          }
          // The listener runs before dismiss, so it can still read both fields.
          listener.onClick(v);
          dialog.dismiss();
        }
      }
    });
    return this;
  }
  
  /**
   * Prefills the second field.
   */
  public  void setSecondText(String contents){
    secondEdit.setText(contents);
  }

  /**
   * 取消按钮及点击事件
   * 
   * @param text
   * @param listener
   * @return
   */
  public InstallInputDialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
    // An empty string selects the default cancel label.
    if ("".equals(text)) {
      btn_neg.setText(context.getString(R.string.cancel));
    } else {
      btn_neg.setText(text);
    }

    btn_neg.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (firstEdit.isFocused()){
          InputUtil.hideKeyboard(context, firstEdit);
        }else{
          InputUtil.hideKeyboard(context, secondEdit);
        }
        // The cancel listener is called with no check on the fields.
        listener.onClick(v);
        dialog.dismiss();
      }
    });
    return this;
  }
 

  /**
   * Prefills the first field.
   */
  public  void setFirstText(String contents){
    firstEdit.setText(contents);
  }
  
}
