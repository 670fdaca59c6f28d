/*
 * Shows the posting agreement as a web page in a WebView, with JavaScript, zoom controls and
 * single-column layout turned on. The back button returns to MailHomeActivity. The screen uses no
 * presenter and keeps the 120 countdown with close mode 0.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirafen.jd.R;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.base.MvpPresenter;
import com.example.diyi.util.ActivityNavigator;

public class PostAgreementActivity extends BaseTimeClockActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_agreement);

        // 加载网页
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {          //点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边。
                return false;
            }
        });

        WebSettings webSetting = webView.getSettings();
        // 打开js页面
        webSetting.setJavaScriptEnabled(true);
        // js弹框
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持缓存
        webSetting.setAppCacheEnabled(true);
        // 支持缩放
        webSetting.setSupportZoom(true);
        // 将图片调整到适合WebView的大小
        webSetting.setUseWideViewPort(true);
        // 支持内容重新布局
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 显示缩放控件
        webSetting.setDisplayZoomControls(true);
        // 设置默认字体的大小
        webSetting.setDefaultFontSize(12);

        // Loaded after the settings above, so they already apply to the first page load.
        webView.loadUrl("https://static.lockers.example/express/v1/Explain.html");

        // 返回按钮
        findViewById(R.id.ll_back).setOnClickListener(view -> {
            // Opens MailHomeActivity explicitly rather than relying on the back stack, then closes
            // this screen.
            ActivityNavigator.start(context,MailHomeActivity.class);
            finish();
        });
    }

    @Override
    protected int getCloseMode() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resets the countdown to 120 whenever the page starts.
        setTimeout(120);
    }

}
