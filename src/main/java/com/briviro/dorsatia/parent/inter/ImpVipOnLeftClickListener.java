/*
 * Left-button handler for the membership dialog: when the clicked view is tv_vip it opens the
 * member H5 page at GlobalVar.host plus a fixed path, and in every case it then finishes the
 * dialog activity. It keeps no state, so its Parcelable methods read and write nothing.
 */
package com.briviro.dorsatia.parent.inter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.view.DialogActivity;
import com.briviro.dorsatia.parent.R;

/**
 * 充值会员对话框
 */
public class ImpVipOnLeftClickListener implements DialogActivity.OnLeftClickListener {

    public static final Parcelable.Creator<ImpVipOnLeftClickListener> CREATOR = new Parcelable.Creator<ImpVipOnLeftClickListener>() {
        @Override
        public ImpVipOnLeftClickListener createFromParcel(Parcel in) {
            return new ImpVipOnLeftClickListener(in);
        }

        @Override
        public ImpVipOnLeftClickListener[] newArray(int size) {
            return new ImpVipOnLeftClickListener[size];
        }
    };

    public ImpVipOnLeftClickListener(){}
    protected ImpVipOnLeftClickListener(Parcel in){}

    @Override
    public void onLeftClick(Context mContext, View mView) {
        // Any other left-side view skips the page and only closes the dialog.
        if(mView.getId()== R.id.tv_vip) {
            // The page is launched before finish() so mContext is still a running Activity when it
            // starts the new screen.
            H5MsgActivity.launch(mContext, GlobalVar.host + "/activities/member/index.html?id=1", "", 1, 1);
        }
        ((Activity)mContext).finish();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }


}
