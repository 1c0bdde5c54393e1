/*
 * Lets the parent choose an amount from 1 to 100 and an optional note of at most 140 characters,
 * then posts a bill carrying the negated amount to the server. All clicks go through onClick. The
 * add and reduce buttons change numCoin and its label. Send checks the note, and then
 * sendDeductCoin builds the request from getUploadBill. When the response has a body, the activity
 * returns RESULT_OK and closes, and the caller uses that to reload its list. A failure keeps the
 * screen open and shows a toast.
 */
package com.briviro.dorsatia.parent.bills.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.template.BaseBean;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.bills.bean.UploadBill;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.util.UUID;

import org.json.JSONException;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 扣除袋鼠币
 */
public class DeleteCoinActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private EditText content;
    private TextView tvSend;
    private TextView add;
    private TextView reduce;
    private TextView tvNumCoin;
    private ProgressDialog progressDialog;
    /**
     * Amount to deduct. It starts at 10, and onClick keeps it between 1 and total.
     */
    private int numCoin = 10;
    /**
     * Upper bound for numCoin, checked by the add button.
     */
    private int total = 100;

    @Override
    public int setContentView() {
        return R.layout.wallet_delete_coin;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
        setOnClickListener();
        initData();
        setDefalutData();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_wallet_back);
        tvSend = (TextView) findViewById(R.id.tv_send);
        add = (TextView) findViewById(R.id.tv_add);
        reduce = (TextView) findViewById(R.id.tv_reduce);
        tvNumCoin = (TextView) findViewById(R.id.tv_coin_num);
        content = (EditText) findViewById(R.id.edit_content);
    }

    private void setOnClickListener() {
        tvBack.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        add.setOnClickListener(this);
        reduce.setOnClickListener(this);
    }

    /**
     * Creates the dialog once, so every send shows and dismisses the same instance.
     */
    private void initData() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
    }

    private void setDefalutData() {

    }

    /**
     * 发送扣币信息
     *
     * @throws JSONException
     */
    private void sendDeductCoin(String commentContent) throws JSONException {
        // The dialog stays visible until one of the callbacks below dismisses it.
        progressDialog.setMessage(getString(R.string.deducting));
        progressDialog.show();
        UploadBill uploadBill = getUploadBill();
        uploadBill.setDescription(commentContent);
        // Negated so the server records a deduction: an amount of 10 is sent as -10.
        uploadBill.setBonuspoint(-numCoin);
        ParentNetUtil.getApi().creatBill(uploadBill)
                .enqueue(new RetrofitCallbck<BaseBean>() {

                    @Override
                    protected void onSuccess(Response<BaseBean> response, Retrofit retrofit) {
                        if (response.body() != null) {
                            try {
                                progressDialog.dismiss();
                                // RESULT_OK makes the starting wallet activity refresh its list.
                                // It is set before finish() so the caller receives it.
                                setResult(RESULT_OK);
                                finish();
                            } catch (Exception e) {
                                ExceptionUtil.send(e);
                                e.printStackTrace();
                            }
                            ToastUtil.show(DeleteCoinActivity.this, getString(R.string.deduct_succes));
                        }
                    }

                    @Override
                    protected void onFail(RetrofitThrowable t) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            ExceptionUtil.send(e);
                            e.printStackTrace();
                        }
                        ToastUtil.show(DeleteCoinActivity.this, getString(R.string.deduct_fail));
                    }
                });
    }


    private UploadBill getUploadBill() {
        String childTN = ParentUserManager.getInstance().getChildDeviceId();
        String parentDN = GlobalVar.getDeviceId();
        UploadBill uploadBill = new UploadBill();
        uploadBill.setChildDeviceId(childTN);
        uploadBill.setParentDN(parentDN);
        uploadBill.setType(2);
        uploadBill.setSubjectId(2);
        // A new random UUID on each call, so every send carries a distinct bill key even when the
        // amount and note are the same.
        String md5 = UUID.randomUUID().toString();
        uploadBill.setBillMd5(md5);
        return uploadBill;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_wallet_back) {
            finish();
        } else if (id == R.id.tv_send) {
            // Trimmed, so leading and trailing spaces don't count toward the 140-character limit.
            final String commentContent = content.getText().toString().trim();
            if (commentContent.length() > 140) {
                ToastUtil.show(this, getString(R.string.wallet_deduct_comment));
            } else {
                try {
                    sendDeductCoin(commentContent);
                } catch (JSONException e) {
                    ExceptionUtil.send(e);
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.tv_add) {
            // Increments only while below the cap. At 100, the second branch shows the limit toast
            // and returns without rewriting the label.
            if (numCoin < total && total >= 1) {
                numCoin++;
            } else if (numCoin >= total) {
                ToastUtil.showSingleToast(this, "最多不能超过100袋鼠币");
                return;
            }
            tvNumCoin.setText(numCoin + "");
        } else if (id == R.id.tv_reduce) {
            // Floors at 1: from 2 a press gives 1, and the next press shows the minimum toast and
            // returns early. The label is written only here and in the add branch, after a change.
            if (numCoin > 1) {
                numCoin--;
            } else if (numCoin == 1) {
                ToastUtil.showSingleToast(this, "最少只能1袋鼠币");
                return;
            }
            tvNumCoin.setText(numCoin + "");
        }
    }
}
