/*
 * Shows the installation notes. Its single button opens ChoiceModelActivity and finishes this
 * screen.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.parent.R;

/**
 * 安装说明信息
 */
public class ParentWarnActivity extends BaseActivity {
    @Override
    public int setContentView() {
        return R.layout.activity_install_warn;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        Button btn_next_step = v(R.id.btn_next_step);
        btn_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParentWarnActivity.this, ChoiceModelActivity.class);
                startActivity(intent);
                // Finishing here means back from ChoiceModelActivity skips these notes.
                finish();
            }
        });
    }
}
