/*
 * Edits a child's profile (nickname, birthday and sex) and its head picture. initData fills the
 * form from locally saved PersonalDataManager data. When that data is empty, it instead fetches
 * the profile, saves it, and downloads the head image into newHeadpic.png; it also deletes any
 * existing headpic.png. The picture button requests storage permission and opens
 * SelectHeadPicActivity, and a RESULT_OK result makes the screen show headpic.png. Confirm checks
 * the name, rebuilds the birthday from the three date fields, and hands the headpic.png path and a
 * new PersonalBean to InformationDialog. The date fields are state shared by confirm, the date
 * picker and showData.
 */
package com.briviro.dorsatia.parent.childInfomation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePopupWindow;
import com.squareup.okhttp.ResponseBody;
import com.briviro.dorsatia.base.template.RequestPermissionsActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.FileUtil;
import com.briviro.dorsatia.base.utils.local.FileUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.childInfomation.manager.PersonalDataManager;
import com.briviro.dorsatia.parent.childInfomation.model.PersonalBean;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.util.ParentDrawableUtil;
import com.briviro.dorsatia.parent.widge.InformationDialog;
import com.briviro.dorsatia.parent.widge.LineTextView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import retrofit.Response;
import retrofit.Retrofit;

public class InformationActivity extends RequestPermissionsActivity implements View.OnClickListener {

    private TextView avatarBack;
    private TextView avatarOk;
    private LineTextView year;
    private LineTextView month;
    private LineTextView day;
    private EditText editName;
    private LinearLayout age;
    private RadioButton sexBoy;
    private RadioButton sexGirl;
    private ImageView changeHead;
    private ImageView ivPic;
    /**
     * Date picker popup; a new one is created on each opening, and onStop dismisses and clears it.
     */
    private TimePopupWindow pwTime;

    @Override
    public int setContentView() {
        return R.layout.activity_change_info;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        changeHead = (ImageView) findViewById(R.id.iv_change_head);
        avatarBack = (TextView) findViewById(R.id.tv_avatar_back);//点击后退
        avatarOk = (TextView) findViewById(R.id.tv_avatar_ok);//点击显示对话框
        ivPic = (ImageView) findViewById(R.id.iv_activity_change_symbol);//头像
        editName = (EditText) findViewById(R.id.et_activity_change_name);//文本框
        age = (LinearLayout) findViewById(R.id.child_age);
        sexBoy = (RadioButton) findViewById(R.id.cb_sex_boy);
        sexGirl = (RadioButton) findViewById(R.id.cb_sex_girl);
        year = (LineTextView) findViewById(R.id.child_year);
        month = (LineTextView) findViewById(R.id.child_month);
        day = (LineTextView) findViewById(R.id.child_day);
        setOnClickListener();
    }

    private void setOnClickListener() {
        changeHead.setOnClickListener(this);
        avatarBack.setOnClickListener(this);
        avatarOk.setOnClickListener(this);
        age.setOnClickListener(this);
    }


    /**
     * 请求展示的数据
     */
    public void initData() {
        // Saved profile data is shown directly; only empty data triggers the network request.
        final PersonalDataManager data = new PersonalDataManager(mContext);
        if (data.isEmpty()) {
            String childId = ParentUserManager.getInstance().getChildDeviceId();
            ParentNetUtil.getApi().getPersonal(childId).enqueue(new RetrofitCallbck<PersonalBean>() {
                @Override
                protected void onSuccess(Response<PersonalBean> response, Retrofit retrofit) {
                    // A null body is neither saved nor used for the download, but showData(null)
                    // still runs and sets the date fields to today.
                    if (response.body() != null) {
                        saveHeadPic(response.body().getIconUrl());
                        data.setPersonalBean(response.body());
                        data.save();
                    }
                    showData(response.body());
                }

                @Override
                protected void onFail(RetrofitThrowable t) {
                    showData(null);
                }
            });
        } else {
            showData(data.getPersonalBean());
        }
        // An existing headpic.png is deleted each time the screen sets up, so a picture from an
        // earlier visit is not picked up by initUserPic or confirm.
        File oldHead = FileUtil.getFileOrDir(null, "headpic.png");
        if (oldHead != null) {
            oldHead.delete();
        }
    }

    /**
     * With a profile, the nickname is URI-decoded before display; sex 0 checks the boy button and
     * any other value checks the girl button. With null, only the date fields are set, to today,
     * and the image call gets an empty URL along with the newHeadpic.png drawable and a resource
     * image.
     */
    private void showData(PersonalBean personal) {
        String iconUrl = "";
        if (personal != null) {
            setEditname(editName, Uri.decode(personal.getNickname()));
            setAgeData(personal.getBirthday());
            if (personal.getSex() == 0) {
                sexBoy.setChecked(true);
            } else {
                sexGirl.setChecked(true);
            }
            iconUrl = personal.getIconUrl();
        } else {
            setAgeData(System.currentTimeMillis());
        }

        PicassoUtils.setPicassoDefaultDrawble(ivPic,
                iconUrl,
                ParentDrawableUtil.getDrawable("newHeadpic.png"), R.drawable.touxiang,
                null);
    }

