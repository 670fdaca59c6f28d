/*
 * Password gate for the compile screens. The typed text is compared with the stored admin
 * password, and on a match BackEnd_CompileSelectActivity opens and this window finishes.
 */
package com.example.diyi.activity.compile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.brirafen.jd.R;
import com.example.diyi.activity.BaseSolftInputActivity;
import com.example.diyi.data.SettingsStore;

public class BackEnd_CompileLoginActivity extends BaseSolftInputActivity {

    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not dismiss it; only cancel closes it without a password.
        setFinishOnTouchOutside(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_comin_system_install_select);
        passwordInput = (EditText) findViewById(R.id.et);
        passwordInput.setOnClickListener(softInputHelper);
        findViewById(R.id.cancel).setOnClickListener(view->finish());
        findViewById(R.id.confirm).setOnClickListener(view->{
            // The comparison uses the untrimmed text while the empty check below trims, so input
            // of only spaces that fails to match shows the not-entered message instead of the
            // wrong-password one.
            if (passwordInput.getText().toString().equals(SettingsStore.getSetting(this, getString(R.string.admin_password)))) {
                startActivity(new Intent(this, BackEnd_CompileSelectActivity.class));
                finish();
            }else{
                if(TextUtils.isEmpty(passwordInput.getText().toString().trim())){
                    Toast.makeText(this, getString(R.string.l_pw_not), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this, getString(R.string.input_pw_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
