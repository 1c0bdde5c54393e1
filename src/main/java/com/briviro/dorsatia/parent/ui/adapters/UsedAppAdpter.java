/*
 * Flattens per-day usage records into one row list for a ListView. Each day becomes a title row,
 * showing the date relative to today and the total duration, followed by one content row per app.
 * setUserAppTracks builds that flat list, and getCount, getItemViewType and getView read it by
 * position. A content row can expand a nested list of usage sessions only when HistoryDataManager
 * reports member status; for non-members a tap instead posts an error event carrying
 * vipDescription on EventBus. The expanded state is stored on each App through setVisible, so a
 * recycled row view shows the state of the app it is bound to.
 */
package com.briviro.dorsatia.parent.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.EventErrorCode;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.models.App;
import com.briviro.dorsatia.parent.models.UsedApps;
import com.briviro.dorsatia.parent.models.data.HistoryDataManager;
import com.briviro.dorsatia.parent.widge.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UsedAppAdpter extends BaseAdapter {

    /**
     * These values double as the ShowObject.type tag. getViewTypeCount returns TYPE_COUNT, so the
     * ListView keeps a separate recycle pool for each of the two layouts.
     */
    private static final int TYPE_TITLE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_COUNT = 2;

    private Context context;
    /**
     * Stays null until setUserAppTracks is first called, and getCount treats null as an empty
     * list.
     */
    private List<ShowObject> showObjects;
    /**
     * Sent in the error event when a non-member taps an app row; it can be replaced through
     * setVipDescription.
     */
    private String vipDescription = "成为会员后，即可查看孩子的应用使用详情";

    public UsedAppAdpter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Null and empty both give 0, so the list shows no rows before any data arrives.
        if (showObjects != null && showObjects.size() > 0) {
            return showObjects.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return showObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView only comes from the pool of the same view type, so casting its tag to the
        // holder matching that layout stays consistent.
        if (getItemViewType(position) == TYPE_TITLE_HEAD) {
            ViewHolderTitle holderTitle = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.app_list_head_item, null);
                holderTitle = new ViewHolderTitle(convertView);
                convertView.setTag(holderTitle);
            } else {
                holderTitle = (ViewHolderTitle) convertView.getTag();
            }

            // This cast relies on setUserAppTracks giving TYPE_TITLE_HEAD only to ShowTitle
            // objects.
            ShowTitle title = (ShowTitle) showObjects.get(position);
            holderTitle.setItemData(title);

        } else if (getItemViewType(position) == TYPE_CONTENT) {

            ViewHolderContent holderContent = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.app_list_item, null);
                holderContent = new ViewHolderContent(convertView);
                convertView.setTag(holderContent);
            } else {
                holderContent = (ViewHolderContent)convertView.getTag();
            }

            ShowContent content = (ShowContent)showObjects.get(position);
            holderContent.setItemData(content.app);
        }

        return convertView;
    }

    /**
     * Replaces all rows. For example, two days with 3 and 0 apps give [title, app, app, app,
     * title], and a day whose app list is null still gets its title row. This method does not call
     * notifyDataSetChanged.
     */
    public void setUserAppTracks(List<UsedApps> userAppTracks){
        // The list is assigned before the empty check, so a null or empty input clears the
        // previous rows instead of keeping them.
        showObjects = new ArrayList<>();
        if (userAppTracks == null || userAppTracks.size() == 0) return;
        for (UsedApps userAppTrack : userAppTracks){
            ShowTitle title = new ShowTitle();
            title.type = TYPE_TITLE_HEAD;
            title.userDate = userAppTrack.getStatisticDate();
            title.userInterval = userAppTrack.getUsedInterval();
            showObjects.add(title);
            List<App> apps = userAppTrack.getApps();
            if (apps != null) {
                for (App app : apps) {
                    ShowContent content = new ShowContent();
                    content.type = TYPE_CONTENT;
                    content.app = app;
                    showObjects.add(content);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        ShowObject object = showObjects.get(position);
        return object.type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    class ViewHolderContent {
        ImageView iv_icon;
        TextView used_app_name;
        TextView used_time;
        ImageView iv_up;
        NoScrollListView app_details;
        LinearLayout appdetails_item;
        /**
         * Created the first time the row expands and then kept with the holder, so a recycled row
         * view reuses the same nested adapter and its single header view.
         */
        private UsedAppDetailsAdapter adapter;

        public ViewHolderContent(View view) {
            iv_icon = (ImageView) view.findViewById(R.id.iv_app_list_item_icon);
            used_app_name = (TextView) view.findViewById(R.id.used_app_app_list_item_name);
            used_time = (TextView) view.findViewById(R.id.used_app_list_item_time);
            iv_up = (ImageView) view.findViewById(R.id.iv_up);
            app_details = (NoScrollListView) view.findViewById(R.id.lv_appUsed_details);
            appdetails_item = (LinearLayout) view.findViewById(R.id.ll_appdetails_item);
        }

        public void setItemData(final App app) {
            try {
                // Image-loading exceptions are reported and swallowed, so the name, arrow and time
                // still bind.
                PicassoUtils.setImage(iv_icon, app.getIconUrl(), R.drawable.ic_launcher);
            } catch (Exception e) {
                ExceptionUtil.send(e);
            }

            // Falls back to the package name when the app has no display name.
            if (app.getAppName() != null) {
                used_app_name.setText(app.getAppName());
            } else {
                used_app_name.setText(app.getAppPackage());
            }

            // The arrow is hidden only for members whose app has no detail records. Non-members
            // always see it, so their tap can reach the membership prompt.
            if (CollectionUtils.isEmpty(app.getAppUsedDetails()) && HistoryDataManager.getInstance().getMemberStatus()) {
                iv_up.setVisibility(View.INVISIBLE);
            } else {
                iv_up.setVisibility(View.VISIBLE);
            }

            // Expansion is restored from App.isVisible rather than from the recycled view, so a
            // view reused for another app shows that app's own state.
            if (app.isVisible() && HistoryDataManager.getInstance().getMemberStatus()) {
                if (adapter == null) {
                    // The header is added before setAdapter and only once, because the adapter ==
                    // null guard keeps repeated binds from stacking headers.
                    app_details.addHeaderView(View.inflate(context, R.layout.layout_appdetails_head, null));
                    adapter = new UsedAppDetailsAdapter(context);
                    app_details.setAdapter(adapter);
                }
                adapter.clearData();
                adapter.addData(app.getAppUsedDetails());
                app_details.setVisibility(View.VISIBLE);
                iv_up.setBackgroundResource(R.drawable.shouqi);
            } else {
                app_details.setVisibility(View.GONE);
                iv_up.setBackgroundResource(R.drawable.zhankai);

            }

            // A null interval becomes 1 second, which getTimeString shows as the under-one-minute
            // text.
            int interval = app.getUsedInterval() == null ? 1 : app.getUsedInterval();
            used_time.setText(getTimeString(interval));

            // A new listener is set on every bind, so it captures the app currently bound and not
            // one from an earlier use of this recycled view.
            appdetails_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The checks run in this order. A non-member gets an error event with code 17
                    // and vipDescription, posted to EventBus with -1. A member whose app has no
                    // details gets a toast. Only after both checks does the row toggle.
                    if (!HistoryDataManager.getInstance().getMemberStatus()) {
                        RetrofitThrowable data = new RetrofitThrowable();
                        data.setErrorCode(17);
                        data.setContent(vipDescription);
                        EventErrorCode errorCode = new EventErrorCode(-1, data);
                        EventBus.getDefault().post(errorCode);
                        return;
                    } else if (CollectionUtils.isEmpty(app.getAppUsedDetails())) {
                        ToastUtil.showSingleToast(context, "该应用没有超过3秒的使用记录");
                        return;
                    }
                    // Toggles on the nested list's current visibility and writes the result back
                    // with app.setVisible, so the state survives recycling through setItemData.
                    if (app_details.getVisibility() == View.GONE) {
                        if (adapter == null) {
                            app_details.addHeaderView(View.inflate(context, R.layout.layout_appdetails_head, null));
                            adapter = new UsedAppDetailsAdapter(context);
                            app_details.setAdapter(adapter);
                        }
                        adapter.clearData();
                        adapter.addData(app.getAppUsedDetails());
                        app.setVisible(true);
                        app_details.setVisibility(View.VISIBLE);
                        iv_up.setBackgroundResource(R.drawable.shouqi);
                    } else {
                        app.setVisible(false);
                        app_details.setVisibility(View.GONE);
                        iv_up.setBackgroundResource(R.drawable.zhankai);
                    }
                }
            });

        }
    }

    class ViewHolderTitle {
        TextView curDate;
        TextView useDuration;

        public ViewHolderTitle(View view) {
            curDate = (TextView) view.findViewById(R.id.cur_date);
            useDuration = (TextView) view.findViewById(R.id.use_duration);
        }

        public void setItemData(ShowTitle title) {
            curDate.setText(getDaysBetweenToday(title.userDate));
            useDuration.setText("总时长：" + getTimeString(title.userInterval));
        }
    }

    /**
     * Formats seconds as whole hours and minutes and drops leftover seconds. For example, 3725
     * gives 1 hour plus 2 minutes, 45 gives only the under-one-minute text, and 3630 gives just
     * the hour part, because the under-one-minute branch applies only below 60 seconds in total.
     */
    private String getTimeString(long interval) {
        String strTime = "";
        if(interval / 3600 > 0){
            strTime += interval / 3600 + "小时" ;
        }
        long hour = interval / 3600;
        long intervalInHour = interval - 3600 * hour;
        if (interval < 60){
            strTime += "<1分钟" ;
        }else {
            if (intervalInHour / 60 > 0) {
                strTime += intervalInHour / 60 + "分钟";
            }
        }

        return strTime;
    }

    /**
     * Counts whole 24-hour periods between now and the given epoch milliseconds, not calendar
     * days, and uses the absolute difference. For example, a timestamp 30 hours ago gives 1 (the
     * yesterday label), while one 23 hours ago gives 0 (today) even if it fell on the previous
     * date.
     */
    private String getDaysBetweenToday(long date) {

        Calendar calendar1 = Calendar.getInstance();
        Date curDate = new Date();
        calendar1.setTime(curDate);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date);
        long milliseconds1 = calendar1.getTimeInMillis();
        long milliseconds2 = calendar2.getTimeInMillis();
        long diff = milliseconds1 - milliseconds2;
        // 计算差多少天
        long diffDays = Math.abs(diff) / (24 * 60 * 60 * 1000);
        if (diffDays == 0)
            return "今天";
        else if (diffDays == 1)
            return "昨天";
        else if (diffDays >= 2)
            return diffDays + "天前";
        else
            return "";
    }

    /**
     * Base row model; type holds TYPE_TITLE_HEAD or TYPE_CONTENT and is what getItemViewType
     * returns.
     */
    public static class ShowObject {
        int type;
    }

    public static class ShowTitle extends ShowObject{
        /**
         * Epoch milliseconds passed to getDaysBetweenToday; userInterval is in seconds, passed to
         * getTimeString.
         */
        long userDate;
        long userInterval;
    }

    public static class ShowContent extends ShowObject{
        App app;
    }

    public String getVipDescription() {
        return vipDescription;
    }

    public void setVipDescription(String vipDescription) {
        this.vipDescription = vipDescription;
    }
}
