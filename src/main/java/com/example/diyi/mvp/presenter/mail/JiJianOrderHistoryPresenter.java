/*
 * Mail order history presenter with no model. It only listens for lock-board answers and writes
 * the door states read by BoxCommand.send into the mail log.
 */
package com.example.diyi.mvp.presenter.mail;

import android.content.Context;

import com.example.diyi.common.BoxCommand;
import com.example.diyi.contract.JiJianOrderHistoryContract;
import com.example.diyi.data.LogFacade;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.presenter.base.BaseModel;

public class JiJianOrderHistoryPresenter extends JiJianOrderHistoryContract.IPresenter<JiJianOrderHistoryContract.IView> {

    public JiJianOrderHistoryPresenter(Context context) {
        super(context);
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    /**
     * Writes the door states that BoxCommand.send read into the mail log.
     */
    @Override
    public void onBoardEvent(DeviceEvent event) {
        // Type 2 is the door-state read. The log text carries the desk number and the raw result,
        // one character per box. Answers with another tag or type are ignored.
        if (event != null && BoxCommand.TAG.equals(event.getTag()) && event.getType() == 2) {
            LogFacade.saveLog(context, "寄件日志", "箱门状态", "副柜:" + event.getDeskNo() + ",箱门状态:" + event.getResult());
        }
    }
}
