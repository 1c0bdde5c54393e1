/*
 * Right-button handler for the gold-member dialog that shares through GoldMemberShare, taking the
 * link, text and image from the query string of a stored URL. The URL is the only state carried
 * across a Parcel, written by writeToParcel and read back by the Parcel constructor. setUrl must
 * be called before onRightClick, because the click parses url directly.
 */
package com.briviro.dorsatia.parent.inter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.briviro.dorsatia.base.view.DialogActivity;
import com.briviro.dorsatia.parent.share.GoldMemberShare;

import java.util.HashMap;
import java.util.Map;

/**
 * 金牌会员弹出对话框分享
 */
public class ImpVipGoldOnRightClickListener implements DialogActivity.OnRightClickListener {

    public static final Parcelable.Creator<ImpVipGoldOnRightClickListener> CREATOR = new Parcelable.Creator<ImpVipGoldOnRightClickListener>() {
        @Override
        public ImpVipGoldOnRightClickListener createFromParcel(Parcel in) {
            return new ImpVipGoldOnRightClickListener(in);
        }

        @Override
        public ImpVipGoldOnRightClickListener[] newArray(int size) {
            return new ImpVipGoldOnRightClickListener[size];
        }
    };

    private final String key_shareUrl = "shareUrl";
    private final String key_shareContent = "shareContent";
    private final String key_shareImgUrl = "shareImgUrl";
    private final String key_title = "学生手机管控，让孩子学习更专注";

    private String url;
    private Map<String,String> map=new HashMap<>();
    public ImpVipGoldOnRightClickListener(){}
    protected ImpVipGoldOnRightClickListener(Parcel in) {
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }


    @Override
    public void onRightClick(Context mContext,View view) {

        // With no '?', indexOf returns -1 and substring(0) keeps the whole URL, which is then
        // parsed as the query.
        int wenhao=url.indexOf("?");

        String shareurl=url.substring(wenhao+1);

        String[] split=shareurl.split("&");

        for(String str:split){
            // For example "x?shareUrl=a&shareContent=b" gives {shareUrl=a, shareContent=b}; a pair
            // with no '=' leaves sp with one element, so sp[1] throws. Duplicate keys keep the
            // last value, and map keeps entries from earlier clicks.
            String[] sp=str.split("=");
            map.put(sp[0],sp[1]);
        }
        // shareContent is passed as both the second and third arguments; a key missing from the
        // query becomes null.
        GoldMemberShare shareBoard = new GoldMemberShare((Activity)mContext, map.get(key_shareUrl), map.get(key_shareContent), map.get(key_shareContent), map.get(key_shareImgUrl));
        shareBoard.performShare();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
