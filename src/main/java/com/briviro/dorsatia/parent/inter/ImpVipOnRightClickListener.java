/*
 * Right-button handler for the membership dialog that opens VipPayActivity and then finishes the
 * dialog activity. It has no fields, so the Parcelable round trip carries no data and CREATOR
 * makes an empty instance.
 */
package com.briviro.dorsatia.parent.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.briviro.dorsatia.base.view.DialogActivity;
import com.briviro.dorsatia.parent.vip.VipPayActivity;

/**
 * 充值会员
 */
public class ImpVipOnRightClickListener implements DialogActivity.OnRightClickListener {


    public static final Parcelable.Creator<ImpVipOnRightClickListener> CREATOR = new Parcelable.Creator<ImpVipOnRightClickListener>() {
        @Override
        public ImpVipOnRightClickListener createFromParcel(Parcel in) {
            return new ImpVipOnRightClickListener(in);
        }

        @Override
        public ImpVipOnRightClickListener[] newArray(int size) {
            return new ImpVipOnRightClickListener[size];
        }
    };

    public ImpVipOnRightClickListener(){}
    protected ImpVipOnRightClickListener(Parcel in){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public void onRightClick(Context mContext,View view) {
        Intent intent=new Intent(mContext, VipPayActivity.class);
        // startActivity comes before finish() so the launch uses a live context; the cast throws
        // ClassCastException if mContext is not an Activity.
        mContext.startActivity(intent);
        ((Activity)mContext).finish();
    }
}
