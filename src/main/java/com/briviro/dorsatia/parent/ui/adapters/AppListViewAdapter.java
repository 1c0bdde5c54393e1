/*
 * Renders a mixed list in which String items become section title rows and AndroidApp items become
 * app rows; two view types keep each kind of row recycled only into its own kind. An app row shows
 * the icon, name and today's usage, plus a badge when Notify holds a count of at least one for the
 * package. When isXuebaModel is false, the row also gets an expandable panel with two actions. One
 * opens SetAppControlActivity for result 300. The other posts the game group with this package
 * added and, on success, adds the app to the local group and opens AppcontrolGroupActivity. Row
 * clicks and both actions zero the package's Notify count and redraw the list.
 */
package com.briviro.dorsatia.parent.ui.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseListAdapter;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.Notify;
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
import com.briviro.dorsatia.parent.ui.activitys.AppcontrolGroupActivity;
import com.briviro.dorsatia.parent.ui.activitys.SetAppControlActivity;
import com.briviro.dorsatia.parent.util.AdapterViewUtils;

import retrofit.Response;
import retrofit.Retrofit;

public class AppListViewAdapter extends BaseListAdapter<Object> {

    public AppListViewAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Only chooses the arrow drawable of title rows and does not redraw by itself.
     */
    private boolean mHasSystemApps;

