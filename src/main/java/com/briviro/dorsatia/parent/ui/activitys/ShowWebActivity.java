package com.briviro.dorsatia.parent.ui.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.parent.R;

/**
 * 网页展示：加载"URL"，标题为"title"。页面加载成功后结果里带isLoadOk=true和标题（帮助手册据此清除未读标记）
 */
public class ShowWebActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progress;
    private String title;
    private boolean loadFail;

    @Override
    public int setContentView() {
        return R.layout.activity_show_web;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("URL");
        TextView tvTitle = v(R.id.tv_head_title);
        tvTitle.setText(title);
        v(R.id.tv_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progress = v(R.id.pb_web_loading);
        webView = v(R.id.wv_show_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadFail = false;
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFail = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress.setVisibility(View.GONE);
                if (!loadFail) {
                    Intent data = new Intent();
                    data.putExtra("isLoadOk", true);
                    data.putExtra("title", title);
                    setResult(RESULT_OK, data);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
