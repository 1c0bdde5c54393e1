/*
 * Backs an expandable list of app groups whose children are app rows with one checkbox each.
 * Ticking a box adds its app to a selection list, and ticking again removes it; getCheckedApps
 * hands that list to the caller. setListData replaces the groups and refreshes; with no data every
 * count is zero. Group headers show the group name and an arrow drawable that follows the expanded
 * state. Child rows take their tick from the selection list, so ticks stay correct when rows are
 * redrawn.
 */
package com.briviro.dorsatia.parent.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.ViewHolderUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.models.AndroidApp;
import com.briviro.dorsatia.parent.ui.GroupsAppsBean;
import com.briviro.dorsatia.parent.util.AdapterViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AddAppAdapter extends BaseExpandableListAdapter {
    Context mContext;


    public AddAppAdapter( Context context) {
        mContext = context;
        // The selection list is created here, so getCheckedApps never returns null, and callers
        // receive the live list, which keeps changing as boxes are toggled.
        apps = new ArrayList<AndroidApp>();
    }


    private List<GroupsAppsBean> listData;

    public void setListData(List<GroupsAppsBean> listData) {
        this.listData = listData;
        notifyDataSetChanged();

    }

    @Override
    public int getGroupCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        GroupsAppsBean group = getGroup(groupPosition);
        // A null group or a null app list counts as zero children.
        return group == null || group.getApps() == null ? 0 : group.getApps().size();
    }

    @Override
    public GroupsAppsBean getGroup(int groupPosition) {
        return listData == null ? null : listData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        GroupsAppsBean group = getGroup(groupPosition);
        return group == null || group.getApps() == null ? null : group.getApps().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Example: group 2, child 3 gives the id 203; hasStableIds reports these ids as not
        // stable.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupsAppsBean group = getGroup(groupPosition);
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.item_nocontrol_title, null);
        }
        TextView tvName = (TextView) AdapterViewUtils.getViewById(convertView,
                R.id.tv_name);

        ImageView imgArrow = (ImageView) AdapterViewUtils.getViewById(
                convertView, R.id.img_arrow);
        // No null check on group, since getGroupCount is zero whenever listData is null.
        tvName.setText(group.getGroupName());
        imgArrow.setVisibility(View.VISIBLE);
        if (isExpanded) {
            imgArrow.setBackgroundResource(R.drawable.xiajiantou);
        } else {
            imgArrow.setBackgroundResource(R.drawable.shangjiantou);
        }
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final AndroidApp app = (AndroidApp) getChild(groupPosition, childPosition);
        // A new view is inflated on every call and convertView is ignored, so each row gets its
        // own fresh listener bound to its app.
        View view = View.inflate(mContext, R.layout.appcontrol_group_selected_lv_item, null);
        ImageView headIcon = (ImageView) ViewHolderUtil.get(view, R.id.appcontrol_group_item_icon);
        TextView name = (TextView) ViewHolderUtil.get(view, R.id.appcontrol_group_item_name);
        CheckBox checkBox = (CheckBox) ViewHolderUtil.get(view, R.id.group_item_cb);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership uses AndroidApp's equals; each click either adds once or removes, so
                // this path adds no duplicates.
                if (apps.contains(app)) {
                    apps.remove(app);
                } else {
                    apps.add(app);
                }
            }
        });
        // The tick must be restored from the selection list here because every child view is new.
        if (apps.contains(app)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        PicassoUtils.setRoundCorner(headIcon, app.getIconUrl(), R.drawable.ic_launcher, 5);
        name.setText(app.getAppName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    ArrayList<AndroidApp> apps;

    public ArrayList<AndroidApp> getCheckedApps() {
        return apps;
    }


}
