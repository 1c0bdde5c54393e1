/*
 * Full-screen image viewer that reads an array of image URLs and a start position from its
 * launching intent. It pages through the URLs with one PictureSlideFragment per URL and an
 * IconPageIndicator for the current page. The adapter creates each page's fragment on demand
 * through newInstance, and tapping any image closes the activity.
 */
package com.briviro.dorsatia.base.view.indicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.briviro.dorsatia.base.R;

public class ShowPicturesActivity extends FragmentActivity {

    private String[] imgUrls;

    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showpictures);
        imgUrls = getIntent().getStringArrayExtra("piction_path");
        // A missing "position" extra falls back to 0, the first image.
        mIndex = getIntent().getIntExtra("position", 0);
        // With a missing or empty array the pager is never set up and no pages are shown.
        if (imgUrls != null && imgUrls.length > 0) {
            initViewPage();
        }
    }

    private void initViewPage() {
        IconPageIndicator icon = (IconPageIndicator) findViewById(R.id.indicator);
        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        PictureSlidePagerAdapter mPagerAdapter = new PictureSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // The indicator is bound after the adapter is set, with mIndex as the initial position, so
        // position 2 starts at the third URL.
        icon.setViewPager(mPager, mIndex);
    }

    public PictureSlideFragment newInstance(int index) {
        PictureSlideFragment fragment = new PictureSlideFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        // index must lie within imgUrls; the fragment reads only the "url" entry.
        args.putString("url", imgUrls[index]);
        fragment.setArguments(args);
        fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return fragment;
    }

    private class PictureSlidePagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

        public PictureSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            return newInstance(index);
        }

        @Override
        public int getCount() {
            return imgUrls.length;
        }

        @Override
        public int getIconResId(int index) {
            // Every page uses the same selector drawable for its indicator icon.
            return R.drawable.picture_indicator_selector;
        }

        @Override
        public int getRealCount() {
            return imgUrls.length;
        }
    }

}
