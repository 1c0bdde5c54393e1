package com.briviro.dorsatia.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.briviro.dorsatia.base.Adapter.WelcomPagerAdapter;
import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.SplashUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * app 启动引导页
 */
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
        List<View> viewContainter = new ArrayList<>();
        View view1 = LayoutInflater.from(this).inflate(R.layout.welcome_picture_first, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.welcome_picture_second, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.welcome_picture_third, null);
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashUtil.commit();
                try {
                    Intent intent = new Intent(mContext, (Class<?>) getIntent().getSerializableExtra("Class"));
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
