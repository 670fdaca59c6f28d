/*
 * Printer test screen. On creation it reads the PrintTestData.json asset, parses it with Gson into
 * a PostPrintInfoEntity, and wires the back button to close the screen. A handler shows a message
 * dialog for messages whose what is 1000.
 */
package com.example.diyi.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brirafen.jd.R;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.net.response.PostPrintInfoEntity;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class BackEnd_DeviceDebugPrintActivity extends BaseAdminActivity {
    private Button backButton;
    /**
     * Created on the main thread when the activity is constructed, so messages sent to it are
     * handled on that thread. The message's obj must be non-null, since toString is called on it.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                showMessageDialog(2, msg.obj.toString());
            }
        }
    };

    /**
     * Joins the lines without line breaks, which keeps JSON text valid. If opening or reading
     * fails, the stack trace is printed and whatever was read so far, possibly an empty string, is
     * returned.
     */
    private String readAsset(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName), "utf-8"));
            String next = null;
            while ((next = br.readLine()) != null) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 需要打印的数据
     */
    private void loadTestData() {
        String data = readAsset(this, "PrintTestData.json");
        PostPrintInfoEntity postPrintInfoEntity = parseJson(data, PostPrintInfoEntity.class);
    }

    private void initViews() {
        //设置测试打印标签的按钮
        Button testButton = (Button) findViewById(R.id.printBtn);
        backButton = (Button) findViewById(R.id.backBtn);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_device_debug_test_print);

        loadTestData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses a fresh Gson for each call. Gson returns null for empty input, so an asset that fails
     * to open yields null rather than an exception.
     */
    private <T> T parseJson(String gson, Class<T> tClass) {
        Gson g = new Gson();
        return g.fromJson(gson, tClass);
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
