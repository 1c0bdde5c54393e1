/*
 * Feeds a grid with the apps of a control group followed by control cells: an add cell that opens
 * IosAddAppActivity with the current list, and a cell that toggles delete mode so app cells show a
 * remove badge. With nine or more apps the grid collapses to 11 cells: eight apps, a gk_gengduo
 * cell that sets isShowAll, then the add and delete cells. Short or expanded lists show every app
 * plus the two control cells. Taps that change the layout flip isDel or isShowAll, then call
 * notifyDataSetChanged or the hosting activity's initGridView to redraw.
 */
package com.briviro.dorsatia.parent.ios.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.template.BaseListAdapter;
import com.briviro.dorsatia.base.utils.local.ViewHolderUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.ios.activitys.IosAddAppActivity;
import com.briviro.dorsatia.parent.ios.activitys.IosSetAppControlActivity;
import com.briviro.dorsatia.parent.ios.models.BaseApp;

public class IosSetAppAdapter extends BaseListAdapter<BaseApp> {

    int groupId;
    /**
     * The hosting screen; its initGridView is called after expanding the grid or deleting an app
     * so the grid is rebuilt.
     */
    private IosSetAppControlActivity activity;
    /**
     * Delete mode: while true, each app cell shows its iv_del badge. Opening the add screen resets
     * it to false.
     */
    boolean isDel=false;
    /**
     * Only the collapsed layout's expand cell changes this, so once it is true the adapter keeps
     * using the full-list path.
     */
    boolean isShowAll=false ;

    public IosSetAppAdapter(Context context,int groupId) {
        super(context);
        // The context must be an IosSetAppControlActivity; any other context makes this cast throw
        // ClassCastException.
        this.activity=(IosSetAppControlActivity)context;
        this.groupId=groupId;
    }

    @Override
    public int getCount() {
        int size=mList==null?0:mList.size();
        // Example: 5 apps give 7 cells (apps, add, delete); 12 apps collapsed give 11 (eight apps,
        // expand, add, delete); 12 apps expanded give 14.
        return isShowAll || size<9?size+2:11;
    }


    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        if(v==null){
            v=View.inflate(mContext, R.layout.item_ios_set, null);
        }
        ImageView iv_icon= ViewHolderUtil.get(v, R.id.iv_icon);
        TextView tv_appname=ViewHolderUtil.get(v, R.id.tv_appname);
        ImageView iv_del=ViewHolderUtil.get(v, R.id.iv_del);
        // Views are recycled, so the badge is hidden on every bind and shown again only for app
        // cells in delete mode.
        iv_del.setVisibility(View.INVISIBLE);

        int size=mList==null?0:mList.size();


        if(size<9 || isShowAll) {
            showView(position, size, iv_icon, iv_del, tv_appname);
        }else{
            // Collapsed layout: positions 0-7 are apps, 8 expands, 9 adds and 10 toggles delete
            // mode.
            if(position==8){

                iv_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips to true here; initGridView then rebuilds the grid, which now takes
                        // the full-list path through showView.
                        isShowAll= !isShowAll;
                        activity.initGridView();
                    }
                });

                PicassoUtils.setImage(iv_icon, R.drawable.gk_gengduo, R.drawable.gk_gengduo);
                tv_appname.setText("");
            }else if(position==9){
                PicassoUtils.setImage(iv_icon, R.drawable.gk_jiahao, R.drawable.gk_jiahao);
                iv_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        isDel=false;
                        Intent intent = new Intent(mContext, IosAddAppActivity.class);
                        // The current list goes to the add screen, which is started from the
                        // hosting activity with request code 1.
                        intent.putExtra("hasCheckedItems", mList);
                        ((BaseActivity) mContext).startActivityForResult(intent, 1);

                    }
                });
                tv_appname.setText("");
            }else if(position==10){

                PicassoUtils.setImage(iv_icon, R.drawable.gk_jianhao, R.drawable.gk_jianhao);
                iv_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isDel= !isDel;
                        // A redraw is enough here, because showing or hiding the badges changes no
                        // cell count.
                        notifyDataSetChanged();
                    }
                });
                tv_appname.setText("");
            }else{
                // Clears any control-cell listener left on a recycled view, so tapping an app icon
                // does nothing.
                iv_icon.setOnClickListener(null);
                if(isDel){
                    iv_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            del(position);
                        }
                    });
                    iv_del.setVisibility(View.VISIBLE);
                }

                // Status 2 draws the icon greyed with rounded corners; any other status uses the
                // normal icon.
                if(getItem(position).getStatus()== 2) {
                    PicassoUtils.setRoundCornerGrey(iv_icon, getItem(position).getIconUrl(), R.drawable.ic_launcher_grey);
                }else {
                    PicassoUtils.setImage(iv_icon, getItem(position).getIconUrl(), R.drawable.ic_launcher);
                }
                tv_appname.setText(getItem(position).getAppName());
            }
        }

        return v;
    }

    /**
     * Apps fill positions 0 to size-1, the add cell sits at size and the delete toggle at size+1.
     * With an empty list the count is 2, so position 1 falls through to the blank kongbai cell
     * instead of a delete toggle.
     */
    private void showView(final int position, int size, ImageView iv_icon, View iv_del, TextView tv_appname) {
        iv_icon.setOnClickListener(null);
        if(position<size){

            if(isDel){
                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        del(position);
                    }
                });
                iv_del.setVisibility(View.VISIBLE);
            }

            if(getItem(position).getStatus()== 2) {
                PicassoUtils.setRoundCornerGrey(iv_icon, getItem(position).getIconUrl(), R.drawable.ic_launcher_grey);
            }else {
                PicassoUtils.setImage(iv_icon, getItem(position).getIconUrl(), R.drawable.ic_launcher);
            }
            tv_appname.setText(getItem(position).getAppName());
        }else if(position==size){
            PicassoUtils.setImage(iv_icon, R.drawable.gk_jiahao,R.drawable.gk_jiahao);
            iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isDel=false;
                    Intent intent = new Intent(mContext, IosAddAppActivity.class);
                    intent.putExtra("hasCheckedItems", mList);
                    ((BaseActivity) mContext).startActivityForResult(intent, 1);
                }
            });
            tv_appname.setText("     ");
        }else if(position==size+1 && size!=0){
            PicassoUtils.setImage(iv_icon, R.drawable.gk_jianhao,R.drawable.gk_jianhao);
            iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isDel= !isDel;
                    notifyDataSetChanged();
                }
            });
            tv_appname.setText("");
        }else{
            PicassoUtils.setImage(iv_icon, R.drawable.kongbai,R.drawable.kongbai);
            tv_appname.setText("");
        }
    }

    /**
     * Removes the item through the base adapter's remove, then has the activity rebuild the grid
     * so counts and positions are worked out again.
     */
    private void del(int position) {
        remove(position);
        activity.initGridView();
    }


}
