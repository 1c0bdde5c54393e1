/*
 * Shows a parent the child's apps on two swipeable pages: apps under a control policy in a plain
 * list, and the remaining apps in an expandable list grouped into system apps and other apps.
 * setupViews finds the views, builds the pages and adapters, then attaches listeners; onStart
 * either shows the binding dialog or calls onRefresh. onRefresh sends two independent network
 * requests and turns the refresh spinner on through refreshHandler, and each response feeds its
 * adapter and calls updateLoadState, which schedules the spinner off and toggles the loading and
 * failure overlays. Scroll listeners on both lists allow the pull-to-refresh gesture only while
 * the visible page's list is at its top, and onPause resets the "appControl" notify counter.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.local.Notify;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.widge.CustomSwipeToRefresh;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.App;
import com.briviro.dorsatia.parent.models.ChildAllApps;
import com.briviro.dorsatia.parent.models.ParentAppData;
import com.briviro.dorsatia.parent.models.PolicyItem;
import com.briviro.dorsatia.parent.models.ResponsePolicy;
import com.briviro.dorsatia.parent.models.msg.EventCommandCompletedBean;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.record.EditRecordActivity;
import com.briviro.dorsatia.parent.ui.GroupsAppsBean;
import com.briviro.dorsatia.parent.ui.adapters.AppsExpandableListViewAdapter;
import com.briviro.dorsatia.parent.ui.adapters.PolicyAppListViewAdapter;
import com.briviro.dorsatia.parent.ui.adapters.ViewPagerAdapter;
import com.briviro.dorsatia.parent.widge.OneKeyPausePopup;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 家长控制首页
 */
