/*
 * Connects the refusal screen to a presenter backed by ReasonsModel. The view hands over the desk,
 * box, order id and reason the presenter works on, and takes back door labels and the desk layout
 * to draw. The presenter opens the box with openBox, receives board answers through handleEvent,
 * and can end the screen through closeDialog or jumpToCollect. start and destroy bracket the
 * presenter's work.
 */
package com.example.diyi.contract.box;

import android.content.Context;

import com.example.diyi.contract.mail.ReasonsModel;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.event.DeviceEvent;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.mvp.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A courier refuses a parcel: its cell opens, the parcel goes back in, and once the door is shut
 * the refusal is reported.
 */
public interface OpenBoxContract {

    interface OpenBoxView extends BaseView {
        void setDoorNumA(String strA);

        void setDoorNumB(String strB);

        /**
         * Together with getBoxNo, names the cell the presenter works on.
         */
        int getDeskNo();

        int getBoxNo();

        String getOrderId();

        String getReason();

        /**
         * Draws the desks in order; the one at position holds the box, and a desk of type -5 is a
         * gap standing for type desks.
         */
        void addDeskViews(ArrayList<DeskConfig> list, int position, int type);

        void showSingleDevice();

        void closeDialog();

        void jumpToCollect();
    }

    abstract class OpenBoxPresenter<V extends OpenBoxView> extends BasePresenter<V, ReasonsModel> {
        public OpenBoxPresenter(Context context) {
            super(context);
        }

        public abstract void showBoxInfo(Box box);

        public abstract void showDeskInfo(Box box);

        public abstract void showDevices(Box box, List<Box> boxList);

        public abstract void openBox(Box box);

        public abstract void start();

        public abstract void destroy();

        public abstract void handleEvent(DeviceEvent event);
    }
}
