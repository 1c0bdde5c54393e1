/*
 * Uploads a child's edited profile (head picture, nickname, birthday and sex) and shows a progress
 * dialog while the request runs. The constructor builds the Retrofit call at once. cofimInfo shows
 * the dialog and enqueues that call. The shared callback then either stores the returned icon URL,
 * closes the activity and renames the picture, or shows a failure toast. Stopping the progress
 * dialog cancels the pending call on a new thread.
 */
package com.briviro.dorsatia.parent.widge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;

import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.FileUtil;
import com.briviro.dorsatia.base.utils.local.FileUtils;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.childInfomation.manager.PersonalDataManager;
import com.briviro.dorsatia.parent.childInfomation.model.ChildInfoChange;
import com.briviro.dorsatia.parent.childInfomation.model.PersonalBean;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class InformationDialog {
    PersonalBean personalBean;
    Activity activity;
    private File headPic;
    private ProgressDialog progressDialog;
    private Call<ChildInfoChange> call;

    /**
     * The call is created before the progress dialog, so the dialog's onStop override can reach
     * the call and cancel it.
     */
    public InformationDialog(Activity activity, String headPic, final PersonalBean personalBean) {
        this.activity = activity;
        this.personalBean = personalBean;
        call = creatCall(headPic, personalBean);
        progressDialog = new ProgressDialog(activity) {
            @Override
            protected void onStop() {
                super.onStop();
                if (call != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            call.cancel();
                        }
                    }.start();
                }
            }
        };
    }

    private Call creatCall(String headPic, PersonalBean personalBean) {
        // The headPic field keeps the file that is actually uploaded. The success callback renames
        // that same file later.
        this.headPic = new File(headPic);
        // 图片不存在时改用本地保存的头像文件
        if (!this.headPic.exists()) {
            this.headPic = FileUtil.getFileOrDir(null, "newHeadpic.png");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("childDeviceId", personalBean.getChildDeviceId());
        // Uri.encode percent-encodes the nickname. For example, a space becomes %20 and non-ASCII
        // characters become their UTF-8 byte escapes.
        map.put("nickname", Uri.encode(personalBean.getNickname()));
        return ParentNetUtil.getApi().
                patchPersonal(FileUtils.getFileRequestBody(this.headPic),
                        map,
                        personalBean.getBirthday(), personalBean.getSex());
    }

    /**
     * A single callback instance is shared. On success it saves data, dismisses the dialog,
     * finishes the activity, renames the file and shows a toast, in that order.
     */
    RetrofitCallbck<ChildInfoChange> callback = new RetrofitCallbck<ChildInfoChange>() {
        @Override
        protected void onSuccess(Response<ChildInfoChange> response, Retrofit retrofit) {

            saveData(response.body().getIconUrl());
            DialogUtil.dismissDialog(progressDialog);
            activity.finish();
            if (headPic != null) {
                // Renaming the uploaded picture to newHeadpic.png makes it the file that creatCall
                // falls back to the next time the given path does not exist.
                headPic.renameTo(FileUtil.getFileOrDir(null, "newHeadpic.png"));
            }
            ToastUtil.show(activity, activity.getString(R.string.changeInfo_success));
        }

        @Override
        protected void onFail(RetrofitThrowable t) {
            DialogUtil.dismissDialog(progressDialog);
            LogUtils.d(t.toString());
            ToastUtil.show(activity, activity.getString(R.string.changeInfo_fail));
        }
    };

    /**
     * If no call was created, only the failure toast appears and no request is sent.
     */
    public void cofimInfo() {
        if (call != null) {
            progressDialog.setMessage(activity.getString(R.string.saveing));
            progressDialog.show();
            call.enqueue(callback);
        } else {
            ToastUtil.show(activity, activity.getString(R.string.changeInfo_fail));
        }
    }

    /**
     * Writes the server's icon URL onto the same PersonalBean passed to the constructor, then
     * persists it through PersonalDataManager.
     */
    private void saveData(String iconFile) {
        PersonalDataManager data = new PersonalDataManager(activity);
        personalBean.setIconUrl(iconFile);
        data.setPersonalBean(personalBean);
        data.save();
    }
}
