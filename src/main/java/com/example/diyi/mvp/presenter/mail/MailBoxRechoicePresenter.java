/*
 * Handles sound and navigation only: start plays the close-door prompt, stop silences it, and
 * rechoice moves the attached view back to the box choice.
 */
package com.example.diyi.mvp.presenter.mail;

import android.content.Context;

import com.example.diyi.contract.mail.MailBoxRechoiceContract;
import com.example.diyi.presenter.base.BaseModel;
import com.example.diyi.util.app.SoundPlayer;

/**
 * Sends the sender back to the box choice, which asks the server for a cell again; nothing is
 * asked of the server here.
 */
public class MailBoxRechoicePresenter extends MailBoxRechoiceContract.IPresenter<MailBoxRechoiceContract.IView> {

    public MailBoxRechoicePresenter(Context context) {
        super(context);
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    /**
     * Asks the sender to take the parcel out and close the door.
     */
    @Override
    public void start() {
        SoundPlayer.getInstance().playSound("hintsound/closedoor.mp3");
    }

    @Override
    public void stop() {
        SoundPlayer.getInstance().stopSound();
    }

    @Override
    public void detachView() {
        // Detaching runs the presenter's onDestroy, so the screen needs no separate destroy call.
        onDestroy();
    }

    @Override
    public void rechoice(String account, String payOrderNo, String code) {
        // A detached view is skipped silently, with no navigation.
        if (isViewAttached()) {
            getView().navigateToChoice();
        }
    }
}
