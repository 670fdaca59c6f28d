/*
 * Runs the screen shown after a pickup: a one-second countdown that triggers door-close checks, a
 * spoken cell hint, an image load and a pickup confirmation. Close checks go out through the model
 * tagged with checkCloseEvent. bindMailAdapter reads DeviceEvents with that same tag to either
 * extend the countdown or allow another check. markMailBoxSent queues asset clips that playSound
 * plays in turn through one MediaPlayer. startMailScan must come first, and after stopMailScan the
 * countdown cannot restart.
 */
package com.example.diyi.presenter.mail;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;

import com.example.diyi.api.order.AdvertisementApi;
import com.example.diyi.contract.mail.ImageMailModel;
import com.example.diyi.contract.mail.MailImagePresenter;
import com.example.diyi.contract.mail.ReasonsView;
import com.example.diyi.data.LogFacade;
import com.example.diyi.domain.Box;
import com.example.diyi.mvp.base.BasePresenter;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.view.dialog.LoadingDialog;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;

public class PickupHintPresenter extends BasePresenter<ReasonsView, ImageMailModel> implements MailImagePresenter<ReasonsView> {

    /**
     * Tag shared by outgoing close commands and incoming DeviceEvents; replies are matched on it.
     */
    private String checkCloseEvent = "PostPickUpSuccessCheckClose";
    /**
     * Keeps at most one close check outstanding. It is cleared when a check is sent and set again
     * when a reply is not "1".
     */
    private boolean checkCloseReady = true;

    private boolean countingDown = true;
    private int countdownSeconds = 30;

    public Handler countdownHandler = new Handler();

    private LoadingDialog loadingDialog;

    private MediaPlayer player;

    private String[] deskLetters = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T"};

    private ArrayList<String> soundQueue = new ArrayList<>();

    // 每秒倒计时，期间触发一次关门检测
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The count drops before any test. From 30, the second tick reaches 28 and sends the
            // first check about two seconds in.
            countdownSeconds--;
            if (checkCloseReady && countdownSeconds <= 28 && isViewAttached()) {
                checkCloseReady = false;

                if (isViewAttached() && hasModel()) {
                    getModel().saveMailImage(getView().getReasonsIndex(),getView().getReasonsCount(),checkCloseEvent);
                }
            }

            // While counting, the remaining seconds are shown and the task reposts itself one
            // second later. At zero it calls stopMailScan, unless the view has detached.
            if (countingDown && countdownSeconds > 0) {
                if (isViewAttached()) getView().showReasonsMessage(String.valueOf(countdownSeconds));
                countdownHandler.postDelayed( this, 1000);
            } else if(countingDown && countdownSeconds <= 0) {
                if (!isViewAttached()) return;
                stopMailScan();
            }
        }
    };

    public PickupHintPresenter(Context context) {
        super(context);

        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public ImageMailModel createModel() {
        return new AdvertisementApi(context);
    }

    @Override
    public void showMailBoxImage(Box box) {
        // The command carries checkCloseEvent as its tag, so bindMailAdapter can match the reply.
        EventBus.getDefault().post(new BoxCommandEvent(1000, checkCloseEvent, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    @Override
    public void bindMailAdapter(DeviceEvent event) {
        if (event != null) {
            if (checkCloseEvent.equals(event.getTag())) {
                if (!isViewAttached()) return;
                int action = event.getType();
                String value = event.getResult();

                switch (action) {
                    case 1:
                        // "1" restarts the count at 60 and hides the reasons. Any other result
                        // re-arms checkCloseReady, so the next tick sends another check.
                        if ("1".equals(value)) {
                            countdownSeconds = 60;
                            if (isViewAttached()) {
                                getView().showReasonsMessage(String.valueOf(countdownSeconds));
                                getView().hideReasons();
                            }
                        } else {
                            checkCloseReady = true;
                        }
                        break;
                }
            }
        }
    }


    @Override
    public void setMailImage(ImageView view) {
        if (hasModel()) getModel().loadMailImage(view);
    }

    @Override
    public void scanMailCode(final String order) {
        if (!isViewAttached() && !hasModel()) return;
        getModel().uploadMailImage(order, new ImageMailModel.Callback2<BaseEntity>() {
            @Override
            public void onSuccess(int requestId, BaseEntity response) {
                LogFacade.saveLog(context,"寄件日志","用户寄件","取件推送,单号:" + order + ",确认取件成功");
            }

            @Override
            public void onError(int requestId, String errorMsg) {
                LogFacade.saveLog(context,"寄件日志","用户寄件","取件推送,单号:" + order + ",确认取件成功推送通知接口异常errorMsg:" + errorMsg);
            }
        });
    }

    @Override
    public void startMailScan() {
        // Schedules the first tick one second out; the runnable reposts itself after that.
        if (countdownHandler != null) countdownHandler.postDelayed(countdownTask, 1000);
    }

    @Override
    public void stopMailScan() {
        countingDown = false;
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        // With the handler null, later startMailScan calls do nothing.
        countdownHandler = null;
        if (!isViewAttached()) return;
        getView().showReasonsEmpty();
    }

    @Override
    public void markMailBoxSent(Box box) {

        int deskChar = box.getDeskAB();
        int deskNumberInLane = box.getDeskNo();
        int boxNumberInDesk = box.getDeskBoxNum();

        // Clearing drops clips left from an earlier call, so the new sequence starts at its own
        // first clip.
        soundQueue.clear();

        if (deskChar == 0) {
            soundQueue.add("left.wav");
        } else if(deskChar == 1) {
            soundQueue.add("right.wav");
        }

        // Desks 1 to 20 map to letters A to T, so desk 3 plays deskC.wav. Higher desks add no desk
        // clip, and boxes above 30 add no box clip.
        if (deskNumberInLane <= 20) {
            soundQueue.add("desk" + deskLetters[deskNumberInLane - 1] + ".wav");
        }

        if (boxNumberInDesk <= 30) {
            soundQueue.add("box" + boxNumberInDesk + ".wav");
        }

        soundQueue.add("close.wav");

        playSound();
    }

    public void playSound() {
        if (soundQueue.size() > 0) {
            try {
                // Only the head clip plays. The completion listener removes it and calls playSound
                // again, so clips play in order until the queue empties and the player is
                // released. An IOException ends the chain with the queue untouched.
                AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd("hintbox/" + soundQueue.get(0));

                if (player == null) {
                    player = new MediaPlayer();
                }

                player.reset();
                player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                player.prepare();
                player.start();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (soundQueue.size() > 0) {
                            soundQueue.remove(0);
                        }
                        playSound();
                    }
                });
            } catch (IOException e) {

            }
        } else {
            if (player != null) {
                player.reset();
                player.release();
                player = null;
            }
        }
    }
}