public class ParentAppControlHomeActivity extends BaseActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The two page views, in the order the ViewPager adapter shows them; their indexes must stay
     * equal to CONTROLING_PAGER and NOTCONTROL_PAGER.
     */
    private List<View> pagers = null;// pager列表
    private View controlingPager = null;
    private View notControlPager = null;
    private TextView tvParentSwitchControlingPager = null;
    private TextView tvParentSwitchNotControlPager = null;

    /**
     * Page indexes shared by tab clicks, onPageSelected, the scroll listeners and
     * onActivityResult; they follow the insertion order in initPager (controlled page first).
     */
    private final int CONTROLING_PAGER = 0;
    private final int NOTCONTROL_PAGER = 1;
    private ViewPager appcontrolParentViewpagerHome;
    private ListView lvControling;
    private ExpandableListView expandLvNoControl;
    private PolicyAppListViewAdapter controlAdapter;
    private OneKeyPausePopup mOneKeyPausePopup;
    private CustomSwipeToRefresh swipeLayout;

    /**
     * Written from each policy response and from every EventCommandCompletedBean delivered to
     * onUserEvent.
     */
    String commandUuid;
    private ChildAllApps mChildAllApps;
    AppsExpandableListViewAdapter appsExpandableListViewAdapter;
    /**
     * Overlays shown or hidden only by updateLoadState.
     */
    private View layoutLoadingDataFail, layoutGetDataFail, layoutDataLoading;
    private Button butAppcontrolLoadAgain;
    private TextView tv_control_title;
    private ImageView iv_xueba, img_yuanze;
    private RelativeLayout rl_edit_record;
    private ImageView imgOnkeyStop;
    private TextView back, tv_nodata;
    /**
     * Preference key recording that the guide hint was dismissed; initView reads it and the second
     * tap on the hint writes true.
     */
    private final String CONTROL_XUEBA = "control_xueba";
    @Override
    public int setContentView() {
        return R.layout.appcontrol_parent_control;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {

        // Order matters: initView finds the overlays and buttons, initData inflates the pages and
        // lists, and only then can setListener attach listeners to controlingPager and
        // notControlPager, which stay null until initPager runs.
        initView();
        initData();
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The settings dot is updated only in this mode; otherwise it keeps whatever visibility
        // the layout gives it.
        if (ParentUserManager.getInstance().isXuebaModel()) {
            if (ParentUserManager.getInstance().isShowDot()) {
                v(R.id.parent_setting_alert).setVisibility(View.VISIBLE);
            } else {
                v(R.id.parent_setting_alert).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 绑定之后才会请求数据
        if (!ParentUserManager.getInstance().isBindToChild()) {
            ParentUserManager.showDialog(this);
        } else {
            // Runs on every onStart while bound, so coming back to this screen reloads both lists.
            onRefresh();
        }
    }

    public void initView() {
        back = (TextView) v(R.id.tv_about_back);
        imgOnkeyStop = (ImageView) v(R.id.img_control_stop);
        rl_edit_record = (RelativeLayout) v(R.id.rl_edit_record);
        iv_xueba = (ImageView) v(R.id.iv_xueba_hint);
        tvParentSwitchControlingPager = (TextView) v(R.id.tv_parent_switch_controlingPager);
        tvParentSwitchNotControlPager = (TextView) v(R.id.tv_parent_switch_notControlPager);
        swipeLayout = (CustomSwipeToRefresh) v(R.id.appcontrol_swipe_ly);
        layoutLoadingDataFail = v(R.id.layout_loading_data_fail);
        layoutGetDataFail = v(R.id.layout_get_data_fail);
        layoutDataLoading = v(R.id.layout_data_loading);
        tv_control_title = (TextView) v(R.id.tv_control_title);
        img_yuanze = (ImageView) v(R.id.img_yuanze);
        // The retry button is searched inside the load-failure overlay rather than across the
        // whole screen.
        butAppcontrolLoadAgain = (Button) layoutLoadingDataFail.findViewById(R.id.but_appcontrol_load_again);

        // In this mode the record entry is shown and clickable while img_yuanze is hidden and
        // disabled; outside it the layout's defaults stay.
        if (ParentUserManager.getInstance().isXuebaModel()) {
            rl_edit_record.setVisibility(View.VISIBLE);
            rl_edit_record.setEnabled(true);
            rl_edit_record.setOnClickListener(this);

            img_yuanze.setVisibility(View.GONE);
            img_yuanze.setEnabled(false);

            // The default of false means the hint is shown until the user has tapped through it
            // once.
            if (SharedPreferencesUtils.getValue(CONTROL_XUEBA, false, Boolean.class)) {
                iv_xueba.setVisibility(View.GONE);
            } else {
                iv_xueba.setVisibility(View.VISIBLE);
                iv_xueba.setOnClickListener(this);
            }
        }
    }

    private void initData() {
        // initPager must run first: switchPagerTab sets a listener on the ViewPager it finds, and
        // both init*Pager methods search inside the inflated page views.
        initPager();
        switchPagerTab();
        initControlingPager();
        initNotControlPager();
        initListFocus();
        // Created once here and reused by every tap on the one-key stop button.
        mOneKeyPausePopup = new OneKeyPausePopup(mContext);
    }

    private void setListener() {
        imgOnkeyStop.setOnClickListener(this);
        back.setOnClickListener(this);
        tvParentSwitchControlingPager.setOnClickListener(this);
        tvParentSwitchNotControlPager.setOnClickListener(this);
        swipeLayout.setOnRefreshListener(this);
        // The spinner cycles through these three colours.
        swipeLayout.setColorSchemeResources(R.color.orange,
                R.color.blue, R.color.green);

        butAppcontrolLoadAgain.setOnClickListener(this);
        // Giving the overlays a click listener makes them clickable, so taps on a visible overlay
        // stop there instead of reaching the list underneath; onClick has no branch for their ids.
        layoutLoadingDataFail.setOnClickListener(this);
        layoutGetDataFail.setOnClickListener(this);
        layoutDataLoading.setOnClickListener(this);
        controlingPager.setOnClickListener(this);
        notControlPager.setOnClickListener(this);
        img_yuanze.setOnClickListener(this);
    }

    private void initListFocus() {

        lvControling.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the list on the current page drives the pull-to-refresh gesture. Refresh is
                // enabled only when the first row sits exactly at the top; an empty list leaves it
                // enabled.
                if (appcontrolParentViewpagerHome.getCurrentItem() == CONTROLING_PAGER) {
                    boolean enable = true;
                    // getChildCount counts rows currently laid out on screen, not adapter items,
                    // so the check reflects what is visible.
                    if (null != lvControling && lvControling.getChildCount() > 0) {
                        // check if the first item of the list is visible
                        boolean firstItemVisible = lvControling.getFirstVisiblePosition() == 0;
                        // check if the top of the first item is visible
                        boolean topOfFirstItemVisible = lvControling.getChildAt(0).getTop() == 0;
                        // enabling or disabling the refresh layout
                        enable = firstItemVisible && topOfFirstItemVisible;
                    }
                    // Example: first row at position 0 but scrolled 20px up gives getTop() == -20,
                    // so enable is false and a downward drag scrolls the list instead of
                    // refreshing.
                    swipeLayout.setEnabled(enable);
                }
            }
        });
        expandLvNoControl.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same rule for the not-controlled page.
                if (appcontrolParentViewpagerHome.getCurrentItem() == NOTCONTROL_PAGER) {

                    boolean enable = true;
                    // For the expandable list position 0 is the first group header, so refresh is
                    // allowed only with that header flush at the top.
                    if (null != expandLvNoControl && expandLvNoControl.getChildCount() > 0) {
                        // check if the first item of the list is visible
                        boolean firstItemVisible = expandLvNoControl.getFirstVisiblePosition() == 0;
                        // check if the top of the first item is visible
                        boolean topOfFirstItemVisible = expandLvNoControl.getChildAt(0).getTop() == 0;
                        // enabling or disabling the refresh layout
                        enable = firstItemVisible && topOfFirstItemVisible;
                    }
                    swipeLayout.setEnabled(enable);
                }
            }
        });
    }

    /**
     * 初始化Pager
     */
    private void initPager() {
        appcontrolParentViewpagerHome = (ViewPager) v(R.id.appcontrol_parent_viewpager_home);
        pagers = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with a null parent drops the root layout parameters from the XML; the
        // ViewPager adapter supplies the parent later.
        controlingPager = inflater.inflate(R.layout.appcontrol_controling_pager, null);// 将布局文件转换为View对象
        notControlPager = inflater.inflate(R.layout.appcontrol_not_control_pager, null);
        pagers.add(controlingPager);// 添加到pagers列表
        pagers.add(notControlPager);
        ViewPagerAdapter homeViewPagerAdapter = new ViewPagerAdapter(pagers);// 实例化ViewPager的适配器
        appcontrolParentViewpagerHome.setAdapter(homeViewPagerAdapter);// 给ViewPager对象设置适配器
    }

    /**
     * 初始化正在控制Pager
     */
    private void initControlingPager() {
        lvControling = (ListView) controlingPager.findViewById(R.id.lv_controling);// 已控制列表
        // An existing adapter is kept, so data already set on it survives if this method runs
        // again.
        if (null == controlAdapter) {
            controlAdapter = new PolicyAppListViewAdapter(mContext);
        }
        lvControling.setAdapter(controlAdapter);
    }

    /**
     * 初始化未控制Pager
     */
    private void initNotControlPager() {
        expandLvNoControl = (ExpandableListView) notControlPager.findViewById(R.id.expand_lv_nocontrol);// 未控制列表
        tv_nodata = (TextView) notControlPager.findViewById(R.id.tv_nodata);

        if (null == appsExpandableListViewAdapter) {
            appsExpandableListViewAdapter = new AppsExpandableListViewAdapter(mContext);
        }
        expandLvNoControl.setAdapter(appsExpandableListViewAdapter);
    }

    /**
     * 切换Pager
     */
    private void switchPagerTab() {
        // The initial highlight is set here because onPageSelected does not fire for the
        // ViewPager's starting page, which is page 0.
        tvParentSwitchControlingPager.setTextColor(getResources().getColor(R.color.title_bg));// 正在管控pager标题高亮显示
        tvParentSwitchControlingPager.setBackgroundResource(R.drawable.parent_control_left_checked);
        tvParentSwitchNotControlPager.setTextColor(getResources().getColor(R.color.white));// 不在管控pager标题白色显示
        tvParentSwitchNotControlPager.setBackgroundResource(R.drawable.parent_control_right_unchecked);

        appcontrolParentViewpagerHome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * 滑动改变tab时间效果
             */
            @Override
            public void onPageSelected(int currentPager) {// 刚被选中的Pager
                // Both tab clicks (via setCurrentItem) and swipes arrive here, so the highlighted
                // tab follows the page either way.
                switch (currentPager) {
                    case CONTROLING_PAGER:
                        tvParentSwitchControlingPager.setTextColor(getResources().getColor(
                                R.color.title_bg));
                        tvParentSwitchControlingPager
                                .setBackgroundResource(R.drawable.parent_control_left_checked);
                        tvParentSwitchNotControlPager.setTextColor(getResources().getColor(
                                R.color.white));
                        tvParentSwitchNotControlPager
                                .setBackgroundResource(R.drawable.parent_control_right_unchecked);
                        break;
                    case NOTCONTROL_PAGER:
                        tvParentSwitchControlingPager.setTextColor(getResources().getColor(
                                R.color.white));
                        tvParentSwitchControlingPager
                                .setBackgroundResource(R.drawable.parent_control_left_unchecked);
                        tvParentSwitchNotControlPager.setTextColor(getResources().getColor(
                                R.color.title_bg));
                        tvParentSwitchNotControlPager
                                .setBackgroundResource(R.drawable.parent_control_right_checked);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every clickable view registered in initView and setListener shares this listener and is
        // told apart by id.
        if (id == R.id.tv_parent_switch_controlingPager) {
            appcontrolParentViewpagerHome.setCurrentItem(CONTROLING_PAGER);
        } else if (id == R.id.tv_parent_switch_notControlPager) {
            appcontrolParentViewpagerHome.setCurrentItem(NOTCONTROL_PAGER);
        } else if (id == R.id.but_appcontrol_load_again) {
            onRefresh();
        } else if (id == R.id.tv_about_back) {
            finish();
        } else if (id == R.id.rl_edit_record) {//打开录制页
            Intent intent = new Intent(this, EditRecordActivity.class);
            startActivity(intent);
        } else if (id == R.id.iv_xueba_hint) { //引导用户点击
            // Two-tap guide: the first tap (no tag yet) swaps in a second image and tags it 1; the
            // second tap saves the preference and hides the hint, so it never appears again.
            if (iv_xueba.getTag() == null) {
                iv_xueba.setBackgroundResource(R.drawable.xiugaijilv);
                iv_xueba.setTag(1);
            } else if ((int) iv_xueba.getTag() == 1) {
                SharedPreferencesUtils.putValue(CONTROL_XUEBA, true);
                iv_xueba.setVisibility(View.GONE);
            }
        } else if (id == R.id.img_yuanze) {
            ControlExplainActivity.lauch(mContext);
        } else if (id == R.id.img_control_stop) {
            clickOnkeyStop();
        }
    }

    private void clickOnkeyStop() {
        // The list view only lends its window; Gravity.BOTTOM with zero offsets places the popup
        // at the bottom of the window.
        mOneKeyPausePopup.showAtLocation(expandLvNoControl, Gravity.BOTTOM, 0, 0);

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventCommandCompletedBean commandCompleted) {
        // Either branch leaves commandUuid equal to the event's uuid; the annotation delivers the
        // event on the main thread.
        if (commandUuid != commandCompleted.getCommandUuid()) {
            commandUuid = commandCompleted.getCommandUuid();
        }
    }

    @Override
    public void onRefresh() {
        // Both requests are sent first, then the spinner is switched on 100ms later. Example: a
        // response at 50ms posts the off message for 1050ms, so the spinner still shows from 100ms
        // until 1050ms and ends hidden.
        updateChildApps();
        refreshHandler.sendEmptyMessageDelayed(257, 100);

    }

    /**
     * Codes: 1 means data arrived and hides all three overlays, 2 means an empty or missing body
     * and shows the get-data-fail overlay, any other value (3 from onFail) shows the load-fail
     * overlay. Only code 1 hides anything, and both requests call this, so the last response
     * decides. Example: policy empty (2) then apps loaded (1) leaves no overlay showing.
     */
    private void updateLoadState(int isLoadError) {
        // hide loading
        refreshHandler.sendEmptyMessageDelayed(256, 1000);

        if (isLoadError == 1) {
            layoutLoadingDataFail.setVisibility(View.GONE);
            layoutGetDataFail.setVisibility(View.GONE);
            layoutDataLoading.setVisibility(View.GONE);
        } else if (isLoadError == 2) {
            layoutGetDataFail.setVisibility(View.VISIBLE);
        } else {
            layoutLoadingDataFail.setVisibility(View.VISIBLE);
        }
    }

    private void updateChildApps() {
        // Both calls use the same child device id and run independently, so either callback may
        // arrive first.
        ParentNetUtil.getApi()
                .getChildPolicy(
                        ParentUserManager.getInstance().getChildDeviceId())
                .enqueue(new RetrofitCallbck<ResponsePolicy>() {
                    @Override
                    protected void onSuccess(
                            Response<ResponsePolicy> mresponse, Retrofit retrofit) {
                        ResponsePolicy responseApps = mresponse.body();
                        if (responseApps == null) {
                            updateLoadState(2);
                            return;
                        }

                        // The policy mode is turned into a display name for the page title.
                        tv_control_title.setText(ParentUserManager.getInstance().getCtlModeName(responseApps.getMode()));
                        // Policy id and uuid are stored even when the item list below turns out
                        // empty.
                        ParentAppData.getInstance().savePolicyId(
                                responseApps.getPolicyId());
                        commandUuid = responseApps.getCommandUuid();
                        // A null or empty item list clears the stored policy and shows the no-data
                        // overlay. controlAdapter is given an empty list in that case.
                        if (responseApps.getItems() != null
                                && responseApps.getItems().size() != 0) {
                            ArrayList<PolicyItem> items = responseApps.getItems();
                            ParentAppData.getInstance().setPolicyItem(items);
                            controlAdapter.setApps(items);
                            updateLoadState(1);
                        } else {
                            ParentAppData.getInstance().clear();
                            controlAdapter.setApps(new ArrayList<PolicyItem>());
                            updateLoadState(2);
                        }
                    }

                    @Override
                    protected void onFail(RetrofitThrowable t) {
                        LogUtils.d(t);
                        updateLoadState(3);
                    }
                });

        ParentNetUtil.getApi().getChildAllApps(ParentUserManager.getInstance().getChildDeviceId(), "2").enqueue(new RetrofitCallbck<ChildAllApps>() {
            @Override
            protected void onSuccess(Response<ChildAllApps> response, Retrofit retrofit) {
                // Kept in a field so the latest app set stays on the activity after showData.
                mChildAllApps = response.body();
                if (mChildAllApps == null) {
                    updateLoadState(2);
                    return;
                } else {
                    showData(mChildAllApps);
                    updateLoadState(1);
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                updateLoadState(3);
            }
        });
    }

    // 控制下拉刷新动画的显示与隐藏
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 256:
                    swipeLayout.setRefreshing(false);
                    break;
                case 257:
                    swipeLayout.setRefreshing(true);
                    break;
            }
        }
    };

    /**
     * Builds exactly two groups, system apps then other apps, each titled with its count; a null
     * list counts as 0. Example: 3 system apps and null others give "系统应用（3）" and "其他应用（0）".
     */
    private void showData(ChildAllApps apps) {
        GroupsAppsBean bean, otherBean;
        List<GroupsAppsBean> listData = null;
        if (apps != null) {
            listData = new ArrayList<GroupsAppsBean>();
            int num = apps.getSystemApps() == null ? 0 : apps.getSystemApps().size();
            bean = new GroupsAppsBean("系统应用（" + num + "）", apps.getSystemApps());
            listData.add(bean);

            // 其他App
            num = apps.getApps() == null ? 0 : apps.getApps().size();
            otherBean = new GroupsAppsBean("其他应用（" + num + "）", apps.getApps());
            listData.add(otherBean);
        }

        // listData is empty only when apps is null, since any non-null apps yields two groups; the
        // only caller in this class passes a non-null body.
        if (CollectionUtils.isEmpty(listData)) {
            expandLvNoControl.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        } else {
            tv_nodata.setVisibility(View.GONE);
            expandLvNoControl.setVisibility(View.VISIBLE);
            appsExpandableListViewAdapter.setListData(listData);

            //是否分组展开
            expandLvNoControl.expandGroup(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 300 is handled; its intent must carry an App
        // under the key "app".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 300) {
                App setApp = (App) data.getSerializableExtra("app");
                // A control status of 2 jumps to the not-controlled page; any other status jumps
                // to the controlled page.
                if (setApp.getControlStatus() == 2) {
                    appcontrolParentViewpagerHome.setCurrentItem(NOTCONTROL_PAGER);
                } else {
                    appcontrolParentViewpagerHome.setCurrentItem(CONTROLING_PAGER);
                }
            }
        }
    }
    @Override
    public void onPause() {
        // Before leaving, the "appControl" entry has its count set to zero and its child notifies
        // cleared, and the notify data is then saved.
        Notify notify = Notify.creatNotify(this).getNotify("appControl");
        notify.setNotifyCount(0);
        notify.setChildNotifies(null);
        Notify.creatNotify(this).saveNotify(this);
        super.onPause();
    }


}
