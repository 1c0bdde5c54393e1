/*
 * Binds each ControlRequestBean to a row showing its title, a relative time, its HTML content and
 * an approve/refuse pair. Approve sends answerChild with status 1. Refuse first opens a confirm
 * dialog whose confirm view may carry a reason in its tag, and then sends status 2. On success the
 * bean's status is changed in place and the row's buttons switch to a gray, disabled state. The
 * status branch at the end of getView rebuilds that same state whenever the row is rebound.
 */
package com.briviro.dorsatia.parent.record;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseListAdapter;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.ViewHolderUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.models.Answer;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.record.bean.ControlRequestBean;
import com.briviro.dorsatia.parent.util.ParentDialogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 修改纪录
 */
public class RecordAdapter extends BaseListAdapter<ControlRequestBean> {

    /**
     * The refuse dialog currently open. One field is shared by all rows and is reset to null when
     * either dialog button dismisses it.
     */
    private Dialog mDialog;

    public RecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //get view
        if (convertView == null) {
            // Recycled views keep their cached child lookups through ViewHolderUtil, so inflation
            // happens only for new rows.
            convertView = mInflater.inflate(R.layout.activity_records_item, null);
        }

        //get data
        final ControlRequestBean item = getItem(position);

        //set data
        TextView tv_title = (TextView) ViewHolderUtil.get(convertView, R.id.tv_title);
        tv_title.setText(item.getTitle());
        TextView tv_time = (TextView) ViewHolderUtil.get(convertView, R.id.tv_time);
        tv_time.setText(getDaysBetweenToday(item.getCreateTime()));
        TextView tv_content = (TextView) ViewHolderUtil.get(convertView, R.id.tv_content);
        tv_content.setText(Html.fromHtml(item.getContent()));
        // Declared final so the request callbacks below can change these row views after the reply
        // arrives.
        final TextView tv_ok = (TextView) ViewHolderUtil.get(convertView, R.id.tv_ok);
        final TextView tv_refuse = (TextView) ViewHolderUtil.get(convertView, R.id.tv_refuse);

        //set listener
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BaseModel<String> mBaseModel = new BaseModel<String>(mContext) {
                    @Override
                    protected Call<String> setParem() {
                        Answer mAnswer = new Answer();
                        // Status 1 means approved, the same value getView checks at the end to
                        // show the approved state.
                        mAnswer.setStatus(1);
                        return ParentNetUtil.getApi().answerChild(String.valueOf(item.id), mAnswer);
                    }

                    @Override
                    public void onSucceed(Response<String> response, Retrofit retrofit) {
                        super.onSucceed(response, retrofit);
                        // Updating the bean as well as the views keeps the approved state if the
                        // row is scrolled away and rebound.
                        item.setStatus(1);
                        tv_refuse.setText("已生效");
                        tv_refuse.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                        tv_refuse.setEnabled(false);
                        tv_ok.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(RetrofitThrowable t) {
                        // Error codes 17 and 18 are dropped without any handling. Every other
                        // failure goes to BaseModel's default failure handling.
                        if (t.getErrorCode() != 17 && t.getErrorCode() != 18) {
                            super.onFailed(t);
                        }
                    }
                };
                mBaseModel.call();
            }
        });

        tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first listener confirms the refusal and the second cancels; both dismiss the
                // shared dialog before doing anything else.
                mDialog = ParentDialogUtil.showEditDialog(mContext, "您确定要拒绝孩子的请求吗?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog(mDialog);
                        mDialog = null;
                        // The confirm view's tag holds the typed reason when the dialog set one. A
                        // non-null tag is cast to String, and a null tag sends no reason.
                        Object mObj = v.getTag();

                        final Answer mAnswer = new Answer();
                        // Status 2 means refused, matching the second branch of the status check
                        // below.
                        mAnswer.setStatus(2);
                        if (mObj != null) {
                            mAnswer.setRefuseReason((String) mObj);
                        }

                        BaseModel<String> mBaseModel = new BaseModel<String>(mContext) {
                            @Override
                            protected Call<String> setParem() {
                                return ParentNetUtil.getApi().answerChild(String.valueOf(item.id), mAnswer);
                            }

                            @Override
                            public void onSucceed(Response<String> response, Retrofit retrofit) {
                                super.onSucceed(response, retrofit);
                                item.setStatus(2);
                                item.setRefuseReason("");
                                tv_refuse.setText("已拒绝");
                                tv_ok.setVisibility(View.GONE);
                                tv_refuse.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                                tv_refuse.setEnabled(false);
                            }

                            @Override
                            public void onFailed(RetrofitThrowable t) {
                                if (t.getErrorCode() != 17 && t.getErrorCode() != 18) {
                                    super.onFailed(t);
                                }
                            }
                        };
                        mBaseModel.call();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog(mDialog);
                        mDialog = null;
                    }
                });
            }
        });

        // Status 1 shows the approved text, 2 shows the refused text, and any other value shows
        // the pending buttons. The else branch resets visibility, enabled state, text and color
        // because a recycled view may still hold a decided row's gray, disabled look.
        if (item.getStatus() == 1) {
            tv_refuse.setText("已生效");
            tv_refuse.setTextColor(mContext.getResources().getColor(R.color.light_gray));
            tv_refuse.setEnabled(false);
            tv_ok.setVisibility(View.GONE);
        } else if (item.getStatus() == 2) {
            tv_refuse.setText("已拒绝");
            tv_ok.setVisibility(View.GONE);
            tv_refuse.setTextColor(mContext.getResources().getColor(R.color.light_gray));
            tv_refuse.setEnabled(false);
        } else {
            tv_ok.setVisibility(View.VISIBLE);
            tv_refuse.setEnabled(true);
            tv_refuse.setText("拒绝");
            tv_refuse.setTextColor(mContext.getResources().getColor(R.color.color_2));
        }

        return convertView;
    }

    /**
     * Takes epoch milliseconds and integer-divides the absolute gap from now by 86,400,000. For
     * example, 5 hours ago gives 0, so the clock time "HH:mm" is shown; 30 hours gives 1, "昨天"; 50
     * hours gives 2, "2天前". Days count elapsed 24-hour blocks, not calendar days: 23:00 yesterday
     * seen at 08:00 gives 0 and shows "23:00". Because of Math.abs, a future time is treated like
     * a past one.
     */
    private String getDaysBetweenToday(long date) {
        String s = "";
        Calendar calendar1 = Calendar.getInstance();
        Date curDate = new Date();
        calendar1.setTime(curDate);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date);
        long milliseconds1 = calendar1.getTimeInMillis();
        long milliseconds2 = calendar2.getTimeInMillis();
        long diff = milliseconds1 - milliseconds2;
        long diffDays = Math.abs(diff) / (24 * 60 * 60 * 1000);
        if (diffDays == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            s = sdf.format(new Date(date));
        } else if (diffDays == 1) {
            s = "昨天";
        } else if (diffDays >= 2) {
            s = diffDays + "天前";
        }
        return s;
    }
}
