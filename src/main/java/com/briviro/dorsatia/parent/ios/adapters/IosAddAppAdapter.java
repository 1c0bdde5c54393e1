/*
 * List adapter for picking apps: each row shows an app's icon and name with a checkbox, and the
 * checked apps are kept in a separate list that callers can preset and read back.
 */
package com.briviro.dorsatia.parent.ios.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseListAdapter;
import com.briviro.dorsatia.base.utils.local.ViewHolderUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.ios.models.BaseApp;

import java.util.ArrayList;

public class IosAddAppAdapter extends BaseListAdapter<BaseApp> {
    ArrayList<BaseApp> apps = new ArrayList<BaseApp>();

    public IosAddAppAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.ios_item_addapp, null);
        }
        ImageView iv_icon = ViewHolderUtil.get(convertView, R.id.iv_icon);
        TextView tv_title = ViewHolderUtil.get(convertView, R.id.tv_title);
        final CheckBox cb_cb = ViewHolderUtil.get(convertView, R.id.cb_cb);


        // Rows are recycled, so the checkbox state is reset from the selection list on every bind
        // rather than left from the previous row.
        if (apps.contains(mList.get(position))) {
            cb_cb.setChecked(true);
        } else {
            cb_cb.setChecked(false);
        }


        // A new listener is set on each bind so it refers to the row's current position.
        cb_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_cb.isChecked()) {
                    apps.add(getItem(position));
                } else {
                    apps.remove(getItem(position));
                }
            }
        });

        PicassoUtils.setRoundCorner(iv_icon, getItem(position).getIconUrl(), R.drawable.ic_launcher, 5);
        tv_title.setText(getItem(position).getAppName());
        return convertView;
    }

    /**
     * 返回已经选择了的APP
     */
    public ArrayList<BaseApp> getCheckedApps() {
        // Returns the live selection list, not a copy.
        return apps;
    }

    /**
     * 设置默认选中的APP
     */
    public void setApps(ArrayList<BaseApp> apps) {
        // The given list becomes the selection list; later checkbox clicks add to and remove from
        // it directly.
        this.apps = apps;

    }
}
