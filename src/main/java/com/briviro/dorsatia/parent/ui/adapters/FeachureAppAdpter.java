/*
 * Shows a mixed list of category header rows and app rows from one list of FeachureApp objects,
 * picking the layout by whether an element is a FeachureCatogry. The row count comes from the
 * separate count field, not from the list size. The caller must therefore set a count no larger
 * than the list before the view asks for rows. Neither setter triggers a redraw, so the caller
 * refreshes the view itself.
 */
package com.briviro.dorsatia.parent.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.parent.R;

import java.util.List;

/**
 * Description : 应用特色
 */
public class FeachureAppAdpter extends BaseAdapter {
    private LayoutInflater mInflater;
    List<FeachureApp> feachureApps;
    /**
     * Number of rows reported to the list view. It is set only through setCount and is 0 by
     * default.
     */
    int count;

    public FeachureAppAdpter(Context c) {
        super();
        mInflater = LayoutInflater.from(c);
    }

    public List<FeachureApp> getFeachureApps() {
        return feachureApps;
    }

    public void setFeachureApps(List<FeachureApp> feachureApps) {
        this.feachureApps = feachureApps;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Rows are read straight from feachureApps, so no item or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FeachureApp feachureApp = feachureApps.get(i);
        // Type 0 is returned only for FeachureCatogry elements, which makes the cast below hold.
        // Recycled views arrive with the same type, so the tag cast matches too.
        if (getItemViewType(i) == 0) {
            CategryHolder categryHolder;
            if (view == null) {
                view = mInflater.inflate(R.layout.feachure_categry_layout, null);
                categryHolder = new CategryHolder();
                categryHolder.appIcon = (ImageView) view.findViewById(R.id.contol_icon);
                categryHolder.feachureTitle = (TextView) view.findViewById(R.id.app_control_title);
                categryHolder.feachureTxt = (TextView) view.findViewById(R.id.app_control_text);
                categryHolder.feachureLoading = (ProgressBar) view.findViewById(R.id.feachure_loading);
                view.setTag(categryHolder);
            } else {
                categryHolder = (CategryHolder) view.getTag();
            }
            FeachureCatogry feachureCatogry = (FeachureCatogry) feachureApp;
            categryHolder.feachureTitle.setText(feachureCatogry.categroyTitle);
            categryHolder.feachureTxt.setText(feachureCatogry.categroyTxt);
            categryHolder.appIcon.setImageResource(feachureCatogry.categroyIcon);
            // The spinner is shown when isLoadCpt is true. Otherwise it is INVISIBLE, which keeps
            // the space it takes up.
            categryHolder.feachureLoading.setVisibility(feachureCatogry.isLoadCpt ? View.VISIBLE : View.INVISIBLE);
        } else {
            AppHolder appHolder;
            if (view == null) {
                view = mInflater.inflate(R.layout.feachure_item_app, null);
                appHolder = new AppHolder();
                appHolder.appIcon = (ImageView) view.findViewById(R.id.app_icon);
                appHolder.appName = (TextView) view.findViewById(R.id.app_name);
                view.setTag(appHolder);
            } else {
                appHolder = (AppHolder) view.getTag();
            }
            appHolder.appName.setText(feachureApp.appName);
            // status 2 draws the icon in grey. Any other value gets full rounded corners.
            if (feachureApp.status == 2) {
                PicassoUtils.setRoundCornerGrey(appHolder.appIcon, feachureApp.url, R.drawable.icon_daishujia);
            } else {
                PicassoUtils.setRoundAll(appHolder.appIcon, feachureApp.url, R.drawable.icon_daishujia);
            }
        }

        return view;
    }

    /**
     * 设置item类型的总数
     */
    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 and 1, so the list keeps a separate
        // recycle pool for each layout.
        return 2;
    }

    /**
     * 按顺序分别获取每一个item的类型
     */
    @Override
    public int getItemViewType(int position) {
        // Subclass instances are headers (0). Every other element is an app row (1).
        return feachureApps.get(position) instanceof FeachureCatogry ? 0 : 1;
    }

    public class AppHolder {
        ImageView appIcon;
        TextView appName;
    }

    public class CategryHolder {
        ImageView appIcon;
        ProgressBar feachureLoading;
        TextView feachureTitle;
        TextView feachureTxt;
    }

    /**
     * Plain data for an app row. status 2 draws the icon in grey.
     */
    public static class FeachureApp {
        public String appName;
        public String url;
        public int status;
    }

    /**
     * A subclass, so headers and apps can share one ordered list. categroyIcon is a drawable
     * resource id passed to setImageResource.
     */
    public static class FeachureCatogry extends FeachureApp {
        public String categroyTitle;
        public String categroyTxt;
        public int categroyIcon;
        public boolean isLoadCpt = false;
    }

    /**
     * Only updates the count. The caller must notify the list view for it to take effect.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
