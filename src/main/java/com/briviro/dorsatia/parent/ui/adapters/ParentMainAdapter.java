/*
 * Serves a fixed list of prebuilt views as adapter items and pairs each position with an Activity
 * class at the same index in classes. getView attaches a click listener to the stored view and
 * returns that same view, ignoring convertView. A click shows ParentUserManager's dialog when no
 * child is bound, unless the target is MessageCenterActivity or MoreActivity. Otherwise it does
 * nothing for VisionProtectActivity while mGuardAlartUtils reports isInFunction, and starts the
 * activity in every other case. setLisView refreshes the list, while setClasses only swaps the
 * list that later clicks read.
 */
package com.briviro.dorsatia.parent.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.briviro.dorsatia.base.notif.ui.MessageCenterActivity;
import com.briviro.dorsatia.parent.eyeprotect.ui.VisionProtectActivity;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.ui.activitys.MoreActivity;
import com.briviro.dorsatia.parent.util.GuardAlartUtils;

import java.util.List;

public class ParentMainAdapter extends BaseAdapter {
    private List<View> lisView;
    /**
     * Indexed in parallel with lisView, so it must be at least as long; a null entry makes that
     * position's click do nothing.
     */
    private List<Class> classes;
    private Context context;
    private GuardAlartUtils mGuardAlartUtils;

    public ParentMainAdapter(List<View> lisView, List<Class> classes, Context context) {
        this.lisView = lisView;
        this.classes = classes;
        this.context = context;
        mGuardAlartUtils = new GuardAlartUtils(context);

    }

    public void setClasses(List<Class> classes) {
        this.classes = classes;
    }

    @Override
    public int getCount() {
        return lisView.size();
    }

    @Override
    public Object getItem(int position) {
        return lisView.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The listener is set again on every call and reads classes when the click happens, so a
        // list passed to setClasses applies without a refresh.
        lisView.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classes.get(position) != null) {
                    // The binding check runs first, so an unbound parent gets the dialog even when
                    // the target is VisionProtectActivity.
                    if (!ParentUserManager.getInstance().isBindToChild() && !classes.get(position).getName().equals(MessageCenterActivity.class.getName()) && !classes.get(position).getName().equals(MoreActivity.class.getName())) {
                        ParentUserManager.showDialog(context);
                    } else if (classes.get(position).getName().equals(VisionProtectActivity.class.getName()) && mGuardAlartUtils.isInFunction()) {
                        return;
                    } else {
                        Intent intent = new Intent(context, classes.get(position));
                        context.startActivity(intent);
                    }
                }
            }
        });


        // The same View instance is returned on every call for this position, so no row views are
        // recycled.
        return lisView.get(position);
    }

    public void setLisView(List<View> lisView) {
        this.lisView = lisView;
        notifyDataSetChanged();
    }
}
