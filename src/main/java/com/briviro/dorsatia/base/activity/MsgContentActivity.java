package com.briviro.dorsatia.base.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.template.BaseActivity;

/**
 * 消息详情：extras title、content(可含html)
 */
public class MsgContentActivity extends BaseActivity {

    @Override
    public int setContentView() {
        return R.layout.activity_msg_content;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        TextView title = v(R.id.tv_msg_title);
        TextView content = v(R.id.tv_msg_content);
        title.setText(getIntent().getStringExtra("title"));
        content.setText(Html.fromHtml(getIntent().getStringExtra("content")));
        v(R.id.tv_msg_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
