/*
 * Drives an expandable list where each group is a GroupsAppsBean and each child row is an
 * AndroidApp, showing its icon, name, today's usage and a notification dot. The adapter-wide
 * appPkg and isShow fields remember which single package's option panel is open, and every row
 * reads them when it is bound. A tap on a row toggles that panel. The panel's two buttons either
 * open SetAppControlActivity for a result or add the app to the game group on the server and then
 * open AppcontrolGroupActivity. Each action clears the package's notification count through
 * confirmNotify and redraws every row.
 */
package com.briviro.dorsatia.parent.ui.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.Notify;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.AndroidApp;
import com.briviro.dorsatia.parent.models.AppGroup;
import com.briviro.dorsatia.parent.models.ParentAppData;
import com.briviro.dorsatia.parent.models.http.MotifyGroup;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.ui.GroupsAppsBean;
import com.briviro.dorsatia.parent.ui.activitys.AppcontrolGroupActivity;
import com.briviro.dorsatia.parent.ui.activitys.SetAppControlActivity;
import com.briviro.dorsatia.parent.util.AdapterViewUtils;

import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class AppsExpandableListViewAdapter extends BaseExpandableListAdapter {

    private List<GroupsAppsBean> listData;
    private Context mContext;

    /**
     * Package whose option panel is selected, shared by all rows. While it is null, the first row
     * bound at child position 1 claims it.
     */
    private String appPkg = null;
    /**
     * Whether the selected package's panel is open. It starts false, so the default selection
     * stays collapsed until tapped.
     */
    private boolean isShow;

    public AppsExpandableListViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null list is kept as is and reports zero groups.
     */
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
        // A group with no app list reports zero children rather than failing.
        GroupsAppsBean group = getGroup(groupPosition);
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
        // For example, group 2, child 5 gives 205. The ids stay distinct only while every group
        // has fewer than 100 children. hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupsAppsBean group = getGroup(groupPosition);

        // Only the layout is reused here. The name and arrow are looked up again on each bind.
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.item_nocontrol_title, null);
        TextView tvName = (TextView) AdapterViewUtils.getViewById(convertView, R.id.tv_name);
        ImageView imgArrow = (ImageView) AdapterViewUtils.getViewById(convertView, R.id.img_arrow);
        tvName.setText(group.getGroupName());
        imgArrow.setVisibility(View.VISIBLE);
        // An expanded group shows the xiajiantou drawable and a collapsed one shows shangjiantou.
        if (isExpanded) {
            imgArrow.setBackgroundResource(R.drawable.xiajiantou);
        } else {
            imgArrow.setBackgroundResource(R.drawable.shangjiantou);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Object item = getChild(groupPosition, childPosition);
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.appcontrol_lv_item_controling, null);
            holder = new ViewHolder((LinearLayout) convertView);
            convertView.setTag(holder);
        }

        // The position must be set before updateAppView, because updateAppView reads it to pick
        // the initial appPkg.
        holder.position = childPosition;
        holder.updateAppView((AndroidApp) item);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child taps are handled by the click listener on the row layout itself, not by list
        // selection.
        return false;
    }

    /**
     * Zeroes the stored count for the package and saves the counts only when an entry exists. The
     * redraw runs either way, so rebound rows hide the dot.
     */
    private void confirmNotify(String pkg) {
        Notify notify = Notify.creatNotify(mContext).getNotify(pkg);
        if (notify != null) {
            notify.setNotifyCount(0);
            Notify.creatNotify(mContext).saveNotify(mContext);
        }
        notifyDataSetChanged();
    }

    /**
     * A holder is made once per inflated row and then reused, so the listeners read the app field,
     * which updateAppView replaces on every bind.
     */
    class ViewHolder {
        TextView appControlTime;
        TextView appRunInteval;

        ImageView appIcon;
        TextView appName;
        LinearLayout appView;
        LinearLayout showSelectedLinear;
        public LinearLayout gkDanguanLinear, gkQunguanLinear;
        public TextView danguanTv, qunguanTv;
        public ImageView danguanIv, qunguanIv, iv_jiantou;
        View msg;

        int position;


        AndroidApp app;

        public ViewHolder(LinearLayout view) {
            appView = view;

            appView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order: an unbound parent gets a dialog, a paused control
                    // gets a toast and stops, and in xuebaModel the tap does nothing.
                    if (!ParentUserManager.getInstance().isBindToChild()) {
                        ParentUserManager.showDialog(mContext);
                    } else {
                        if (ParentUserManager.getInstance().isControlPause()) {
                            ToastUtil.show(mContext, mContext.getString(R.string.note_control_pause));
                            return;
                        }
                        if (!ParentUserManager.getInstance().isXuebaModel()) {
                            setClickChange(app.getAppPackage());
                            confirmNotify(app.getAppPackage());
                        }
                    }
                }
            });

            appControlTime = (TextView) view.findViewById(R.id.appControlTime);
            appRunInteval = (TextView) view.findViewById(R.id.appRunInteval);
            appIcon = (ImageView) view.findViewById(R.id.appicon);
            appName = (TextView) view.findViewById(R.id.appName);
            showSelectedLinear = (LinearLayout) view.findViewById(R.id.show_selected_linear);
            gkDanguanLinear = (LinearLayout) view.findViewById(R.id.gk_danguan_linear);
            gkQunguanLinear = (LinearLayout) view.findViewById(R.id.gk_qunguan_linear);
            danguanTv = (TextView) view.findViewById(R.id.danguan_tv);
            qunguanTv = (TextView) view.findViewById(R.id.qunguan_tv);
            danguanIv = (ImageView) view.findViewById(R.id.dandu_iv);
            qunguanIv = (ImageView) view.findViewById(R.id.qunguan_iv);
            iv_jiantou = (ImageView) view.findViewById(R.id.iv_jiantou);
            msg = view.findViewById(R.id.msg);
        }

        private void updateAppView(AndroidApp app) {
            this.app = app;

            // position is the index within the group, so it is the second child of whichever group
            // binds such a row first that becomes the default selection.
            if (appPkg == null && position == 1) {
                appPkg = app.getAppPackage();
            }
            appName.setText(app.getAppName());
            appControlTime.setVisibility(View.GONE);
            PicassoUtils.setRoundCorner(appIcon, app.getIconUrl(), R.drawable.ic_launcher, 10);
            updateAppData(app, appRunInteval);
            // In xuebaModel, neither the panel buttons' listeners nor the panel and arrow state
            // are refreshed on this bind.
            if (!ParentUserManager.getInstance().isXuebaModel()) {
                setClickEvent();
                setSelectedLinearVisible(app.getAppPackage());
            }
            Notify notify = Notify.creatNotify(mContext).getNotify(app.getAppPackage());
            // The dot shows only for a package with a stored count of 1 or more.
            if (notify == null || notify.getNotifyCount() < 1) {
                msg.setVisibility(View.INVISIBLE);
            } else {
                msg.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The listeners are replaced on every bind so they act on the app currently held by this
         * row.
         */
        private void setClickEvent() {
            gkDanguanLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentSingle = new Intent(mContext, SetAppControlActivity.class);
                    intentSingle.putExtra("from", AppsExpandableListViewAdapter.this.getClass().getSimpleName());
                    intentSingle.putExtra("app", app);
                    ((Activity) mContext).startActivityForResult(intentSingle, 300);
                    confirmNotify(app.getAppPackage());

                }
            });

            gkQunguanLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog is dismissed on both success and failure.
                    final ProgressDialog dialog = DialogUtil.showProgress(mContext, "正在添加到管控群组");
                    // The request carries the game group's current times, week, limit and package
                    // list, plus this app's package, and is sent under that group's id.
                    final AppGroup appGroup = ParentAppData.getInstance().getGameGroup().getAppGroup();
                    MotifyGroup group = new MotifyGroup();
                    group.setEndTime(appGroup.getEndTime());
                    group.setStartTime(appGroup.getStartTime());
                    group.setWeek(appGroup.getWeek());
                    group.setLimitInterval(appGroup.getLimitInterval());
                    group.setAppPackages(appGroup.getAppPackages());
                    group.addPkg(app.getAppPackage());
                    ParentNetUtil.getApi().motifyGroup(appGroup.getGroupId(), group).enqueue(new RetrofitCallbck<String>() {
                        @Override
                        protected void onSuccess(Response<String> response, Retrofit retrofit) {
                            DialogUtil.dismissDialog(dialog);
                            // The local copy of the group is updated and stored only after the
                            // server accepts the change. A failure leaves it untouched.
                            appGroup.getApps().add(app);

                            ParentAppData.getInstance().setPolicyItem(appGroup.getGroupId(), appGroup);
                            Intent intentGroup = new Intent(mContext, AppcontrolGroupActivity.class);
                            intentGroup.putExtra("groupId", appGroup.getGroupId());
                            mContext.startActivity(intentGroup);
                            confirmNotify(app.getAppPackage());
                        }

                        @Override
                        protected void onFail(RetrofitThrowable t) {
                            DialogUtil.dismissDialog(dialog);
                        }
                    });

                }
            });
        }

        /**
         * The panel opens only on the row whose package equals appPkg while isShow is set. That
         * row shows the xiajiantou arrow, and every other row shows youjiantou.
         */
        private void setSelectedLinearVisible(String app) {
            if (appPkg != null && appPkg.equals(app) && isShow) {
                showSelectedLinear.setVisibility(View.VISIBLE);
                iv_jiantou.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xiajiantou));
            } else {
                showSelectedLinear.setVisibility(View.GONE);
                iv_jiantou.setImageDrawable(mContext.getResources().getDrawable(R.drawable.youjiantou));
            }
        }

        /**
         * Picking a different package resets isShow before the toggle, so the new package opens.
         * For example, with "a" open, tapping "b" leaves "b" open, and tapping "b" again closes
         * it. The redraw then rebinds every row so that only one panel stays visible.
         */
        public void setClickChange(String app) {
            if (appPkg == null || !appPkg.equals(app)) {
                isShow = false;
                appPkg = app;
            }
            if (isShow) {
                isShow = false;
                showSelectedLinear.setVisibility(View.GONE);
            } else {
                isShow = true;
                showSelectedLinear.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }

    }

    /**
     * System apps hide the usage line. Otherwise the seconds are turned into whole minutes, with a
     * minimum of 1 for non-zero use, and put in place of each "%" in the string resource. For
     * example, 90 becomes 1.
     */
    private void updateAppData(AndroidApp app, TextView appRunInteval) {
        if (app.isSystem()) {
            appRunInteval.setVisibility(View.GONE);
        } else {

            appRunInteval.setVisibility(View.VISIBLE);
            if (app.getTodayUsedInterval() == 0) {
                appRunInteval.setText("今天未使用");
            } else {
                int tl = app.getTodayUsedInterval() / 60;

                if (tl == 0) tl = 1;
                appRunInteval.setText(mContext.getString(R.string.appRunInterval).replace("%", "" + tl));
            }
        }
    }

}
