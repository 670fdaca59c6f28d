/*
 * Asks every configured desk for its door states by posting one BoxCommandEvent per desk on the
 * default EventBus; whichever subscriber handles those events talks to the boards.
 */
package com.example.diyi.common;

import android.content.Context;

import com.example.diyi.data.DeskConfigFacade;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.event.BoxCommandEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Lock-board commands a screen sends for the whole cabinet rather than for one box.
 */
public class BoxCommand {
    /**
     * Carried in every command this class posts.
     */
    public static final String TAG = "BoxCommand";

    /**
     * Reads the door states of every desk; each board answers with a DeviceEvent of type 2
     * tagged TAG.
     */
    public static void send(Context context) {
        // Desks are read from DeskConfigFacade on each call, so a desk added since the last call
        // is included; with no desks configured nothing is posted.
        for (DeskConfig desk : DeskConfigFacade.getDeskConfigs(context)) {
            EventBus.getDefault().post(new BoxCommandEvent(1000, TAG, 2, desk.getDeskNo(), 0));
        }
    }
}
