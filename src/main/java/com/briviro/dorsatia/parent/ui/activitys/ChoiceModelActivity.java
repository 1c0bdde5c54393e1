/*
 * Lets the parent pick one of three usage modes with radio buttons, shows a description of the
 * checked mode, and on confirm saves the mode and opens ParentLoginActivity. Before the views are
 * wired, any pending message stored under "SPLASH_MSG" is shown once in DialogActivity. Checking
 * any of the three buttons enables the confirm button, and none of the listeners disables it
 * again.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.view.DialogActivity;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;

public class ChoiceModelActivity extends BaseActivity implements View.OnClickListener {
    private RadioButton guard;
    private RadioButton youth;
    private RadioButton xueba;
    private View ok;
    private View difference;
    private TextView tv_des;

    @Override
    public int setContentView() {
        return R.layout.activity_model_choice;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        //显示应用消息提醒
        showAppMsgDialog();
        tv_des= (TextView) v(R.id.tv_des);
        guard = (RadioButton) findViewById(R.id.rb_model_guard);
        youth = (RadioButton) findViewById(R.id.rb_model_youth);
        xueba = (RadioButton) findViewById(R.id.rb_model_xueba);
        ok = findViewById(R.id.bt_model_choice_ok);
        difference = findViewById(R.id.tv_model_difference);
        difference.setOnClickListener(this);
        ok.setOnClickListener(this);
        // Each listener acts only when its button becomes checked. The uncheck callback of the
        // previous button is ignored, because the newly checked button's listener supplies the
        // text.
        xueba.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ok.setEnabled(true);
                    tv_des.setVisibility(View.VISIBLE);
                    tv_des.setText("仅有应用管控和睡眠保护功能，由孩子自主设置，家长监督，以约定方式执行，符合青年心理规律，适合13岁以上（独立意识强，不愿接受家长监管）的少年和青年");
                }
            }
        });
        guard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ok.setEnabled(true);
                    tv_des.setVisibility(View.VISIBLE);
                    tv_des.setText("全功能版本，由家长设置，适合13岁以下（愿意接受家长监管）的儿童");
                }
            }
        });

        youth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ok.setEnabled(true);
                    tv_des.setVisibility(View.VISIBLE);
                    tv_des.setText("守护版的基础上，（为减少抵触而）删除了定位、应用记录功能，由家长设置，适合13岁以上（具有独立意识，但愿意接受家长管控，而不愿意接受“监视”）的少年");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_model_choice_ok) {
            // The previous mode is cleared first, then guard saves 2, youth saves 1 and xueba
            // saves 3. If none is checked, the mode stays cleared and the login screen still
            // opens.
            ParentUserManager.getInstance().clearModel();
            if (guard.isChecked()) {
                ParentUserManager.getInstance().saveMode(2);
                MobclickAgent.onEvent(mContext, "click_chose_guard");

            } else if (youth.isChecked()) {
                ParentUserManager.getInstance().saveMode(1);
                MobclickAgent.onEvent(mContext, "click_chose_youth");

            } else if (xueba.isChecked()) {
                ParentUserManager.getInstance().saveMode(3);
                MobclickAgent.onEvent(mContext, "click_chose_xueba");

            }
            startActivity(new Intent(mContext, ParentLoginActivity.class));
        } else if (i == R.id.tv_model_difference) {
            Intent diffIntent = new Intent(mContext, ModelDifferenceActivity.class);
            startActivity(diffIntent);
        }
    }

    public void showAppMsgDialog() {
        // The empty default means a missing key shows no dialog.
        String splashMsg = SharedPreferencesUtils.getValue("SPLASH_MSG", "", String.class);
        if (!TextUtils.isEmpty(splashMsg)) {
            Intent dialogIntent = new Intent(this, DialogActivity.class);
            dialogIntent.putExtra("Alart", splashMsg);
            startActivity(dialogIntent);
        }
        // The message is cleared right after it is read, so it appears at most once whether or not
        // it was shown.
        SharedPreferencesUtils.putValue("SPLASH_MSG", "");
    }


}
