/*
 * Screen that shows and edits a total-time setting held in one TotalTimeRequestBean. On setup it
 * loads the bean from the server. The user can pick a new duration through SetTimeDialogUtils or
 * toggle the control switch; either way the whole bean is posted back. The bean stores the total
 * in seconds, which is converted to hours and minutes for the dialog and to minutes for display.
 * Both requests are BaseModel objects created once and reused. After a successful change the view
 * is redrawn from the local bean, not from the server's reply.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.StringUtils;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.models.request.TotalTimeRequestBean;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class SetTotalTimeActivity extends BaseActivity implements View.OnClickListener {
    TextView tvTotalTime;
    Button  btTotalTime;
    LinearLayout llTotalTime;
    /**
     * Local copy of the setting. It is replaced by the server body on load and changed in place
     * before each change request.
     */
    TotalTimeRequestBean requestBean = new TotalTimeRequestBean();
    /**
     * Created on first use in getTotalTime and reused for later loads, as requestChange is in
     * changeTotalTime.
     */
    BaseModel requestGet;
    BaseModel requestChange;


    @Override
    public int setContentView() {
        return R.layout.activity_set_total_time;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        ((TextView) v(R.id.tv_head_title)).setText("设置总时长");
        tvTotalTime = (TextView) v(R.id.tv_total_time);
        tvTotalTime.setOnClickListener(this);

        btTotalTime = (Button) v(R.id.bt_switch_totaltime);
        btTotalTime.setOnClickListener(this);

        llTotalTime = (LinearLayout) v(R.id.ll_total_time);
        v(R.id.tv_head_back).setOnClickListener(this);

        getTotalTime();
    }

    @Override
    public void onClick(final View v) {
        int vId = v.getId();
        // While control is paused, every click except back is refused with a toast.
        if (ParentUserManager.getInstance().isControlPause() && vId != R.id.tv_head_back) {
            ToastUtil.show(mContext, getString(R.string.note_control_pause));
            return;
        }
        switch (vId) {
            case R.id.tv_total_time:
                Intent timeBucketIntent = new Intent();
                timeBucketIntent.putExtra("key_total_time", "key_total_time");
                // Example: totalTime 5400 s gives 5400/60/60 = 1 hour and (5400/60)%60 = 30
                // minutes, so the dialog opens at 1:30.
                timeBucketIntent.putExtra("setDefaulhour", requestBean.getTotalTime() / 60 / 60);
                timeBucketIntent.putExtra("setDefaulminute", (requestBean.getTotalTime() / 60) % 60);
                SetTimeDialogUtils.show(SetTotalTimeActivity.this, timeBucketIntent,
                        new SetTimeDialogUtils.DialogCallBack() {
                            @Override
                            public void response(int h, int m) {
                                // Converts back to seconds: 1:30 gives (60 + 30) * 60 = 5400. The
                                // status is set to null, which initView later treats as 1.
                                requestBean.setTotalTime((h * 60 + m) * 60);
                                requestBean.setTimeControlStatus(null);
                                changeTotalTime();
                            }
                        });
                break;
            case R.id.bt_switch_totaltime:
                // Selected means status 1, so the click requests the opposite state. The switch
                // itself only changes after the server call succeeds.
                if (btTotalTime.isSelected()) {
                    requestBean.setTimeControlStatus(0);

                } else {
                    requestBean.setTimeControlStatus(1);
                }
                changeTotalTime();
                break;
            case R.id.tv_head_back:
                finish();
                break;
        }
    }

    private void changeTotalTime() {
        if (requestChange == null) {
            requestChange = new BaseModel(mContext) {
                @Override
                protected Call setParem() {

                    // Reads the activity's requestBean field when it runs, so a bean replaced by
                    // getTotalTime is the one that gets sent.
                    return ParentNetUtil.getApi().setTotalTime(requestBean);
                }


                @Override
                public void onSucceed(Response response, Retrofit retrofit) {
                    super.onSucceed(response, retrofit);
                    initView(requestBean);
                    ToastUtil.show(mContext, "设置成功");
                }

                @Override
                public void onFailed(RetrofitThrowable t) {
                    super.onFailed(t);
                    // The generic failure toast is shown only when the error carries no content.
                    if (StringUtils.isEmpty(t.getContent())) {
                        ToastUtil.show(mContext, "设置失败，请稍后再试");
                    }
                }
            };
            requestChange.setShowErrToast(false);
        }
        requestChange.call();
    }

    private void getTotalTime() {
        if (requestGet == null) {
            requestGet = new BaseModel(mContext) {
                @Override
                protected Call setParem() {
                    return ParentNetUtil.getApi().getTotalTime();


                }

                @Override
                public void onSucceed(Response response, Retrofit retrofit) {
                    super.onSucceed(response, retrofit);
                    TotalTimeRequestBean body = (TotalTimeRequestBean) response.body();
                    if (body != null) {
                        // A non-null body replaces the local bean, so later edits start from the
                        // server's values; a null body keeps the previous bean.
                        requestBean = body;
                        initView(body);
                    }
                }
            };
        }
        requestGet.call();
    }

    private void initView(TotalTimeRequestBean body) {
        // A null status counts as 1 (switch on, duration row shown).
        freshSwichView(body.getTimeControlStatus() == null ? 1 : body.getTimeControlStatus());
        // The total is stored in seconds and passed to TimeUtil in minutes, e.g. 5400 becomes 90.
        tvTotalTime.setText(TimeUtil.getStringTime(body.getTotalTime() / 60));
    }

    private void freshSwichView(int timeControlStatus) {
        // Only 1 turns the switch on; any other value turns it off and hides the duration row.
        if (timeControlStatus == 1) {
            btTotalTime.setSelected(true);
            llTotalTime.setVisibility(View.VISIBLE);
        } else {
            btTotalTime.setSelected(false);
            llTotalTime.setVisibility(View.GONE);
        }
    }
}
