/*
 * Redeems a recharge card for membership. Both the card number and password must be non-empty
 * before request() runs. The request object is built once and reused. On success a dialog shows
 * the new expiry time. Tapping its button broadcasts the expiry over EventBus, opens
 * VipCenterActivity and closes this screen.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.StringUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.models.PaycardBean;
import com.briviro.dorsatia.parent.models.PaycardResponeBean;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.vip.VipCenterActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**  充值卡.
 */
public class RechargeCardActivity extends BaseActivity {

    private EditText edtAccount;
    private EditText edtPwd;
    private Button btOk;
    /**
     * Holds the success dialog so its own button can dismiss it.
     */
    Dialog mDialog;
    /**
     * Raw BaseModel, so the response body is cast to PaycardResponeBean on success.
     */
    BaseModel request;
    /**
     * Formats the expiry for the success message in the yyyy/MM/dd HH:mm pattern.
     */
    SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    @Override
    public int setContentView() {
        return R.layout.activity_recharge_card;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        ((TextView) v(R.id.tv_head_title)).setText("充值卡充值");
        edtAccount = (EditText) v(R.id.edt_recharge_account);
        edtPwd = (EditText) v(R.id.edt_recharge_pwd);
        btOk = (Button) v(R.id.bt_recharge_shure);
        btOk.setOnClickListener(mListener);
        v(R.id.tv_head_back).setOnClickListener(mListener);

    }

    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_head_back:
                    finish();
                    break;
                case R.id.bt_recharge_shure:
                    clickOk();
                    break;
                default:
                    break;
            }
        }

    };

    private void clickOk() {
        String account = edtAccount.getText().toString();
        String pwd = edtPwd.getText().toString();
        // An empty card number or password stops here with a toast, and no request is made.
        if (StringUtils.isEmpty(account)) {
            ToastUtil.show(mContext, "卡号不能为空");
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            ToastUtil.show(mContext, "密码不能为空");
            return;
        }
        request();
    }

    private void request() {
        // The model is built only once and reused on later taps. setParem reads the two boxes
        // itself, so the values sent are whatever the boxes hold when it runs.
        if (request == null) {
            request = new BaseModel(mContext) {
                @Override
                protected Call setParem() {
                    PaycardBean bean = new PaycardBean();
                    bean.setCardNumber(edtAccount.getText().toString());
                    bean.setCardPassword(edtPwd.getText().toString());
                    return ParentNetUtil.getApi().payCard(bean);
                }

                @Override
                public void onSucceed(Response response, Retrofit retrofit1) {
                    super.onSucceed(response, retrofit1);
                    final PaycardResponeBean body = (PaycardResponeBean) response.body();
                    // SimpleDateFormat.format accepts a Date or a Number of milliseconds,
                    // whichever getExpirationTime returns.
                    final String time = dateFormater.format(body.getExpirationTime());
                    mDialog = DialogUtil.showMyOne(mContext, "充值成功", "恭喜您充值成功，" + "" +
                                    "袋鼠家会员有效期至" + time, "确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                    // Posts the raw expiry value so EventBus subscribers can
                                    // update before VipCenterActivity opens.
                                    EventBus.getDefault().post(body.getExpirationTime());
                                    startActivity(new Intent(mContext, VipCenterActivity.class));
                                    RechargeCardActivity.this.finish();
                                }
                            });

                }
            };
        }

        request.call();
    }
}
