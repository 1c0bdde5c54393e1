/*
 * Binds a list of MainPopDataManager.App entries to rows inflated from item_main_pop, showing each
 * entry's icon, title and an alert badge. getCount and getItem treat a null list as empty. getView
 * keeps a HoldView in each row's tag, so a recycled row skips the findViewById lookups and is only
 * rebound with the new entry's data.
 */
package com.briviro.dorsatia.parent.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.MainPopDataManager;

import java.util.List;

public class MainPopAdapter extends BaseAdapter {

    Context context;

    public MainPopAdapter(Context context, List<MainPopDataManager.App> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Holds the child views of one inflated row; it is created once per row and stored as that
     * row's tag.
     */
    class HoldView {
        private ImageView imgView;
        private ImageView imgAlert;
        private TextView tvName;
        private View groupView;
    }

    private List<MainPopDataManager.App> list;

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for an item in that case.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list returns null here, while a position outside a non-null list throws from
        // List.get.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HoldView holdView = null;
        final MainPopDataManager.App item = (MainPopDataManager.App) getItem(position);

        if (convertView == null) {
            holdView = new HoldView();
            // Inflating with a null parent means the layout root's XML layout params are not
            // applied, and the list supplies default ones.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_pop, null);
            holdView.imgView = (ImageView) convertView.findViewById(R.id.item_icon_);
            holdView.imgAlert = (ImageView) convertView.findViewById(R.id.item_icon_alert);
            holdView.tvName = (TextView) convertView.findViewById(R.id.item_tv_name);
            holdView.groupView = convertView.findViewById(R.id.item_group_click);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        holdView.imgView.setImageResource(item.getDrawableID());
        holdView.tvName.setText(item.getTitle());

        // Both branches are needed because a recycled row keeps the badge visibility from the
        // entry it showed before.
        if (item.isAlert()) {
            holdView.imgAlert.setVisibility(View.VISIBLE);
        } else {
            holdView.imgAlert.setVisibility(View.GONE);
        }
        return convertView;
    }


    View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainPopDataManager.App app = (MainPopDataManager.App) v.getTag();
            app.click(context);
        }
    };
}
