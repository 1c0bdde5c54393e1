/*
 * Left-button handler for the gold-member dialog that only finishes the dialog activity and does
 * nothing else. With no fields, the Parcel round trip carries no data.
 */
package com.briviro.dorsatia.parent.inter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.briviro.dorsatia.base.view.DialogActivity;

/**
 * 金牌会员对话框左边监听
 */
public class ImpVipGoldOnLeftClickListener implements DialogActivity.OnLeftClickListener {

    public static final Parcelable.Creator<ImpVipGoldOnLeftClickListener> CREATOR = new Parcelable.Creator<ImpVipGoldOnLeftClickListener>() {
        @Override
        public ImpVipGoldOnLeftClickListener createFromParcel(Parcel in) {
            return new ImpVipGoldOnLeftClickListener(in);
        }

        @Override
        public ImpVipGoldOnLeftClickListener[] newArray(int size) {
            return new ImpVipGoldOnLeftClickListener[size];
        }
    };

    public ImpVipGoldOnLeftClickListener(){}
    /**
     * Empty because writeToParcel writes nothing; any field added later must be read here in the
     * order it is written.
     */
    protected ImpVipGoldOnLeftClickListener(Parcel in){}

    /**
     * The cast to Activity throws ClassCastException for a non-Activity Context.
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
