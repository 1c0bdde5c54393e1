/*
 * Activity that exists only to show a DorsaTiaDialog. The dialog's title and message come from the
 * launching intent's "Alart" and "Content" extras. The dialog is built and shown in onStart and
 * dismissed in onStop. Confirming or pressing back dismisses it and finishes the activity, while
 * cancle does nothing.
 */
package com.briviro.dorsatia.parent.widge;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.view.DorsaTiaDialog;
import com.briviro.dorsatia.parent.R;

public class PDialogActivity extends BaseActivity implements DorsaTiaDialog.ClickListenerInterface {
    private DorsaTiaDialog dialog;


    @Override
    public int setContentView() {
        // The title bar is removed here, before the layout id is returned for the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_base_demo;
    }


    @Override
    public void setupViews(Bundle savedInstanceState) {
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A new dialog is built on every onStart, so returning to the activity after onStop shows
        // it again.
        dialog = new DorsaTiaDialog(PDialogActivity.this);
        dialog.setLayout(this,R.layout.mqtt_dialog);
        dialog.setTvtitle(getIntent().getStringExtra("Alart"));
        dialog.setTvmsg(getIntent().getStringExtra("Content"));
        dialog.setClickListenerInterface(this);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean back_key = false;
                // Only the back key is consumed. Any other key returns false and goes on to the
                // dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                    back_key = true;
                } else {
                    back_key = false;
                }
                return back_key;
            }
        });
        dialog.show();
    }

    /**
     * 页面停止时关闭对话框
     */
    @Override
    protected void onStop() {
        if(dialog != null){
            dialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void doConfirm() {
        // The null check covers a confirm that arrives before onStart has created the dialog.
        if(dialog != null){
            dialog.dismiss();
        }
        finish();
    }

    @Override
    public void cancle() {
    }
}
