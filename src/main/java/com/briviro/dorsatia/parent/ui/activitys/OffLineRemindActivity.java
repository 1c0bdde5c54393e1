/*
 * Walks the user through a server-supplied list of web pages, one at a time, and ends on a screen
 * with two QQ group entries. The steps are loaded for the child device held by ParentUserManager.
 * The current position is kept in `action` and survives activity recreation. setupViews binds the
 * views, configures the WebView and starts the fetch. The fetch result feeds updataViewData, and
 * from then on the back and next buttons move `action` and redraw the header through changeTv. A
 * shared ProgressDialog is shown before each page load and dismissed when the page finishes or the
 * request fails.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.Checkitem;
import com.briviro.dorsatia.parent.models.Checkitems;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.util.QQUtil;

import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class OffLineRemindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Steps returned by the server; null until the first successful fetch.
     */
    private List<Checkitem> items;

    /**
     * Current step index, from 0 to items.size(); the value items.size() means the QQ screen
     * instead of a web page.
     */
    private int action;

    private WebView webView;
    private TextView next, back;
    /**
     * Created lazily by showDialog and reused for every load afterwards.
     */
    private ProgressDialog dialog = null;
    private View loadFail;
    private Button btLoadAgain;
    private ImageView ivAddQQ1, ivAddQQ2;
    private TextView tvQQNum1, tvQQCopy1, tvQQNum2, tvQQCopy2;
    private View addQQView;
    private TextView title;

    @Override
    public int setContentView() {
        return R.layout.activity_offline_remind;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // Restores the step index so a recreated activity resumes on the same step once the list
        // is fetched again.
        if (savedInstanceState != null) {
            action = savedInstanceState.getInt("action");
        }
        initView();
        intData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("action", action);
    }

    private void intData() {
        webViewSettings();
        updateRefesh();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.show_off_title);
        back = (TextView) findViewById(R.id.tv_off_back);
        next = (TextView) findViewById(R.id.tv_off_next);
        webView = (WebView) findViewById(R.id.show_off_view);
        loadFail = findViewById(R.id.layout_loading_data_fail);
        addQQView = findViewById(R.id.add_qq_layout);
        btLoadAgain = (Button) findViewById(R.id.but_appcontrol_load_again);
        ivAddQQ1 = (ImageView) findViewById(R.id.iv_add_qq1);
        tvQQNum1 = (TextView) findViewById(R.id.tv_qq_number1);
        tvQQCopy1 = (TextView) findViewById(R.id.tv_qq_copy1);
        ivAddQQ2 = (ImageView) findViewById(R.id.iv_add_qq2);
        tvQQNum2 = (TextView) findViewById(R.id.tv_qq_number2);
        tvQQCopy2 = (TextView) findViewById(R.id.tv_qq_copy2);
        setOnClickListener();
    }

    private void setOnClickListener() {
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        btLoadAgain.setOnClickListener(this);
        ivAddQQ1.setOnClickListener(this);
        tvQQCopy1.setOnClickListener(this);
        ivAddQQ2.setOnClickListener(this);
        tvQQCopy2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.but_appcontrol_load_again) {
            updateRefesh();
        } else if (id == R.id.iv_add_qq1) {
            new QQUtil(this).joinQQGroup1();
        } else if (id == R.id.tv_qq_copy1) {
            copyQQNumber(tvQQNum1);
        } else if (id == R.id.iv_add_qq2) {
            new QQUtil(this).joinQQGroup2();
        } else if (id == R.id.tv_qq_copy2) {
            copyQQNumber(tvQQNum2);
        } else if (id == R.id.tv_off_back) {
            goBack();
        } else if (id == R.id.tv_off_next) {
            goNext();
        }
    }

    private void goBack() {
        // Steps back only when a list exists and we are past the first page; at index 0 the
        // activity closes instead. When items is null and action is above 0, nothing happens.
        if (items != null && items.size() > 0 && action > 0) {
            showDialog();
            // Pre-decrement so the page loaded and the header drawn both use the new index.
            webView.loadUrl(items.get(--action).getUrl());
            changeTv(action);
        } else if (action == 0) finish();
    }

    private void goNext() {
        // Example with 3 items: from index 0 or 1 the next page loads; from index 2 the index
        // moves to 3, the QQ screen, without a page load; from index 3 the activity finishes. An
        // empty or null list finishes at once.
        if (items != null && action < items.size() - 1) {
            showDialog();
            webView.loadUrl(items.get(++action).getUrl());
            changeTv(action);
        } else if (items != null && action == items.size() - 1) {
            // No URL exists for index items.size(), so only the views switch and the dialog is not
            // shown.
            changeTv(++action);
        } else finish();
    }

    /**
     * Expects items to be non-null; newAction equal to items.size() selects the QQ screen, 0 the
     * first page with an icon as back button, and any other index a middle page with a text back
     * button.
     */
    private void changeTv(int newAction) {
        if (newAction == items.size()) {
            next.setText(getString(R.string.off_line_over));
            back.setBackgroundDrawable(null);
            back.setText(R.string.off_line_back);
            addQQView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            title.setText(getString(R.string.off_line_addQQ));
        } else if (newAction == 0) {
            addQQView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
            back.setBackgroundResource(R.drawable.fanhui);
            back.setText("");
            next.setText(getString(R.string.off_line_next));
            title.setText(items.get(newAction).getTitle());
        } else {
            addQQView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
            back.setBackgroundDrawable(null);
            back.setText(R.string.off_line_back);
            next.setText(getString(R.string.off_line_next));
            title.setText(items.get(newAction).getTitle());
        }
    }

    private void copyQQNumber(TextView tv) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData simple = ClipData.newPlainText("simple", tv.getText().toString().trim().split(":")[1]);
            clipboard.setPrimaryClip(simple);
        } catch (Exception e) {
            ExceptionUtil.send(e);
            e.printStackTrace();
        }
    }

    private void updateRefesh() {
        // The dialog is dismissed later by onPageFinished, by onFail, or by updataViewData when no
        // page is loaded.
        showDialog();
        String deviceId = ParentUserManager.getInstance().getChildDeviceId();
        ParentNetUtil.getApi().getOffline(deviceId).enqueue(new RetrofitCallbck<Checkitems>() {
            @Override
            protected void onSuccess(Response<Checkitems> response, Retrofit retrofit) {
                // Replaces the whole list, so the retry button refetches rather than appending.
                items = response.body().getCheckitems();
                updataViewData();
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                dismiss();
                // Shows the retry panel; updataViewData hides it again on the next success.
                loadFail.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updataViewData() {
        loadFail.setVisibility(View.GONE);
        if (items != null && items.size() > 0) {
            // Clamps a restored index to the new list length. For example, a saved index of 5 with
            // 3 items becomes 3, which opens the QQ screen and skips loading a page.
            action = Math.min(action, items.size());
            if (action < items.size()) {
                webView.loadUrl(items.get(action).getUrl());
            } else {
                dismiss();
            }
            changeTv(action);
        } else {
            // With no steps the QQ screen is shown directly and the index resets so back at index
            // 0 finishes the activity.
            action = 0;
            dismiss();
            next.setText(getString(R.string.off_line_over));
            addQQView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            title.setText(getString(R.string.off_line_addQQ));
        }
    }

    private void webViewSettings() {
        // On API level 18 and lower, removes JavaScript interfaces with these names from the
        // WebView.
        if (Build.VERSION.SDK_INT <= 18) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Picks the default zoom from screen density: 213, 240 and 320 dpi map to FAR, 120 to
        // CLOSE, and 160 or any other value, such as 480, to MEDIUM.
        switch (mDensity) {
            case 240:
                webSettings.setDefaultZoom(ZoomDensity.FAR);
                break;
            case 120:
                webSettings.setDefaultZoom(ZoomDensity.CLOSE);
                break;
            case 160:
                webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
                break;
            case 213:
                webSettings.setDefaultZoom(ZoomDensity.FAR);
                break;
            case 320:
                webSettings.setDefaultZoom(ZoomDensity.FAR);
                break;
            default:
                webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
        }
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads followed links inside this same WebView; returning true tells the WebView
                // the navigation has been handled here.
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pairs with each showDialog call before a loadUrl, so the spinner closes once
                // each page has rendered.
                dismiss();
            }
        });

    }

    /**
     * 展示加载特效
     */
    public void showDialog() {
        if (dialog == null) dialog = new ProgressDialog(this);
        // Calling show on an already showing dialog keeps the same single dialog on screen.
        dialog.setMessage("正在加载");
        dialog.show();
    }

    private void dismiss() {
        // Guarded because dismiss is reached from paths where the dialog was never shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void finish() {
        if (webView != null) {
            // Assumes the WebView's parent is a FrameLayout; detaching it before destroy stops the
            // layout from keeping a destroyed view.
            FrameLayout parent = (FrameLayout) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
        super.finish();
    }
}
