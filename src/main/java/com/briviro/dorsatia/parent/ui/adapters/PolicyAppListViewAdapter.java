/*
 * Lists PolicyItem entries using two row layouts chosen by the item's group type: a group row with
 * a grid of app icons for types 2 and 5, and a single-app row otherwise. getView picks the holder
 * type from getItemViewType, creates or reuses it through the view tag, and passes the item to
 * ViewHolder.updateAppView or ViewGroupHolder.setGroupData. Both holders fill their interval and
 * time texts through updateAppData, which asks AnalysisAppDetails for the group's control state. A
 * click on a single row starts SetAppControlActivity for result 300 and clears that app's
 * notification count. A click on a group row opens AppcontrolGroupActivity with the group id.
 */
package com.briviro.dorsatia.parent.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.Notify;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.managers.analysis.AnalysisAppDetails;
import com.briviro.dorsatia.parent.managers.analysis.AnalysisAppStatus;
import com.briviro.dorsatia.parent.models.AndroidApp;
import com.briviro.dorsatia.parent.models.PolicyItem;
import com.briviro.dorsatia.parent.ui.activitys.AppcontrolGroupActivity;
import com.briviro.dorsatia.parent.ui.activitys.SetAppControlActivity;

import java.util.ArrayList;
import java.util.List;

public class PolicyAppListViewAdapter extends BaseAdapter {
    /**
     * Stays null until setApps is called; getCount guards against null, but getItem and
     * getItemViewType index it directly.
     */
    List<PolicyItem> apps = null;
    Context context;

    /**
     * ListView requires view types in the range 0 to getViewTypeCount() minus 1, which these two
     * values fill.
     */
    private static final int CONTROL_SINGLE = 0;
    private static final int CONTROL_BY_GROUP = 1;

