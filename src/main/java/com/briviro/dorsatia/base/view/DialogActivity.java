/*
 * Hosts a one-off modal dialog in its own activity so callers holding only a Context can show it.
 * launch packs the type, texts and Parcelable listeners into the Intent, and setupViews reads them
 * back into fields. onStart builds the dialog for the chosen type through DialogUtil and wires
 * each button to the matching listener. Callbacks get the activity as their Context. onStop
 * dismisses whatever is showing and, for two-button dialogs, reports a stop that did not come from
 * finish() through the home listener.
 */
package com.briviro.dorsatia.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;

import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;

public class DialogActivity extends BaseActivity implements DorsaTiaDialog.ClickListenerInterface {

    /*title*/
    private static final String TITLE = "title";

    /*内容*/
    private static final String CONTENT = "content";
    /*左边按钮内容*/
    private static final String LEFT = "left";
    /*右边按钮内容*/
    private static final String RIGHT = "right";
    /* 是否显示vip选项 */
    private static final String ISSHOWPICKVIP = "isShowPickVip";

    /*左边按钮点击事件*/
    private static final String ONLEFT = "onLeft";
    /*右边按钮点击事件*/
    private static final String ONRIGHT = "onRight";
    private static final String ONHOME = "onHome";
    private static final String ONCLICK = "onClick";
    /*对话框类型 0.单个按钮，1.两个按钮，2.单个按钮仅内容，3.单个按钮自定义文字*/
    private static final String TYPE = "type";

    /**
     * Texts and listeners below are copied from the launching Intent in setupViews.
     */
    private String title;
    private String content;
    private String left;
    private String right;

    private OnLeftClickListener mLeftListener;
    private OnRightClickListener mRightListener;
    private OnHomeClickListener mHomeListener;
    private OnCallbackClickListener mClickListener;

    private int type;
    private boolean isShowPickVip;
    /**
     * Target of doConfirm and onStop dismissal; it is not assigned anywhere in this class.
     */
    private DorsaTiaDialog dialog;
    /**
     * Holds the dialog that onStart built, so the button handlers and onStop can dismiss it.
     */
    private Dialog mDialog;

    /**
     * Stays true until finish() runs, so onStop can tell a stop from leaving the screen (such as
     * the Home key) from the activity closing itself.
     */
    private boolean isKeyHome = true;

    @Override
    public int setContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_base_demo;
    }

    /**
     * A null context makes this a no-op. Each listener must be Parcelable to travel as an extra,
     * so it reaches the activity as a restored copy rather than the caller's own object.
     */
    public static void launch(Context context, int type, String title,
                              String content, String left, OnLeftClickListener onLeft,
                              String right, OnRightClickListener onRight, OnHomeClickListener onHome,
                              OnCallbackClickListener onClick) {
        if (context != null) {
            Intent intent = new Intent(context, DialogActivity.class);
            // Required when context is not an Activity, such as an application or service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(TYPE, type);
            intent.putExtra(TITLE, title);
            intent.putExtra(CONTENT, content);
            intent.putExtra(LEFT, left);
            intent.putExtra(RIGHT, right);
            intent.putExtra(ONLEFT, onLeft);
            intent.putExtra(ONRIGHT, onRight);
            intent.putExtra(ONHOME, onHome);
            intent.putExtra(ONCLICK, onClick);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Type 0 reads its texts from the "Alart" and "Content" extras, not the TITLE/CONTENT keys
        // that launch writes.
        if (type == 0) {
            title =getIntent().getStringExtra("Alart");
            content = getIntent().getStringExtra("Content");
            mDialog = DialogUtil.showMyOne(this, title, content, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissDialog(mDialog);
                    finish();
                }
            });
        } else if (type == 1) {
            // Neither button here calls finish(); closing the activity is left to the listeners,
            // which receive it as their Context.
            mDialog =DialogUtil.showMyTwo(this, title, content, left, right, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissDialog(mDialog);
                    if (mLeftListener != null) {
                        mLeftListener.onLeftClick(DialogActivity.this, v);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissDialog(mDialog);
                    if (mRightListener != null) {
                        mRightListener.onRightClick(DialogActivity.this, v);
                    }
                }
            },isShowPickVip);
        } else if (type == 2) {
            // Content-only variant; the callback runs before finish(), so it still gets a live
            // activity.
            mDialog=DialogUtil.showMyOne(this, content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissDialog(mDialog);
                    if (mClickListener != null) {
                        mClickListener.onClick(DialogActivity.this);
                    }
                    finish();
                }
            });
        } else if (type == 3) {
            // Like type 1's left button, this does not finish the activity itself.
            mDialog=DialogUtil.showMyOne(this, title, content, left, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissDialog(mDialog);
                    if (mLeftListener != null) {
                        mLeftListener.onLeftClick(DialogActivity.this, v);
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        // Cleared before finishing so the onStop that follows does not report a home press.
        isKeyHome = false;
        super.finish();
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        type = getIntent().getIntExtra(TYPE, 0);
        // Defaults to true when the extra is absent.
        isShowPickVip = getIntent().getBooleanExtra(ISSHOWPICKVIP, true);
        title = getIntent().getStringExtra(TITLE);
        content = getIntent().getStringExtra(CONTENT);
        left = getIntent().getStringExtra(LEFT);
        right = getIntent().getStringExtra(RIGHT);
        mLeftListener = getIntent().getParcelableExtra(ONLEFT);
        mRightListener = getIntent().getParcelableExtra(ONRIGHT);
        mHomeListener = getIntent().getParcelableExtra(ONHOME);
        mClickListener = getIntent().getParcelableExtra(ONCLICK);
    }

    @Override
    public void doConfirm() {
        DialogUtil.dismissDialog(dialog);
        finish();
    }

    @Override
    public void cancle() {
    }

    @Override
    protected void onStop() {
        // Example: a two-button dialog is open and the user leaves the screen, so isKeyHome is
        // still true and onHomeClick fires. After finish(), the same check is skipped.
        if (type == 1 && isKeyHome && mHomeListener != null) {
            mHomeListener.onHomeClick();
        }
        DialogUtil.dismissDialog(dialog);
        DialogUtil.dismissDialog(mDialog);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed for two-button dialogs, forcing a choice between left and right.
        if (type != 1) {
            super.onBackPressed();
        }
    }

    /**
     * Extends Parcelable so instances can be put into the Intent by launch.
     */
    public interface OnLeftClickListener extends Parcelable {
        public void onLeftClick(Context context, View view);
    }

    public interface OnRightClickListener extends Parcelable {
        public void onRightClick(Context context, View view);
    }

    public interface OnHomeClickListener extends Parcelable {
        public void onHomeClick();
    }

    public interface OnCallbackClickListener extends Parcelable {
        public void onClick(Context context);
    }

}
