/*
 * Shows a fixed troubleshooting page for a child device that has gone offline: four numbered steps
 * and a phone line, each built from HTML with a bold heading, grey explanation and blue
 * highlighted text. Three of these texts act as links. The third step opens the recommended-model
 * web page, the fourth hands off to QQUtil, and the phone line opens the dialer; the back label
 * closes the screen.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.main.H5UrlConfig;
import com.briviro.dorsatia.parent.util.QQUtil;

/**
 * 孩子端掉线界面
 */

public class OffLineActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_first;
    private TextView tv_second;
    private TextView tv_third;
    private TextView tv_four;
    private TextView tv_phone;

    @Override
    public int setContentView() {
        return R.layout.activity_offline;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        tv_first = v(R.id.tv_first);
        tv_second = v(R.id.tv_second);
        tv_third = v(R.id.tv_third);
        tv_four = v(R.id.tv_four);
        tv_phone = v(R.id.tv_phone);

        // Html.fromHtml turns the b, br and font color tags into styled spans, so each TextView
        // shows a bold heading above a grey paragraph.
        tv_first.setText(Html.fromHtml("<b>第一步：检查孩子手机是否开机，网络是否连接（正常）</b><br><font color='#666666'>如果孩子端关机或者没联网，家长端的管控仍然生效，但是会收不到家长发送的新消息。</font>"));
        // The second step gets no click listener and is text only.
        tv_second.setText(Html.fromHtml("<b>第二步：请检查孩子手机安装袋鼠家时所需设置项都设置正确（不正常）</b><br><font color='#666666'>比如省电模式须关闭，锁屏清理应用须关闭（不同手机设置项不同）。</font>"));

        Spanned spanned = Html.fromHtml("<b>第三步：检查孩子手机上的袋鼠家是否被卸载</b><br><font color='#666666'>如果是，则可能意味着您孩子的手机与袋鼠家软件不适配（我们适配市场上80%的机型），袋鼠家在适配机型上能做到更好的防卸载和防杀死，建议您给孩子更换手机，或者购买我们的</font><font color='#0076ff'>推荐机型-袋鼠家定制手机。</font>");
        // The click listener is set on the whole TextView, not only on the blue span, so a tap
        // anywhere on this step opens the page.
        tv_third.setText(spanned);

        tv_four.setText(Html.fromHtml("第四步：手动启动袋鼠家孩子端，再在家长端点击刷新按钮查看离线状态能否恢复，若能恢复可以联系我们。<br>联系我们客服QQ群：<font color='#0076ff'>123456789</font>"));

        tv_phone.setText(Html.fromHtml("电话：：<font color='#0076ff'>010-00000000</font>"));

        tv_four.setOnClickListener(this);
        tv_third.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        v(R.id.tv_about_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_about_back:
                finish();
                break;
            case R.id.tv_third:
                // Opens the same page, with the same bottom slide animation, as the
                // recommended-model row in MoreActivity.
                H5MsgActivity.launch(this, H5UrlConfig.getH5Url("RECOMENDMODEL"), null, 0, 1);
                overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_exit);
                break;
            case R.id.tv_four:
                new QQUtil(mContext).joinQQGroup1();
                break;
            case R.id.tv_phone:
                // ACTION_DIAL opens the dialer with the number filled in and places no call, so no
                // call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01000000000"));
                startActivity(intent);
                break;
        }
    }
}