    public void setmHasSystemApps(boolean mHasSystemApps) {
        this.mHasSystemApps = mHasSystemApps;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {

        Object obj = getItem(position);

        if (obj instanceof String) {

            // Items that are neither String nor AndroidApp pass through unbound.
            itemView = titleView((String) obj, itemView);

        } else if (obj instanceof AndroidApp) {

            ViewHolder holder;
            // The tag is always a ViewHolder here, because getItemViewType keeps title views out
            // of this branch's recycling.
            if (itemView != null) {
                holder = (ViewHolder) itemView.getTag();
            } else {
                itemView = View.inflate(mContext, R.layout.appcontrol_lv_item_controling, null);
                holder = new ViewHolder((LinearLayout) itemView);
                itemView.setTag(holder);
            }
            // position is set before updateAppView, which reads it.
            holder.position = position;
            holder.updateAppView((AndroidApp) obj);

        }

        return itemView;
    }

    private View titleView(String obj, View itemView) {
        if (itemView == null) {
            itemView = View.inflate(mContext,
                    R.layout.item_nocontrol_title, null);
        }
        final TextView tvName = (TextView) AdapterViewUtils.getViewById(itemView, R.id.tv_name);
        final ImageView imgArrow = (ImageView) AdapterViewUtils.getViewById(itemView, R.id.img_arrow);
        tvName.setText(obj);
        imgArrow.setVisibility(View.VISIBLE);
        // Every title row gets the same arrow, chosen by mHasSystemApps and not by any state of
        // that title.
        if (mHasSystemApps) {
            imgArrow.setBackgroundResource(R.drawable.xiajiantou);
        } else {
            imgArrow.setBackgroundResource(R.drawable.shangjiantou);
        }
        return itemView;
    }


    private void confirmNotify(String pkg) {
        // A package with no Notify entry is skipped, but the list is redrawn either way, so the
        // badge updates on the next bind.
        Notify notify = Notify.creatNotify(mContext).getNotify(pkg);
        if (notify != null) {
            notify.setNotifyCount(0);
            Notify.creatNotify(mContext).saveNotify(mContext);
        }
        notifyDataSetChanged();
    }

    public final int CONTROL_TITLE = 0;
    public final int CONTROL_APPS = 1;

    @Override
    public int getItemViewType(int position) {

        // Items of other types keep the base class's type.
        int type = super.getItemViewType(position);
        Object obj = getItem(position);
        if (obj instanceof String) {
            type = CONTROL_TITLE;
        } else if (obj instanceof AndroidApp) {
            type = CONTROL_APPS;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    /**
     * Both fields are shared by every ViewHolder, so only the package in appPkg can show its
     * panel, and only while isShow is true.
     */
    private String appPkg;  //记录点击的app报名
    private boolean isShow; //标记appControl展开状态

    class ViewHolder {

        AndroidApp app;
        int position;
        LinearLayout appView;
        TextView appControlTime;
        TextView appRunInteval;
        LinearLayout showSelectedLinear;
        LinearLayout gkDanguanLinear, gkQunguanLinear;
        TextView danguanTv, qunguanTv;
        ImageView danguanIv, qunguanIv;
        ImageView iv_jiantou;
        View msg;
        ImageView appIcon;
        TextView appName;

        public ViewHolder(LinearLayout view) {
            appView = view;
            appView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An unbound user gets the dialog from ParentUserManager; with isXuebaModel
                    // true, the click does nothing.
                    if (!ParentUserManager.getInstance().isBindToChild()) {
                        ParentUserManager.showDialog(mContext);
                    } else if (!ParentUserManager.getInstance().isXuebaModel()) {
                        // setClickChange runs first, so the panel state is updated before
                        // confirmNotify redraws.
                        setClickChange(app.getAppPackage());
                        confirmNotify(app.getAppPackage());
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
            // Until a row is clicked, the app at adapter position 1 becomes the expand candidate;
            // isShow is still false, so its panel stays closed.
            if (appPkg == null) {
                if (position == 1) {
                    appPkg = app.getAppPackage();
                }
            }
            appName.setText(app.getAppName());

            // The control time view is always hidden in this list.
            appControlTime.setVisibility(View.GONE);

            PicassoUtils.setRoundCorner(appIcon, app.getIconUrl(), R.drawable.ic_launcher, 10);
            updateAppData(app, appRunInteval);

            // With isXuebaModel true, neither the action listeners nor the panel visibility are
            // set in this bind.
            if (!ParentUserManager.getInstance().isXuebaModel()) {
                setClickEvent();
                setSelectedLinearVisible(app.getAppPackage());
            }
            Notify notify = Notify.creatNotify(mContext).getNotify(app.getAppPackage());
            if (notify != null && notify.getNotifyCount() >= 1) {
                msg.setVisibility(View.VISIBLE);
            } else {
                msg.setVisibility(View.INVISIBLE);
            }

        }


        private void setClickEvent() {
            gkDanguanLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentSingle = new Intent(mContext, SetAppControlActivity.class);
                    // The from extra carries this adapter's simple class name, AppListViewAdapter.
                    intentSingle.putExtra("from", AppListViewAdapter.this.getClass().getSimpleName());
                    intentSingle.putExtra("app",app);
                    ((Activity)mContext).startActivityForResult(intentSingle,300);
                    confirmNotify(app.getAppPackage());
                }
            });
            gkQunguanLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ProgressDialog dialog = DialogUtil.showProgress(mContext, "正在添加到管控群组");
                    // The request copies the game group's times, week, limit and package list,
                    // then adds this app's package.
                    final AppGroup appGroup = ParentAppData.getInstance().getGameGroup().getAppGroup();
                    MotifyGroup group=new MotifyGroup();
                    group.setEndTime(appGroup.getEndTime());
                    group.setStartTime(appGroup.getStartTime());
                    group.setWeek(appGroup.getWeek());
                    group.setLimitInterval(appGroup.getLimitInterval());
                    group.setAppPackages(appGroup.getAppPackages());
                    group.addPkg(app.getAppPackage());
                    ParentNetUtil.getApi().motifyGroup(appGroup.getGroupId(),group).enqueue(new RetrofitCallbck<String>() {
                        @Override
                        protected void onSuccess(Response<String> response, Retrofit retrofit) {
                            DialogUtil.dismissDialog(dialog);
                            // Local group data changes only after the server succeeds; a failure
                            // just closes the progress dialog.
                            appGroup.getApps().add(app);
                            ParentAppData.getInstance().setPolicyItem(appGroup.getGroupId(),appGroup);
                            Intent intentGroup = new Intent(mContext, AppcontrolGroupActivity.class);
                            intentGroup.putExtra("groupId",appGroup.getGroupId());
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

        private void setSelectedLinearVisible(String app) {
            // The panel opens only for the package in appPkg while isShow is true; every other row
            // is hidden and gets the youjiantou drawable.
            if (appPkg != null && appPkg.equals(app)) {
                if (isShow) {
                    showSelectedLinear.setVisibility(View.VISIBLE);
                    iv_jiantou.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xiajiantou));

                } else {
                    showSelectedLinear.setVisibility(View.GONE);
                    iv_jiantou.setImageDrawable(mContext.getResources().getDrawable(R.drawable.youjiantou));

                }
            } else {
                showSelectedLinear.setVisibility(View.GONE);
                iv_jiantou.setImageDrawable(mContext.getResources().getDrawable(R.drawable.youjiantou));

            }
        }

        public void setClickChange(String app) {
            // Example: appPkg is A and isShow is true, and B is clicked. isShow resets to false
            // and appPkg becomes B, and the toggle below then opens B in a single click. Clicking
            // the same row twice closes it.
            if (appPkg == null ? app != null : !appPkg.equals(app)) {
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
            // The redraw lets the previously open row rebind and hide its panel through
            // setSelectedLinearVisible.
            notifyDataSetChanged();
        }

    }


    private void updateAppData(AndroidApp app, TextView appRunInteval) {
        // System apps show no usage line at all.
        if (app.isSystem()) {
            appRunInteval.setVisibility(View.GONE);
        } else {
            appRunInteval.setVisibility(View.VISIBLE);
            if (app.getTodayUsedInterval() == 0) {
                appRunInteval.setText("今天未使用");
            } else {
                // The value is divided by 60, rounded down, with a floor of 1: 59 gives 0 and
                // becomes 1, and 150 gives 2.
                int tl = app.getTodayUsedInterval() / 60;
                if (tl == 0) {
                    tl = 1;
                }
                // Every % in the appRunInterval string is replaced with the number.
                appRunInteval.setText(mContext.getString(R.string.appRunInterval).replace("%", "" + (tl)));

            }
        }
    }


}
