/*
 * Shows a bill passed in the launching intent under "msg" and lets the user either confirm it with
 * a bonus number or cancel it, then sends that choice to the server. setupViews binds the views,
 * fills them from the bill, and then walks the layout tree so that touching outside an edit field
 * closes the keyboard. Both buttons go through putChangeBill, which checks the number and a
 * comment of at most 140 characters, then posts a ChangeBill. On success it updates the same Bill
 * object, appends the comment, and returns the bill with RESULT_OK before finishing. The bill
 * field is set in initData and read by every later click and callback, so initData must run before
 * any click is handled.
 */
package com.briviro.dorsatia.parent.bills.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.view.indicator.ShowPicturesActivity;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.bills.bean.Bill;
import com.briviro.dorsatia.parent.bills.bean.ChangeBill;
import com.briviro.dorsatia.parent.bills.bean.Comment;
import com.briviro.dorsatia.parent.bills.bean.Picture;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.math.BigInteger;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 钱包账单确认的界面
 */
public class WalletConfirmActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvWalletConfigBack;
    private FrameLayout walletPic;
    private ImageView headPic;
    private Button configOk;
    private Button configCancle;
    private EditText etWalletComment;
    private EditText etWalletNum;
    private LinearLayout cCommentTitle;
    private TextView cCommentContent;
    /**
     * Bill read from the intent in initData; the success callback changes it in place and hands it
     * back as the activity result.
     */
    private Bill bill;
    /**
     * Progress dialog shown while the change request runs; both the success and failure callbacks
     * dismiss it.
     */
    private ProgressDialog dialog;
    /**
     * Request body of the latest submit; the success callback reads status, bonus and comment from
     * it rather than from the views, which may have changed since.
     */
    private ChangeBill chageBill;
    private int walletNumber;
    private List<Picture> pictures;
    private TextView tvWalletPic;
    private ScrollView walletSv;
    private String walletType;

    @Override
    public int setContentView() {
        return R.layout.parent_wallet_config;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // Views must be bound before initData fills them, and setupUI runs last so that it walks
        // the complete tree.
        intView();
        initData();
        setupUI(findViewById(R.id.wallet_config_ll));
    }

    /**
     * 初始化界面
     */
    private void intView() {
        tvWalletConfigBack = (TextView) findViewById(R.id.tv_wallet_config_back);
        walletPic = (FrameLayout) findViewById(R.id.wallet_pic);
        headPic = (ImageView) findViewById(R.id.wallet_head_pic);
        tvWalletPic = (TextView) findViewById(R.id.tv_wallet_pic);
        configOk = (Button) findViewById(R.id.bt_config_ok);
        configCancle = (Button) findViewById(R.id.bt_config_cancle);
        etWalletComment = (EditText) findViewById(R.id.et_wallet_comment);
        etWalletNum = (EditText) findViewById(R.id.et_wallet_num);
        cCommentTitle = (LinearLayout) findViewById(R.id.child_comment);
        cCommentContent = (TextView) findViewById(R.id.child_comment_content);
        walletSv = (ScrollView) findViewById(R.id.wallet_sv);
        // Posting defers the scroll until after layout, when the content height is known, so the
        // screen opens scrolled to the bottom.
        walletSv.post(new Runnable() {
            @Override
            public void run() {
                walletSv.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        tvWalletConfigBack.setOnClickListener(this);
        configOk.setOnClickListener(this);
        configCancle.setOnClickListener(this);
    }

    /**
     * 给界面填充数据
     */
    private void initData() {
        bill = (Bill) getIntent().getSerializableExtra("msg");
        // The picture tile appears only when there is at least one picture; its counter shows the
        // total and the first picture's URL fills the thumbnail.
        if (bill.getPictures() != null && bill.getPictures().size() >= 1) {
            walletPic.setVisibility(View.VISIBLE);
            pictures = bill.getPictures();
            tvWalletPic.setText("" + pictures.size());
            walletPic.setOnClickListener(this);
            headPic.getLayoutParams();
            PicassoUtils.setImage(headPic, pictures.get(0).getFileUrl(), R.drawable.dsqb_beijing);
        } else {
            walletPic.setVisibility(View.GONE);
        }

        if (bill.getDescription() != null && bill.getDescription().length() >= 1) {
            cCommentTitle.setVisibility(View.VISIBLE);
            cCommentContent.setText(bill.getDescription().trim());
        } else {
            cCommentTitle.setVisibility(View.GONE);
        }
        // A missing bonus pre-fills "0", which isOkNumber accepts.
        etWalletNum.setText(bill.getBonuspoint() == null ? "0" : bill.getBonuspoint());
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_config_ok) {
            // Confirm passes status 1 and cancel passes status 2, the two values putChangeBill
            // tells apart.
            putChangeBill(1);
        } else if (id == R.id.bt_config_cancle) {
            putChangeBill(2);
        } else if (id == R.id.tv_wallet_config_back) {
            finish();
        } else if (id == R.id.wallet_pic) {
            // Every picture URL is passed to the viewer in list order, opening at index 0. This
            // branch is reached only when initData found pictures, because otherwise the tile is
            // gone and has no listener.
            String[] paths = new String[bill.getPictures().size()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = bill.getPictures().get(i).getFileUrl();
            }
            Intent intentPicture = new Intent(this, ShowPicturesActivity.class);
            intentPicture.putExtra("position", 0);
            intentPicture.putExtra("piction_path", paths);
            startActivity(intentPicture);
        }

    }

    /**
     * 返回后的更新消息请求
     *
     * @param status 1 确认，2 取消
     */
    private void putChangeBill(final int status) {
        // Only confirm checks the number. A non-null result from isOkNumber is the message to
        // show, so the check is called a second time to get that message.
        if (status == 1 && isOkNumber(etWalletNum.getText().toString().trim()) != null) {
            ToastUtil.show(this, isOkNumber(etWalletNum.getText().toString().trim()));
        } else {
            final String commentContent = etWalletComment.getText().toString().trim();
            // A comment longer than 140 characters after trimming is refused for both confirm and
            // cancel, before any request starts.
            if (commentContent.length() > 140) {
                ToastUtil.show(this, getString(R.string.wallet_chage_comment));
            } else {
                dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.wallet_chage_in));
                dialog.show();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                chageBill = new ChangeBill();
                chageBill.setComment(commentContent);
                chageBill.setStatus(status);
                // Bonus starts at 0. For confirm, the text has already passed isOkNumber, so it
                // holds only digits and is at most 100: "25" parses to 25, and an empty field
                // stays 0. Cancel always sends 0.
                int bonuSpoint = 0;
                if (status == 1 && etWalletNum.getText().toString().trim().length() > 0) {
                    bonuSpoint = Integer.parseInt(etWalletNum.getText().toString().trim());
                }
                if (status == 2) {
                    bonuSpoint = 0;

                }
                chageBill.setBonuspoint(bonuSpoint);
                chageBill.setBillMd5(bill.getBillMd5());

                // The request targets the bill's id and carries the bill's BillMd5 in the body;
                // the callback runs after the dialog is already showing.
                ParentNetUtil.getApi().changeBill(bill.getBillId(), chageBill).enqueue(new RetrofitCallbck<String>() {
                    @Override
                    protected void onSuccess(Response<String> response, Retrofit retrofit) {
                        // The local bill mirrors what was sent: the status, the bonus as a string
                        // (set only for confirm, otherwise "0"), and a new Comment holding the
                        // submitted text, appended to the bill's comment list.
                        bill.setStatus(chageBill.getStatus());
                        if (chageBill.getStatus().intValue() == 1) {
                            bill.setBonuspoint("" + chageBill.getBonuspoint());
                        } else {
                            bill.setBonuspoint("0");
                        }
                        List<Comment> comments = bill.getComments();
                        Comment comment = new Comment();
                        comment.setComment(chageBill.getComment());
                        comments.add(comment);
                        // The updated bill replaces the "msg" extra on the launching intent, which
                        // goes back with RESULT_OK so the caller can read the changed bill.
                        Intent intent = getIntent().putExtra("msg", bill);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtil.show(WalletConfirmActivity.this, getString(R.string.wallet_chage_success));
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    protected void onFail(RetrofitThrowable t) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Error codes 17 and 18 end silently once the dialog is dismissed. Any
                        // other failure shows the failure toast, and the screen stays open so the
                        // user can try again.
                        if (t.getErrorCode() == 17 || t.getErrorCode() == 18) {
                            return;
                        }
                        ToastUtil.show(WalletConfirmActivity.this, getString(R.string.wallet_chage_fail));
                    }
                });
            }
        }
    }

    /**
     * 关闭键盘的方法
     *
     * @param activity
     */
    public void hideSoftKeyboard(Activity activity) {
        // The window token comes from the currently focused view, so some view must hold focus
        // when this runs.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                0);
    }

    /**
     * 点击除操作地方以外的地方时，关闭键盘
     *
     * @param view
     */
    private void setupUI(View view) {

        // Every view in the tree except EditText gets a touch listener that hides the keyboard and
        // returns false, so the touch still reaches the view's own handling. EditText views are
        // skipped so that tapping one keeps the keyboard open.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(WalletConfirmActivity.this);
                    return false;
                }
            });
        }

        // Recursion covers nested groups, so the whole tree under the root gets the listener;
        // views added after setup are not covered.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Metrics are looked up once on first use and then shared by screenWith and screenHight.
     */
    DisplayMetrics displayMetrics;

    private int screenWith() {
        if (displayMetrics == null) {
            displayMetrics = getDefualtMetrics();
        }
        return displayMetrics.widthPixels;
    }

    private int screenHight() {
        if (displayMetrics == null) {
            displayMetrics = getDefualtMetrics();
        }
        return displayMetrics.heightPixels;
    }

    private DisplayMetrics getDefualtMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Returns null when the text is acceptable, or else the message to show. Empty text counts as
     * "0". Digits-only text is compared as a BigInteger, so long input cannot overflow. For
     * example, "100" passes, "101" gets the maximum message, and "-5" or "1.5" get the digits
     * message.
     */
    private String isOkNumber(String number) {
        if (number.length() < 1) {
            number = "0";
        }
        if (!TextUtils.isDigitsOnly(number)) {
            return getString(R.string.wallet_num);
        } else if (new BigInteger(number).compareTo(BigInteger.valueOf(100)) > 0) {
            return getString(R.string.wallet_max_num);
        } else {
            return null;
        }
    }
}
