/*
 * Shows the task center grid. The adapter starts on TaskListManager's shared list, and every
 * onResume shows a progress dialog and requests the task list again. A reply swaps the adapter to
 * the fetched tasks and shows the grid. A failure shows the error panel only when the cached list
 * is empty; otherwise it shows the cached tasks. onStop cancels a pending request, and the error
 * panel's retry button repeats it.
 */
package com.briviro.dorsatia.parent.taskcenter.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.taskcenter.manager.TaskListManager;
import com.briviro.dorsatia.parent.taskcenter.models.Tasks;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class TaskListActivity extends BaseActivity implements View.OnClickListener {
    private Call<Tasks> tasksCall;
    private GridView task_grid;
    private TaskItemAdapter taskAdapter;
    private View task_back;
    private ProgressDialog showProgress;
    private View task_rl, task_fail, tv_task_fali_back, bt_load_again;

    @Override
    public int setContentView() {
        return R.layout.activity_task_main;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        task_rl = findViewById(R.id.task_rl);
        task_back = findViewById(R.id.task_back);
        task_grid = (GridView) findViewById(R.id.task_grid);
        task_fail = findViewById(R.id.task_fail);
        // Both error-panel buttons are looked up inside task_fail, so their ids are searched only
        // within that panel.
        tv_task_fali_back = task_fail.findViewById(R.id.tv_task_fali_back);
        bt_load_again = task_fail.findViewById(R.id.but_appcontrol_load_again);
        task_back.setOnClickListener(this);
        tv_task_fali_back.setOnClickListener(this);
        bt_load_again.setOnClickListener(this);
        taskAdapter = new TaskItemAdapter(mContext, TaskListManager.getInstance().getTasks());
        task_grid.setAdapter(taskAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen becomes visible again, not just on first start, so the list is
        // refetched every time.
        initData();
    }

    private void initData() {
        showProgress = DialogUtil.showProgress(mContext, "请求中....");
        tasksCall = ParentNetUtil.getApi().getTaskList();
        tasksCall.enqueue(new RetrofitCallbck<Tasks>() {
            @Override
            protected void onSuccess(Response<Tasks> response, Retrofit retrofit) {
                DialogUtil.dismissDialog(showProgress);
                task_fail.setVisibility(View.GONE);
                task_rl.setVisibility(View.VISIBLE);
                // A reply without a body still hides the error panel and shows the grid, keeping
                // the list the adapter already had.
                if (response.body() != null) {
                    taskAdapter.setTasks(response.body().getTasks());
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                DialogUtil.dismissDialog(showProgress);
                // The fallback reads TaskListManager rather than the adapter, so tasks fetched
                // earlier on this screen give way to the cached ones.
                if (CollectionUtils.isEmpty(TaskListManager.getInstance().getTasks())) {
                    task_rl.setVisibility(View.GONE);
                    task_fail.setVisibility(View.VISIBLE);
                } else {
                    taskAdapter.setTasks(TaskListManager.getInstance().getTasks());
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the pending call once the screen is hidden; onResume starts a new one on return.
        if (tasksCall != null) {
            tasksCall.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_appcontrol_load_again:
                initData();
                break;
            // Covers task_back and tv_task_fali_back, the only other views given this listener;
            // both close the screen.
            default:
                finish();
                break;
        }
    }
}
