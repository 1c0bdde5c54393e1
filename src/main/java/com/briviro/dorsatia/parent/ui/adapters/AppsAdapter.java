package com.briviro.dorsatia.parent.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.briviro.dorsatia.base.template.BaseListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.ViewHolderUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.detailbean.Apps;

import java.util.List;

/**
 * 孩子详情页的应用格子：图标和名称
 */
public class AppsAdapter extends BaseListAdapter<Apps> {

    public AppsAdapter(Context context, List<Apps> apps) {
        super(context);
        mList.addAll(apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_child_detail_app, null);
        }
        ImageView iv_icon = ViewHolderUtil.get(convertView, R.id.iv_icon);
        TextView tv_appname = ViewHolderUtil.get(convertView, R.id.tv_appname);
        Apps app = getItem(position);
        PicassoUtils.setImage(iv_icon, app.getIconUrl(), R.drawable.ic_launcher);
        tv_appname.setText(app.getAppName());
        return convertView;
    }
}
