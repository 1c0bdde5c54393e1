/*
 * Binds one usage session per row, with its start-time text and duration, for the nested list that
 * UsedAppAdpter shows under an expanded app row. The rows come from BaseListAdapter's list, which
 * the caller fills through clearData and addData.
 */
package com.briviro.dorsatia.parent.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseListAdapter;
import com.briviro.dorsatia.base.utils.local.ViewHolderUtil;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.models.AppUsedDetail;

public class UsedAppDetailsAdapter extends BaseListAdapter<AppUsedDetail> {

    public UsedAppDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_used_details_item, null);
        }
        // Views are looked up through ViewHolderUtil on each bind rather than through a holder set
        // in this class.
        TextView app_used_startTime = (TextView) ViewHolderUtil.get(convertView, R.id.tv_app_used_startTime);
        TextView app_usedInterval = (TextView) ViewHolderUtil.get(convertView, R.id.tv_app_usedInterval);
        app_used_startTime.setText(getList().get(position).getStartime());
        app_usedInterval.setText("使用" + getTime(getList().get(position).getUsedInterval()));
        return convertView;
    }

    /**
     * 返回XX小时xx分xx秒
     */
    public static String getTime(int second) {
        // Splits seconds into hours, minutes and seconds and omits the parts that are zero. For
        // example, 3725 gives 1 hour, 2 minutes and 5 seconds, and 120 gives only 2 minutes. An
        // input of 0 leaves the string empty, so it falls back to the zero-seconds text.
        int miao = second % 60;
        int fen = (second / 60) % 60;
        int hour = (second / 60) / 60;
        String str = "";
        str = (hour == 0 ? "" : hour + "小时") +
                (fen == 0 ? "" : fen + "分钟") +
                (miao == 0 ? "" : miao + "秒");
        if (TextUtils.isEmpty(str))
            str = "0秒";

        return str;
    }

}
