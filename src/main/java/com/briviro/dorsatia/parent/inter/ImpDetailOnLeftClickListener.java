/*
 * Left-button handler for a DialogActivity dialog that opens EditRecordActivity from the dialog's
 * context and then closes the dialog activity. It holds no fields, so its Parcelable methods write
 * and read nothing, and CREATOR just builds a fresh instance.
 */
package com.briviro.dorsatia.parent.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.briviro.dorsatia.base.view.DialogActivity;
import com.briviro.dorsatia.parent.record.EditRecordActivity;

/**
 * 弹出详细说明对话框左控件监听
 */
public class ImpDetailOnLeftClickListener implements DialogActivity.OnLeftClickListener {
    @Override
    public void onLeftClick(Context mContext, View mView) {
        Intent intent=new Intent(mContext, EditRecordActivity.class);
        // The editor is started before finish() so the launch uses a live context; the cast needs
        // mContext to be an Activity, or it throws ClassCastException.
        mContext.startActivity(intent);
        ((Activity)mContext).finish();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Reads nothing to match writeToParcel, which writes nothing; both must change together if a
     * field is added.
     */
    protected ImpDetailOnLeftClickListener(Parcel in) {
    }

    public ImpDetailOnLeftClickListener() {
    }

    public static final Parcelable.Creator<ImpDetailOnLeftClickListener> CREATOR = new Parcelable.Creator<ImpDetailOnLeftClickListener>() {
        @Override
        public ImpDetailOnLeftClickListener createFromParcel(Parcel in) {
            return new ImpDetailOnLeftClickListener(in);
        }

        @Override
        public ImpDetailOnLeftClickListener[] newArray(int size) {
            return new ImpDetailOnLeftClickListener[size];
        }
    };
}
