/*
 * Lists what the admin login presenter can ask of its screen beyond BaseView: moving on to the
 * admin main screen, or leaving.
 */
package com.example.diyi.contract;

import android.view.View;

import com.example.diyi.mac.base.BaseView;

/**
 * View of the administrator's password login (LoginAdminActivity).
 */
public interface LoginView extends BaseView {

    void navigateToAdminMain();

    /** Leaves the login: the screen's back button handler (view may be null). */
    void goBack(View view);
}
