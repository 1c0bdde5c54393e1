/*
 * Bottom popup that pauses or resumes control with one tap. The constructor seeds the request
 * bean's status from ParentUserManager, and showAtLocation dims the window and labels the button
 * from that bean. The dismiss listener restores full brightness. Tapping pause either asks for
 * confirmation first, when the bean reports isOpen, or sends the request at once. The request
 * flips the bean's status before sending and flips it back on failure. On success it stores the
 * paused flag as the opposite of isOpen.
 */
package com.briviro.dorsatia.parent.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.models.request.OnkeyControlRequestBean;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class OneKeyPausePopup extends PopupWindow implements View.OnClickListener {
    private TextView tvPause;
    private TextView tvCancel;
    private Context mContext;
    /**
     * One bean is reused for every request. Its status is the popup's view of the current state,
     * and switchStatus toggles it.
     */
    private OnkeyControlRequestBean mOnkeyControlRequestBean = new OnkeyControlRequestBean();

    public OneKeyPausePopup(Context context) {
        super(context);
        mContext = context;
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.one_key_popuplayout,
                null);
        tvPause = (TextView) mMenuView.findViewById(R.id.pop_tv_pause);
        tvCancel = (TextView) mMenuView.findViewById(R.id.pop_tv_cancel);
        tvCancel.setOnClickListener(this);
        tvPause.setOnClickListener(this);
        this.setContentView(mMenuView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // An empty background drawable is set together with setFocusable(true). PopupWindow needs
        // a non-null background for outside touches and the back key to dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        // Runs last, so the bean's status is set before the first showAtLocation reads isOpen.
        requestInfo();
    }

    private void requestInfo() {
        // Maps the stored pause flag to a status code: paused gives 2, otherwise 1.
        mOnkeyControlRequestBean.setStatus(ParentUserManager.getInstance().isControlPause() ? 2 : 1);
    }

    /**
     * Confirmation text that showAlart shows before a pause is sent.
     */
    String content = "暂停管控后，所有管控策略将暂停执行，确定要暂停吗？";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_tv_pause:
                // The popup is dismissed first, so the window alpha is back at 1.0 before the
                // confirm dialog or the request runs.
                dismiss();
                if (mOnkeyControlRequestBean.isOpen()) {
                    showAlart();
                } else {
                    requestPach();
                }
                break;
            case R.id.pop_tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Created lazily on first use and then reused, so later taps share the same callbacks and the
     * same bean.
     */
    BaseModel requestPach;

    private void requestPach() {
        if (requestPach == null)
            requestPach = new BaseModel<String>(mContext) {
                @Override
                protected Call setParem() {
                    // The status is toggled here, right before the call is built, so the request
                    // carries the new target state rather than the current one.
                    OneKeyPausePopup.this.mOnkeyControlRequestBean.switchStatus();
                    return ParentNetUtil.getApi().
                            setOnkeyStatus(OneKeyPausePopup.this.mOnkeyControlRequestBean);
                }

                @Override
                public void onSucceed(Response<String> response, Retrofit retrofit) {
                    super.onSucceed(response, retrofit);
                    // After the toggle, not open means paused. This keeps ParentUserManager in
                    // step, so the next popup's requestInfo reads the new state.
                    ParentUserManager.getInstance().setControlPause(!OneKeyPausePopup.this.mOnkeyControlRequestBean.isOpen
                            ());
                }

                @Override
                public void onFailed(RetrofitThrowable t) {
                    // Undoes the toggle made in setParem, so the bean again matches the state from
                    // before the tap.
                    OneKeyPausePopup.this.mOnkeyControlRequestBean.switchStatus();
                    super.onFailed(t);
                }
            };
        requestPach.call();
    }

    Dialog mDialog;

    private void showAlart() {
        // Only the confirm button gets a listener here; null is passed for the other one.
        // Confirming closes the dialog first, then sends the request.
        mDialog = DialogUtil.showMyTwoNoTitle(mContext, content, null, "暂停", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                requestPach();
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        this.setBackgroundAlpha(0.5f);
        // The label and colour are recomputed from the bean each time the popup is shown, so they
        // follow a successful toggle.
        if (mOnkeyControlRequestBean.isOpen()) {
            tvPause.setText("暂停管控");
            tvPause.setTextColor(Color.parseColor("#333333"));
        } else {
            tvPause.setTextColor(Color.parseColor("#FF4747"));
            tvPause.setText("恢复管控");
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * mContext must be an Activity. The cast throws ClassCastException for any other Context. A
     * value of 0.5 dims the window and 1.0 restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
