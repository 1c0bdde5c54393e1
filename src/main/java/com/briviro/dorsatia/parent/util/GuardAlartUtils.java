package com.briviro.dorsatia.parent.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.parent.managers.ParentUserManager;

/**
 * Checks a guard flag before a feature runs.
 */
public class GuardAlartUtils {
    /**
     * Kept so the alert's own button can close it.
     */
    private Dialog dialogInFunction;
    private Context context;

    public GuardAlartUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns true and shows the alert when ParentUserManager reports guard open, so the caller
     * can stop. Otherwise returns false with no UI.
     */
    public boolean isInFunction() {
        if (ParentUserManager.getInstance().isOpenGuard()) {
            alartIsInFunction();
            return true;
        }
        return false;
    }

    private void alartIsInFunction() {
        dialogInFunction = DialogUtil.showMyOne(context, "当前处于功能机模式", "若要使用此功能，请先在“摇身功能机”页关闭功能机。", "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialogInFunction != null && dialogInFunction.isShowing())
                            dialogInFunction.dismiss();
                    }
                });
    }

}