    public PolicyAppListViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself and redraws, so later changes made by the caller show up on
     * the next refresh.
     */
    public void setApps(List<PolicyItem> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public List<PolicyItem> getApps() {
        return apps;
    }

    @Override
    public int getCount() {
        if (apps == null || apps.size() <= 0) {
            return 0;
        }
        return apps.size();
    }

    @Override
    public PolicyItem getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        ViewGroupHolder groupHolder = null;
        // ListView recycles views per view type, so the tag of a reused convertView matches the
        // holder class for this position's type.
        if (convertView != null) {
            if (getItemViewType(position) == CONTROL_BY_GROUP) {
                groupHolder = (ViewGroupHolder) convertView.getTag();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        } else {
            if (getItemViewType(position) == CONTROL_BY_GROUP) {
                convertView = View.inflate(context, R.layout.appcontrol_group_linear, null);
                groupHolder = new ViewGroupHolder(convertView);
                convertView.setTag(groupHolder);
            } else {
                convertView = View.inflate(context, R.layout.appcontrol_lv_item_controling, null);
                // The cast requires the root of appcontrol_lv_item_controling to be a
                // LinearLayout.
                holder = new ViewHolder((LinearLayout) convertView);
                convertView.setTag(holder);
            }
        }
        // Exactly one holder is non-null after the branches above, depending on the row type.
        if (holder != null && apps != null) {
            holder.position = position;
            holder.updateAppView(apps.get(position));
        } else if (groupHolder != null) {
            groupHolder.setGroupData(apps.get(position));
        }

        return convertView;
    }

    /* 清除通知  */
    private void confirmNotify(String pkg) {
        // Looks up the stored notification for the package, and only when one exists resets its
        // count to zero and saves it.
        Notify notify = Notify.creatNotify(context).getNotify(pkg);
        if (notify != null) {
            notify.setNotifyCount(0);
            Notify.creatNotify(context).saveNotify(context);
        }
        // The redraw runs even when no notification was found.
        notifyDataSetChanged();
    }

    /**
     * Needs a non-null app group on every item; for example, group type 2 gives CONTROL_BY_GROUP
     * (1) and group type 3 gives CONTROL_SINGLE (0).
     */
    @Override
    public int getItemViewType(int position) {
        //群组类型 2 和 5 使用群组布局，其余使用单个应用布局
        return apps.get(position).getAppGroup().getGroupType() == 2 || apps.get(position).getAppGroup().getGroupType() == 5 ? CONTROL_BY_GROUP : CONTROL_SINGLE;
    }

    @Override
    public int getViewTypeCount() {
        //返回几种条目类别，那么缓存就只有几个
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Delegates to BaseAdapter, which treats every row as enabled.
        return super.isEnabled(position);
    }

    class ViewHolder {
        /**
         * Holds the item last bound by updateAppView; the click listener is set once in the
         * constructor and reads this field, so a recycled row acts on its current item.
         */
        PolicyItem app;
        int position;
        LinearLayout appView;
        TextView appControlTime;
        TextView appRunInteval;
        ImageView appIcon;
        TextView appName;

        LinearLayout showSelectedLinear;
        LinearLayout gkDanguanLinear;
        LinearLayout gkQunguanLinear;
        TextView danguanTv;
        TextView qunguanTv;
        ImageView danguanIv;
        ImageView qunguanIv;
        View msg;

        public ViewHolder(LinearLayout view) {
            appView = view;
            appView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An unbound parent gets ParentUserManager's dialog instead of the settings
                    // screen.
                    if (ParentUserManager.getInstance().isBindToChild()) {
                        Intent intent = new Intent();
                        intent.setClass(context, SetAppControlActivity.class);
                        intent.putExtra("from", "guankong");
                        intent.putExtra("app", app);
                        ((Activity) context).startActivityForResult(intent, 300);
                        // The cast on the previous line needs an Activity context; after the
                        // start, only the first app's package has its notification cleared, and a
                        // group with no apps skips this.
                        ArrayList<AndroidApp> apps = app.getAppGroup().getApps();
                        if (apps != null && apps.size() != 0)
                            confirmNotify(apps.get(0).getAppPackage());
                    } else {
                        ParentUserManager.showDialog(context);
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
            msg = view.findViewById(R.id.msg);
        }

        private void updateAppView(PolicyItem app) {
            this.app = app;
            appName.setText(app.getAppGroup().getGroupName());
            // Cleared first because updateAppData sets the time text only for ABLE_CONTROL_PERIOD,
            // and a recycled row would otherwise keep its old time.
            appControlTime.setText("");
            ArrayList<AndroidApp> appList = app.getAppGroup().getApps();
            // The group's first app supplies the icon; a null or empty app list gives no app and
            // an empty URL.
            AndroidApp androidApp = appList == null || appList.isEmpty() ? null : appList.get(0);
            String iconUrl = androidApp == null ? "" : androidApp.getIconUrl();
            // Only a first app with status 1 gets the colored icon with corner radius 10; any
            // other status, or no app, gets the grey placeholder.
            if (androidApp != null && androidApp.getStatus() == 1) {
                PicassoUtils.setRoundCorner(appIcon, iconUrl, R.drawable.ic_launcher, 10);
            } else {
                PicassoUtils.setRoundCornerGrey(appIcon, iconUrl, R.drawable.ic_launcher_grey);
            }
            updateAppData(app, appRunInteval, appControlTime);
            msg.setVisibility(View.INVISIBLE);
        }

    }

    class ViewGroupHolder {
        LinearLayout appGroupLinear;
        GridView gridView;
        TextView appName;
        TextView appControlTime;
        TextView appRunInteval;
        TextView tv_control_hint;

        public ViewGroupHolder(View view) {
            appGroupLinear = (LinearLayout) view.findViewById(R.id.app_group);
            gridView = (GridView) view.findViewById(R.id.apps_icon);
            appName = (TextView) view.findViewById(R.id.appName);
            appControlTime = (TextView) view.findViewById(R.id.appControlTime);
            appRunInteval = (TextView) view.findViewById(R.id.appRunInteval);
            tv_control_hint = (TextView) view.findViewById(R.id.tv_control_hint);
        }

        private void setGroupData(final PolicyItem policyItem) {

            // The listener is replaced on every bind so that it captures this row's current
            // policyItem.
            appGroupLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent groupIntent = new Intent(context, AppcontrolGroupActivity.class);
                    groupIntent.putExtra("groupId", policyItem.getAppGroup().getGroupId());
                    context.startActivity(groupIntent);
                }
            });
            // A fresh grid adapter is built on every bind and fed the group's app list.
            AppGridViewAdapter gridAdapter = new AppGridViewAdapter(context);
            gridAdapter.setApps(policyItem.getAppGroup().getApps());
            gridView.setAdapter(gridAdapter);
            appName.setText(policyItem.getAppGroup().getGroupName());
            appGroupLinear.setVisibility(View.VISIBLE);
            // Type 5 hides the interval text and skips the state lookup, while type 2 shows the
            // interval and fills it through updateAppData.
            if (policyItem.getAppGroup().getGroupType() == 5) {
                tv_control_hint.setText("群组内应用永久禁用，孩子无法兑换使用时长");
                appRunInteval.setVisibility(View.GONE);
            } else if (policyItem.getAppGroup().getGroupType() == 2) {
                tv_control_hint.setText("本软件能识别到孩子新下载的游戏，自动加入游戏群组中管控");
                appRunInteval.setVisibility(View.VISIBLE);
                updateAppData(policyItem, appRunInteval, appControlTime);
            }
        }
    }

    private void updateAppData(PolicyItem app, TextView appRunInteval, TextView appControlTime) {
        ArrayList<AndroidApp> apps = app.getAppGroup().getApps();
        // Shows the fixed text for an uninstalled app only when the first app has status 2 and the
        // group type is not 2, so type 2 groups always go to the analysis.
        if (apps != null && apps.size() > 0 && apps.get(0).getStatus() == 2 && app.getAppGroup().getGroupType() != 2) {
            appRunInteval.setText("应用已卸载");
        } else {
            AnalysisAppDetails analysisAppDetails = new AnalysisAppDetails();
            // Defaults to CONTROL_NO_PERIOD, so a failed analysis shows the disabled-today text.
            // Any other status leaves both text fields unchanged.
            int status = AnalysisAppStatus.CONTROL_NO_PERIOD;
            try {
                status = analysisAppDetails.analysisAppState(app);
            } catch (Exception e) {
                ExceptionUtil.send(e);
                e.printStackTrace();
            }
            // ENABLE_CONTROL_PERIOD and CONTROL_NO_PERIOD show the same disabled-today text.
            switch (status) {
                case AnalysisAppStatus.ENABLE_CONTROL_PERIOD:
                    appRunInteval.setText("今日已禁用");
                    break;
                case AnalysisAppStatus.ABLE_CONTROL_PERIOD:
                    // The group's start and end times are joined with a hyphen.
                    appControlTime.setText(app.getAppGroup().getStartTime() + "-" + app.getAppGroup().getEndTime());
                    // The limit interval is divided by 60 to give the minutes figure, for example
                    // 5400 becomes 90.
                    appRunInteval.setText("可用时长" + app.getAppGroup().getLimitInterval() / 60 + "分钟");
                    break;
                case AnalysisAppStatus.CONTROL_NO_PERIOD:
                    appRunInteval.setText("今日已禁用");
                    break;
                default:
                    break;
            }
        }
    }

}
