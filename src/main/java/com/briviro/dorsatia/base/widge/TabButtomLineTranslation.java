/*
 * Slides an underline image beneath a row of equal-width tabs and centres it within each tab's
 * share of the screen width. The constructor computes the tab width and the centring offset once,
 * and beginTranslation animates the image between two tab indexes. oldPager is only stored for
 * callers to read and write.
 */
package com.briviro.dorsatia.base.widge;

import android.app.Activity;
import android.view.Display;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * @描述 标题下划线切换
 */
public class TabButtomLineTranslation {
    private int divideScreentWidth = 0;
    private ImageView imageView;
    private int offset;
    private int oldPager = 0;


    public TabButtomLineTranslation(Activity activity, ImageView imageView, int size) {
        this.imageView = imageView;
        // 分辨率信息
        Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        int screenWidth = mDisplay.getWidth();
        int imgWidth = imageView.getDrawable().getIntrinsicWidth();
        // A 1080-pixel screen with 3 tabs and a 60-pixel image gives tabs 360 wide and an offset
        // of 150.
        divideScreentWidth = screenWidth / size;
        offset = (divideScreentWidth - imgWidth) / 2;

    }

    /**
     * 下划线平移
     */
    public void beginTranslation(int beginX, int endX) {
        // In that example, moving from tab 0 to tab 2 animates x from 150 to 870.
        TranslateAnimation anim = new TranslateAnimation(offset + divideScreentWidth * beginX, offset + divideScreentWidth * endX, 0, 0);

        // Fill-after keeps the image at its end position, because the animation does not move the
        // view itself.
        anim.setFillAfter(true);
        anim.setDuration(150);
        imageView.startAnimation(anim);
    }

    public int getOldPager() {
        return oldPager;
    }

    public void setOldPager(int oldPager) {
        this.oldPager = oldPager;
    }
}
