/*
 * Turns each AppInfo into a list row with icon, name, uninstalled marker and checkbox, and lets
 * the user toggle rows in and out of the AppManager working list. Rows whose setupType is 1 are
 * read-only: the checkbox is disabled and the row has no click listener. On other rows a tap
 * unchecks the app and removes it, or checks and adds it if the working list holds fewer than five
 * apps. Committing or rolling back these edits is left to AppManager's clickOk and clickDiss.
 */
package com.briviro.dorsatia.parent.guard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseListAdapter;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.local.ViewHolderUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.parent.R;

public class DialogAdapter extends BaseListAdapter<AppInfo> {
    private AppManager mAppManager;

    public DialogAdapter(Context context, AppManager mAppManager) {
        super(context);
        this.mAppManager = mAppManager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a view is inflated only when there is none to reuse, and every
        // widget below must be reset on each call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.dialog_list_item, null);
        }
        final AppInfo item = getItem(position);
        ImageView iv_icon = ViewHolderUtil.get(convertView, R.id.iv_icon);
        PicassoUtils.setImage(iv_icon, item.getIconUrl(), R.drawable.ic_launcher);
        TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
        ImageView imageUninstalled = ViewHolderUtil.get(convertView, R.id.tv_uninstalled);
        tv_name.setText(item.getAppName());
        final CheckBox cb_check = ViewHolderUtil.get(convertView, R.id.cb_check);
        int flag = item.getSetupType();
        //已卸载的应用显示卸载标识
        if (item.isUninsatlled()) {
            imageUninstalled.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly because a recycled row may still show the marker from an
            // uninstalled app.
            imageUninstalled.setVisibility(View.GONE);
        }
        if (flag == 1) {
            cb_check.setEnabled(false);
            cb_check.setChecked(item.isChecked());
            // The listener must be cleared because a recycled view may still carry the toggle
            // listener of an editable row.
            convertView.setOnClickListener(null);
        } else {
            cb_check.setEnabled(true);
            cb_check.setChecked(item.isChecked());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox state is read here, and it was set from item.isChecked() when
                    // the row was bound.
                    if (cb_check.isChecked()) {
                        item.setChecked(false);
                        cb_check.setChecked(false);
                        mAppManager.remove(item);
                    } else {
                        //超出5个数量限制不添加 toast提示
                        if (mAppManager.getmAppList().size() >= 5)
                            ToastUtil.showSingleToast(mContext, "白名单应用不可超过5个");
                        else {
                            item.setChecked(true);
                            cb_check.setChecked(true);
                            mAppManager.add(item);
                        }
                    }
                }
            });
        }
        return convertView;
    }
}
