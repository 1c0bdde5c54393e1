/*
 * Adapts a list of Task objects to grid cells. Each cell shows the task's icon, loaded through
 * PicassoUtils with the launcher icon as placeholder, and the task's activity name. Tapping the
 * icon opens H5MsgActivity on the task's activity URL with full-screen and transparent flags and
 * the task's share bill id. Cells are recycled through a ViewHolder kept in the view's tag, and
 * setTasks swaps the backing list and redraws the grid.
 */
package com.briviro.dorsatia.parent.taskcenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.taskcenter.models.Task;

import java.util.List;

/**
 * Description: 任务列表适配器
 */
public class TaskItemAdapter extends BaseAdapter {
    private Activity context;
    private List<Task> tasks;

    public TaskItemAdapter(Activity context, List<Task> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid requests no positions and getView needs no null
        // check of its own.
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks == null ? null : tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // New cells are inflated and looked up once, and their holder is stored in the tag.
            // Recycled cells skip this and fetch the holder back.
            convertView = LayoutInflater.from(context).inflate(R.layout.task_item, null);
            holder.task_item_iv = (ImageView) convertView.findViewById(R.id.task_item_iv);
            holder.task_item_tv = (TextView) convertView.findViewById(R.id.task_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PicassoUtils.setImage(holder.task_item_iv, tasks.get(position).getIconUrl(), R.drawable.ic_launcher);
        holder.task_item_tv.setText(tasks.get(position).getActivityName());
        // A new listener is set on every bind so it captures this call's position. Only the icon
        // is clickable, not the name. The list is read at click time, so a list set later through
        // setTasks is the one used.
        holder.task_item_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, H5MsgActivity.class);
                intent.putExtra("url", tasks.get(position).getActivityUrl());
                // Both display flags are passed as the int 1.
                intent.putExtra("fullScreen", 1);
                intent.putExtra("transparent", 1);
                intent.putExtra("shareBillId", tasks.get(position).getShareBillId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView task_item_iv;
        TextView task_item_tv;
    }

}