    /**
     * The month field holds a 1-based value: a January birthday shows 1, which onClick turns back
     * into 0 for Calendar.
     */
    private void setAgeData(long birthDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(birthDay);
        year.setText("" + calendar.get(Calendar.YEAR));
        month.setText("" + (calendar.get(Calendar.MONTH) + 1));
        day.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A null or empty name leaves the field unchanged; otherwise the cursor is placed after the
     * last character.
     */
    private void setEditname(TextView view, String name) {
        if (name != null && name.length() > 0) {
            view.setText(name);
            if (view.getText() instanceof Spannable) {
                Spannable spanText = (Spannable) view.getText();
                Selection.setSelection(spanText, view.getText().length());
            }
        }
    }

    /**
     * cleanBitmap is called with the path before setRoundAll loads it; every pick uses the same
     * file name, headpic.png.
     */
    private void initUserPic() {
        File file = FileUtil.getFileOrDir(null, "headpic.png");
        if (file != null) {
            PicassoUtils.cleanBitmap(file.getAbsolutePath());
            PicassoUtils.setRoundAll(ivPic, file
                    .getAbsolutePath(), R.drawable.touxiang);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result reloads the head image; the request code is not checked.
        if (resultCode == RESULT_OK) {
            initUserPic();
        }
    }

    /**
     * 判断名称是否为空及长度
     *
     * @param name
     * @return
     */
    protected String nameIsOk(String name) {
        // Returns null when the name is acceptable; otherwise it returns one message for an empty
        // name and another for a name over six characters, so a seven-character name fails.
        return TextUtils.isEmpty(name) ? "\u8bf7\u8bbe\u7f6e\u6635\u79f0\uff01"
                : name.length() > 6 ? "\u6635\u79f0\u8fc7\u957f\uff01" : null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_avatar_back) {
            finish();
        } else if (v.getId() == R.id.tv_avatar_ok) {
            String name = editName.getText().toString().trim();
            if (nameIsOk(name) != null) {
                ToastUtil.show(mContext, nameIsOk(name));
            } else {
                // The fields hold the year, the 1-based month and the day as text, so the month is
                // reduced by 1 for Calendar; the time of day stays at the current time.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Integer.parseInt(year.getText().toString().trim()),
                        Integer.parseInt(month.getText().toString().trim()) - 1,
                        Integer.parseInt(day.getText().toString().trim()));
                File file = FileUtil.getFileOrDir(null, "headpic.png");
                // The dialog needs the picture path; when the file is null, a message is shown and
                // nothing is submitted.
                if (file == null) {
                    ToastUtil.show(InformationActivity.this, "SD\u5361\u4e0d\u5b58\u5728");
                } else {
                    new InformationDialog(InformationActivity.this,
                            file.getAbsolutePath(),
                            getPersonalBean(name, calendar.getTimeInMillis())).cofimInfo();
                }
            }
        } else if (v.getId() == R.id.iv_change_head) {
            // Request code 2 with the storage permission. The first runnable opens the picker with
            // request code 201; the second calls DialogUtil.displayFrameworkBugMessageAndExit.
            requestPermission(2,
                    "android.permission.WRITE_EXTERNAL_STORAGE", new Runnable() {
                        @Override
                        public void run() {
                            Intent headIntent = new Intent(InformationActivity.this,
                                    SelectHeadPicActivity.class);
                            startActivityForResult(headIntent, 201);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.displayFrameworkBugMessageAndExit(
                                    InformationActivity.this);
                        }
                    }
            );
        } else if (v.getId() == R.id.child_age) {
            // The picker opens on the date currently in the fields, rebuilt the same way as on
            // confirm.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Integer.parseInt(year.getText().toString().trim()),
                    Integer.parseInt(month.getText().toString().trim()) - 1,
                    Integer.parseInt(day.getText().toString().trim()));
            showAgeData(new Date(calendar.getTimeInMillis()));
        }
    }

    /**
     * 展示时间数据
     *
     * @param ageData
     */
    private void showAgeData(Date ageData) {
        pwTime = new TimePopupWindow(InformationActivity.this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setTime(ageData);
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A selected date rewrites the three fields, which confirm then reads.
                setAgeData(date.getTime());
            }
        });
        pwTime.showAtLocation(age, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sex is 1 when the girl button is checked and 0 otherwise, matching how showData maps the
     * values back; no icon URL is set here.
     */
    private PersonalBean getPersonalBean(String name, long birthday) {
        PersonalBean personal = new PersonalBean();
        personal.setChildDeviceId(ParentUserManager.getInstance().getChildDeviceId());
        personal.setNickname(name);
        personal.setBirthday(birthday);
        if (sexGirl.isChecked()) {
            personal.setSex(1);
        } else {
            personal.setSex(0);
        }
        return personal;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The popup is dismissed when the activity stops, and clearing the field makes the next
        // showAgeData build a new one.
        if (pwTime != null) {
            pwTime.dismiss();
            pwTime = null;
        }
    }


    /**
     * 保存头像信息
     *
     * @param url
     */
    private void saveHeadPic(String url) {
        // A null or empty URL skips the download, leaving any previous newHeadpic.png in place.
        if(TextUtils.isEmpty(url)){
            return;
        }
        ParentNetUtil.getApi().getChildHead(url).enqueue(new RetrofitCallbck<ResponseBody>() {
            @Override
            protected void onSuccess(Response<ResponseBody> response, Retrofit retrofit) {
                try {
                    // The response stream is written to newHeadpic.png, the file showData reads
                    // through ParentDrawableUtil. Any exception here, such as a null body or path,
                    // is caught and ignored, so the form is unaffected.
                    FileUtils.download(response.body().byteStream(),
                            FileUtil.getFileOrDir(null, "newHeadpic.png")
                                    .getAbsolutePath());

                } catch (Exception e) {
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {

            }
        });

    }
}
