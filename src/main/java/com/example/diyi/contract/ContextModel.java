/*
 * Model that checks, queries and binds boxes against a device MAC and a URL, and starts a service
 * with a code. Checks and queries answer through Callback2 with a raw response string.
 */
package com.example.diyi.contract;

import android.content.Context;

import com.example.diyi.domain.Box;
import com.example.diyi.presenter.base.BaseModel;

public interface ContextModel extends BaseModel {

    void checkBox(String mac, String url, Callback2 callback2);
    void bindBox(Box cur, String url);

    void queryBox(String mac, String url, Callback2 callback2);

    void startService(Context context, int code);

    interface Callback2 {
        void onSuccess(String response);

        void onFailure(String msg);
    }
}
