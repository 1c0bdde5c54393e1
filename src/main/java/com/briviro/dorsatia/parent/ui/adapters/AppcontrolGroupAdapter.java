/*
 * Fills a list view with one row per app in a control group, showing the app's icon, its name and
 * a line of today's controlled usage. The row wording depends on the state that AnalysisAppDetails
 * derives from the PolicyItem passed to setPolicy. The policy is read each time a row is bound, so
 * a later setPolicy only affects rows bound after it. setApps swaps in the list and redraws.
 */
package com.briviro.dorsatia.parent.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.analysis.AnalysisAppDetails;
import com.briviro.dorsatia.parent.managers.analysis.AnalysisAppStatus;
import com.briviro.dorsatia.parent.models.AndroidApp;
import com.briviro.dorsatia.parent.models.PolicyItem;
import com.briviro.dorsatia.parent.ui.activitys.AppcontrolGroupActivity;

import java.util.ArrayList;
import java.util.List;

public class AppcontrolGroupAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<AndroidApp> apps;
    private AppcontrolGroupActivity context;
    /**
     * Policy passed to every row's state analysis. It stays null until setPolicy is called.
     */
    PolicyItem item;

    public AppcontrolGroupAdapter(AppcontrolGroupActivity context) {
        this.apps = new ArrayList<>();
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The list is stored even when null, and getCount then reports 0. Either way the list view is
     * told that its rows changed.
     */
    public void setApps(List<AndroidApp> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public void setPolicy(PolicyItem item) {
        this.item = item;
    }

    @Override
    public int getCount() {
        return apps != null && apps.size() > 0 ? apps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows read the app straight from the apps field by position, so no item object is exposed
        // here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The row is inflated only for a new view. Its ViewHolder rides in the view tag, so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.appcontrol_group_lv_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setItemData(position);

        return convertView;
    }

    class ViewHolder {
        ImageView headIcon;
        TextView descrition;
        TextView name;

        ViewHolder(View view) {
            headIcon = (ImageView) view.findViewById(R.id.appcontrol_group_item_icon);
            descrition = (TextView) view.findViewById(R.id.appcontrol_group_item_description);
            name = (TextView) view.findViewById(R.id.appcontrol_group_item_name);
        }


        void setItemData(int position) {
            // getCount is 0 when the list is null, so any position that reaches here has a
            // non-null list behind it.
            AndroidApp app = apps.get(position);


            // Status 2 gets a grey icon, a fixed suffix after the name and a different colour
            // resource. Any other status gets an icon with corner radius 10.
            if (app.getStatus() == 2) {
                PicassoUtils.setRoundCornerGrey(headIcon, app.getIconUrl(), R.drawable.ic_launcher);
                name.setText(app.getAppName() + "   已卸载");
                name.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                PicassoUtils.setRoundCorner(headIcon, app.getIconUrl(), R.drawable.ic_launcher, 10);
                name.setText(app.getAppName());
                name.setTextColor(context.getResources().getColor(R.color.black_true));
            }


            // If the analysis throws, the exception is reported and status keeps this default, so
            // the row falls back to the plain usage wording.
            AnalysisAppDetails analysisAppDetails = new AnalysisAppDetails();
            int status = AnalysisAppStatus.CONTROL_NO_PERIOD;
            try {
                status = analysisAppDetails.analysisAppState(item);
            } catch (Exception e) {
                ExceptionUtil.send(e);
            }

            if (AnalysisAppStatus.CONTROL_NO_PERIOD == status) {
                // The interval is divided by 60 into whole minutes with integer division, and a
                // non-zero result below one minute is raised to 1. For example, 45 gives 0 and is
                // shown as 1, 150 gives 2, and an exact 0 uses the separate zero text.
                if (app.getTodayControlUsedInterval() == 0) {
                    descrition.setText("已使用0分钟");
                } else {
                    int tl = app.getTodayControlUsedInterval() / 60;
                    if (tl == 0) tl = 1;
                    descrition.setText("已使用" + tl + "分钟");
                }

            } else {
                // Any analysed state other than CONTROL_NO_PERIOD uses the in-control wording,
                // with the same minute rounding.
                if (app.getTodayControlUsedInterval() == 0) {
                    descrition.setText("管控中未使用");
                } else {
                    int tl = app.getTodayControlUsedInterval() / 60;
                    if (tl == 0) tl = 1;
                    descrition.setText("管控中已使用" + tl + "分钟");
                }
            }


        }
    }
}
