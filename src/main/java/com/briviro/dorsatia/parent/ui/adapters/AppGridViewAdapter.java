package com.briviro.dorsatia.parent.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.briviro.dorsatia.base.template.BaseListAdapter;
import android.widget.ImageView;

import com.briviro.dorsatia.base.utils.local.ViewHolderUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.ios.models.BaseApp;

import java.util.List;

/**
 * 群组图标：把群组里应用的小图标排成九宫格（最多9个）
 */
public class AppGridViewAdapter extends BaseListAdapter<BaseApp> {

    private static final int MAX_ICONS = 9;

    public AppGridViewAdapter(Context context) {
        super(context);
    }

    public void setApps(List<? extends BaseApp> apps) {
        mList.clear();
        if (apps != null) {
            mList.addAll(apps);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Math.min(mList.size(), MAX_ICONS);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_app_grid_icon, null);
        }
        ImageView iv_icon = ViewHolderUtil.get(convertView, R.id.iv_icon);
        PicassoUtils.setImage(iv_icon, getItem(position).getIconUrl(), R.drawable.ic_launcher);
        return convertView;
    }
}
