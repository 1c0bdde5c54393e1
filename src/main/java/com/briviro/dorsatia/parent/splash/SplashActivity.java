/*
 * Shows three welcome pages in a pager before the app's next screen. Only the third page reacts to
 * taps. A tap records through SplashUtil that the welcome has been shown, then starts the activity
 * whose Class the launcher passed as the serializable "Class" extra. This screen finishes whether
 * or not that start succeeds.
 */
package com.briviro.dorsatia.parent.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.parent.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

    private ViewPager pager;

    @Override
    public int setContentView() {
        return R.layout.activity_splash_welcome;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        intView();
        intpagerData();
    }

    private void intView() {
        pager = (ViewPager) findViewById(R.id.splash_pager);
    }

    private void intpagerData() {
        List<View> viewContainter = new ArrayList<View>();
        View view1 = LayoutInflater.from(this).inflate(R.layout.welcome_picture_first, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.welcome_picture_second, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.welcome_picture_third, null);
        view3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    // The flag is committed before the launch is tried, so a failed launch still
                    // counts as shown.
                    SplashUtil.setShowSpalsh();
                // A missing or wrongly typed "Class" extra makes building or starting the Intent
                // throw. The exception is reported, and the finally block still closes the splash.
                try {
                    Intent intent = new Intent(mContext,
                            (Class<?>) getIntent().getSerializableExtra("Class"));
                    startActivity(intent);
                } catch (Exception e) {
                    ExceptionUtil.send(e);
                } finally {
                    finish();
                }
            }
        });
        viewContainter.add(view1);
        viewContainter.add(view2);
        viewContainter.add(view3);
        WelcomPagerAdapter adapter = new WelcomPagerAdapter(mContext, viewContainter);
        pager.setAdapter(adapter);
    }

}
