/*
 * Parcelable holder of an app's package name and setup type, so it can be passed between Android
 * components. writeToParcel writes the string and then the int, and the Parcel constructor must
 * read them back in that same order or the values end up in the wrong fields. Android uses CREATOR
 * to rebuild single instances and arrays.
 */
package com.briviro.dorsatia.parent.guard;

import android.os.Parcel;
import android.os.Parcelable;

public class WhiteApp implements Parcelable {

    public int getSetupType() {
        return setupType;
    }

    public void setSetupType(int setupType) {
        this.setupType = setupType;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String appPackage;
    public int setupType;

    public WhiteApp(String appPackage, int setupType) {
        this.appPackage = appPackage;
        this.setupType = setupType;
    }

    /**
     * Read order must mirror writeToParcel: string first, then int.
     */
    protected WhiteApp(Parcel in) {
        this.appPackage = in.readString();
        this.setupType = in.readInt();

    }


    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appPackage);
        dest.writeInt(setupType);
    }

    public static final Creator<WhiteApp> CREATOR = new Creator<WhiteApp>() {
        @Override
        public WhiteApp createFromParcel(Parcel in) {
            return new WhiteApp(in);
        }

        @Override
        public WhiteApp[] newArray(int size) {
            return new WhiteApp[size];
        }
    };
}
