/*
 * Left-button handler for a logout dialog whose only action is to finish the dialog's own
 * activity. It keeps no state, so describeContents, writeToParcel and the Parcel constructor do no
 * work and CREATOR rebuilds an empty instance.
 */
package com.briviro.dorsatia.parent.inter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.briviro.dorsatia.base.view.DialogActivity;

/**
 * 退出登录对话框左键监听
 */
public class ImpLoginOnLeftClickListener implements DialogActivity.OnLeftClickListener {

    public static final Parcelable.Creator<ImpLoginOnLeftClickListener> CREATOR = new Parcelable.Creator<ImpLoginOnLeftClickListener>() {
        @Override
        public ImpLoginOnLeftClickListener createFromParcel(Parcel in) {
            return new ImpLoginOnLeftClickListener(in);
        }

        @Override
        public ImpLoginOnLeftClickListener[] newArray(int size) {
            return new ImpLoginOnLeftClickListener[size];
        }
    };

    public ImpLoginOnLeftClickListener(){}
    protected ImpLoginOnLeftClickListener(Parcel in){}

    /**
     * mContext must be the dialog Activity itself, since any other Context makes the cast throw
     * ClassCastException.
     */
    @Override
    public void onLeftClick(Context mContext, View view) {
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
