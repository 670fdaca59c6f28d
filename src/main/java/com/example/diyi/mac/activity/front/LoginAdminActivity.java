/*
 * Shows an admin password screen. The confirm button passes the trimmed password to the presenter,
 * and navigateToAdminMain, a LoginView callback, opens the admin main screen. Tapping the password
 * field opens a popup keyboard whose confirm key clicks that same button, so both routes share one
 * login path. Back presses go to the presenter, while goBack clears the stored login and returns
 * to the front-end main screen.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brirafen.jd.R;
import com.example.diyi.BaseApplication;
import com.example.diyi.activity.Admin_MainActivity;
import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.contract.LoginView;
import com.example.diyi.listener.ShowPopupClickListener;
import com.example.diyi.mvp.presenter.LoginPresenter;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.util.app.ActivityStack;
import com.example.diyi.util.app.LoginPrefs;
import com.example.diyi.util.keyboard.FormalKeyboardPopup;

/**
 * 登录Activity
 */

public class LoginAdminActivity extends BaseTimeClockActivity<LoginView, LoginPresenter> implements LoginView {
    private EditText passwordEditText;
    private FormalKeyboardPopup keyboard;
    public ShowPopupClickListener keyboardClickListener;

    @Override
    protected int getCloseMode() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_front_login_admin);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        final View view = findViewById(R.id.confirm);
        // Trimming makes leading or trailing spaces typed on the keyboard not count as part of the
        // password.
        view.setOnClickListener(v -> getPresenter().login(passwordEditText.getText().toString().trim()));
        keyboard = new FormalKeyboardPopup(this);
        keyboardClickListener = new ShowPopupClickListener(this, keyboard);
        passwordEditText.setOnClickListener(keyboardClickListener);
        // performClick reuses the button's listener, so keyboard confirmation runs exactly the
        // same login call.
        keyboard.setOnConfirmClickListener(() -> {
            view.performClick();
        });
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(context);
    }

    public void goBack(View view) {
        BaseApplication.getInstance().setAccount("");
        // Overwrites the saved user record with empty values so no admin login persists after
        // leaving.
        LoginPrefs.saveUser(this, 6, "", "", 0, "", "", 0);
        // Finishes every stacked activity except the front-end main one, which also closes this
        // screen.
        ActivityStack.getInstance().finishAllExcept(FrontEnd_MainActivity.class);
    }

    @Override
    public void navigateToAdminMain() {
        startActivity(new Intent(this, Admin_MainActivity.class));
        // Finishing removes the login screen from the back stack, so back from the admin screen
        // does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        getPresenter().handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the keyboard is only created in initViews.
        if (keyboard != null) {
            keyboard.dismissIfShowing();
        }
    }
}
