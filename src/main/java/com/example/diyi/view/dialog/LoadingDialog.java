/*
 * Shows a loading dialog with a rotating image, a message and a dot trail that cycles through one
 * to three dots. show starts the rotation and the dot handler. The handler reschedules itself
 * every 300 ms only while the dialog is showing. Tapping the content closes the dialog when it is
 * cancellable, and dismiss cancels the rotation.
 */
package com.example.diyi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.jd.R;

/**
 * <b>类名</b>：LoadingDialog <br/>
 * LoadingDialog
 */
public class LoadingDialog extends Dialog {

  /** 默认的消息类型 */
  private int messageWhat = 1;
  /**
   * 每 timeIntermal 毫秒自动动态加一个点号，3个点号循环
   */
  private int timeIntermal = 300;
  /** 最大的点号个数 */
  private int maxPointCount = 3;
  /** 添加点号的字符 */
  private char pointChar = '.';
  /** 是否能进行取消 */
  private boolean isCanCancel = true;

  /** 旋转的图片 */
  private ImageView ivImage;
  /** 显示的文字 */
  private TextView tvMsg;
  /** 显示的点号 */
  private TextView tvPoint;
  /** 旋转动画 */
  private RotateAnimation myAnimation_Rotate;

  /**
   * Views are created here, so setTitle and setMessage work before the first show.
   */
  public LoadingDialog(Context context) {
    super(context, R.style.Dialog_bocop);
    // 设置内容
    initView();
  }

  /**
   * The flag is also stored locally because the content click handler reads it to decide whether a
   * tap dismisses.
   */
  @Override
  public void setCancelable(boolean flag) {
    this.isCanCancel = flag;
    super.setCancelable(flag);
  }

  /**
   * The text goes to the message view, not to a window title.
   */
  @Override
  public void setTitle(CharSequence title) {
    this.tvMsg.setText(title);
  }

  @Override
  public void setTitle(int titleId) {
    setTitle(getContext().getString(titleId));
  }

  @Override
  public void dismiss() {
    // Cancelling the animation stops the image from rotating once the dialog closes.
    myAnimation_Rotate.cancel();
    super.dismiss();
  }

  @Override
  public void show() {
    // 执行动画
    ivImage.startAnimation(myAnimation_Rotate);
    // When called on the thread that created the dialog, this queued message is handled after
    // super.show returns, so the first tick sees isShowing true and keeps the loop running.
    dotHandler.sendEmptyMessage(messageWhat);
    super.show();
  }

  private void initView() {
    View contentView = View.inflate(getContext(), R.layout.activity_custom_loding_dialog_layout,
        null);
    setContentView(contentView);
    // Dialog 是否能取消，点击后就取消Dialog显示
    contentView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        if (isCanCancel) {
          LoadingDialog.this.dismiss();
        }
      }
    });

    ivImage = (ImageView) findViewById(R.id.iv_route);
    tvMsg = (TextView) findViewById(R.id.tv);
    tvPoint = (TextView) findViewById(R.id.tv_point);
    initAnimation();
    // 动态设置动画播放
    Window window = getWindow();
    window.setWindowAnimations(R.style.Dialog_bocop);
  }

  /** 初始化动画 */
  private void initAnimation() {
    // 绕自身中心旋转的动画
    myAnimation_Rotate = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    myAnimation_Rotate.setDuration(2000);
    myAnimation_Rotate.setRepeatCount(Animation.INFINITE);
    myAnimation_Rotate.setRepeatMode(Animation.RESTART);
    myAnimation_Rotate.setStartTime(Animation.START_ON_FIRST_FRAME);
  }

  /**
   * 设置要显示字符串
   * 
   * @param msg
   */
  public void setMessage(String msg) {
    tvMsg.setText(msg);
  }

  /**
   * Dot counts run 1, 2, 3, 1, and so on. A tick handled after the dialog has closed resets the
   * count to 0, so the next show starts at one dot.
   */
  private Handler dotHandler = new Handler() {
    // 点号个数
    private int curPointCount = 0;

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == messageWhat) {
        // 添加点号
        StringBuilder builder = new StringBuilder();
        if (curPointCount >= maxPointCount) {
          curPointCount = 0;
        }
        curPointCount++;
        for (int i = 0; i < curPointCount; i++) {
          builder.append(pointChar);
        }
        tvPoint.setText(builder.toString());
        if (isShowing()) {
          // 循环发送消息
          dotHandler.sendEmptyMessageDelayed(messageWhat, timeIntermal);
        } else {
          // 如果不显示了，下次显示重新从0开始
          curPointCount = 0;
        }
      }
    }
  };
}
