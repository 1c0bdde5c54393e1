/*
 * Shows a week of time events as seven swipeable pages, Monday first, each holding a list or an
 * empty-day placeholder, and keeps a row of day tabs and a date title in step with the selected
 * page. setupViews builds the pages and tabs, fills every list from the local database grouped by
 * Calendar day number, then wires clicks and scroll handling. Each time the activity starts, or
 * the user pulls down to refresh, events are fetched over the network, the local table is emptied
 * and refilled, and initData rebuilds the lists. Pager indexes 0 to 6 run Monday to Sunday, while
 * the database map and the "week" extra use Calendar numbering with Sunday as 1, so several places
 * convert between the two.
 */
package com.briviro.dorsatia.timemanage.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.widge.CustomSwipeToRefresh;
import com.briviro.dorsatia.timemanage.R;
import com.briviro.dorsatia.timemanage.managers.EventTimeDBOpenHelper;
import com.briviro.dorsatia.timemanage.managers.EventTimeManager;
import com.briviro.dorsatia.timemanage.models.TimeEvent;
import com.briviro.dorsatia.timemanage.models.TimeEvents;
import com.briviro.dorsatia.timemanage.network.TimeEventNetUtil;
import com.briviro.dorsatia.timemanage.ui.adapters.TimeEventAdapter;
import com.briviro.dorsatia.timemanage.ui.adapters.TimeEventViewPagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * Serves as click listener for the header buttons, day tabs and empty-day add buttons, and as
 * refresh listener for the pull-down layout.
 */
public class TimeManageActivity extends BaseActivity implements View
        .OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View back, add;
    private TextView day;
    /**
     * Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) read once in initPager; setTableIsChecked uses
     * it to mark today's tab, and nothing else reassigns it.
     */
    private int weekDay;

    // 周一到周日 的 TextView
    private TextView mon, tue, wed, thu, fri, sat, sun;

    /**
     * Page roots inflated in initPager; initData looks up each day's ListView inside them, so
     * every reload finds the same list instances and the scroll listeners set in initListFocus
     * stay attached.
     */
    private View monView, tueView, wedView, thuView, friView, satView, sunView;
    /**
     * Placeholder shown in place of a day's list when that day has no events.
     */
    private View noEventViewMon, noEventViewTue, noEventViewWed, noEventViewThu, noEventViewFri, noEventViewSat, noEventViewSun;

    /**
     * Pages 0 to 6 are Monday to Sunday; the order of pagers, weekTvs and the *_PAGER constants
     * must agree.
     */
    public ViewPager eventViewPager;

    /**
     * Page views in Monday-to-Sunday order, handed to the pager adapter.
     */
    private List<View> pagers = null;

    //周一到周日对应的TextView的集合
    private List<TextView> weekTvs = new ArrayList<TextView>();

    //周一到周日 对应的ListView;
    private ListView lvMon, lvTue, lvWed, lvThu, lvFri, lvSat, lvSun;

    /**
     * Add buttons inside each page's placeholder; all share the id bt_add_event, so onClick
     * handles them in one branch and takes the day from the current page.
     */
    private View btAddEventMon;
    private View btAddEventTue;
    private View btAddEventWed;
    private View btAddEventThu;
    private View btAddEventFri;
    private View btAddEventSat;
    private View btAddEventSun;

    //周一到周日的适配器
    private TimeEventAdapter monAdapter, tueAdapter, wedAdapter, thuAdapter, friAdapter, satAdapter, sunAdapter;

    //下拉刷新控件
    private CustomSwipeToRefresh swipeLayout;

    @Override
    public int setContentView() {
        return R.layout.activity_timemanage;
    }

    /**
     * Page indexes used by the tab clicks and by addEvent; they match the order in which pages are
     * added to pagers and tabs to weekTvs.
     */
    private final int MONDAY_PAGER = 0;

    private final int TUESDAY_PAGER = 1;

    private final int WEDNESDAY_PAGER = 2;

    private final int THURSDAY_PAGER = 3;

    private final int FRIDAY_PAGER = 4;

    private final int SATURDAY_PAGER = 5;

    private final int SUNDAY_PAGER = 6;

    /**
     * Order matters: initView assigns the seven list views inside initData and the add buttons
     * inside initNoEventView, and the two calls after it dereference those fields, so running them
     * earlier would throw NullPointerException.
     */
    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
        setOnClickListener();
        initListFocus(lvMon, lvTue, lvWed, lvThu, lvFri, lvSat, lvSun);
    }

    private void initView() {
        back = findViewById(R.id.time_manager_back);
        add = findViewById(R.id.time_manager_add);
        day = (TextView) findViewById(R.id.tv_event_day);
        mon = (TextView) findViewById(R.id.tv_event_mon);
        tue = (TextView) findViewById(R.id.tv_event_tue);
        wed = (TextView) findViewById(R.id.tv_event_wed);
        thu = (TextView) findViewById(R.id.tv_event_thu);
        fri = (TextView) findViewById(R.id.tv_event_fri);
        sat = (TextView) findViewById(R.id.tv_event_sat);
        sun = (TextView) findViewById(R.id.tv_event_sun);

        // weekTvs and day must be set before initPager runs, because initPager calls
        // setTableIsChecked, which walks this list and writes the title.
        weekTvs.add(mon);
        weekTvs.add(tue);
        weekTvs.add(wed);
        weekTvs.add(thu);
        weekTvs.add(fri);
        weekTvs.add(sat);
        weekTvs.add(sun);

        swipeLayout = (CustomSwipeToRefresh) findViewById(R.id.time_event_refresh);

        // 初始化ViewPager
        initPager();

        //初始化滑动切换 标签
        switchPagerTab();

        //初始化数据
        initData();
    }

    /**
     * Inflates one layout per day, attaches them to the pager and selects today's page.
     */
    private void initPager() {

        eventViewPager = (ViewPager) v(R.id.time_event_viewpager);
        pagers = new ArrayList<View>();
        //设置每个View的布局
        LayoutInflater inflater = LayoutInflater.from(this);
        monView = inflater.inflate(R.layout.time_event_pager_mon, null);
        tueView = inflater.inflate(R.layout.time_event_pager_tue, null);
        wedView = inflater.inflate(R.layout.time_event_pager_wed, null);
        thuView = inflater.inflate(R.layout.time_event_pager_thu, null);
        friView = inflater.inflate(R.layout.time_event_pager_fri, null);
        satView = inflater.inflate(R.layout.time_event_pager_sat, null);
        sunView = inflater.inflate(R.layout.time_event_pager_sun, null);

        // Must follow the inflation above, because the placeholders are looked up inside these
        // page roots.
        initNoEventView();

        pagers.add(monView);
        pagers.add(tueView);
        pagers.add(wedView);
        pagers.add(thuView);
        pagers.add(friView);
        pagers.add(satView);
        pagers.add(sunView);

        // 设置适配器
        TimeEventViewPagerAdapter viewPagerAdapter = new TimeEventViewPagerAdapter(pagers);
        eventViewPager.setAdapter(viewPagerAdapter);
        // 设置 当前 滑到 今天的 标题
        weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);//当前星期,星期日 是1，星期六是7
        // Converts the Calendar day to a page index: Monday 2 gives (2+5)%7 = 0, Saturday 7 gives
        // 12%7 = 5, Sunday 1 gives 6%7 = 6.
        eventViewPager.setCurrentItem((weekDay + 5) % 7);
        // The page-change listener is only registered later in switchPagerTab, so the tabs for the
        // initial page are updated here directly.
        setTableIsChecked((weekDay + 5) % 7);
    }

    /**
     * Each day layout contains its own no_event_view with the same id, so the lookups are scoped
     * to that day's root rather than the activity.
     */
    private void initNoEventView() {
        //找到每个界面中没有事件的控件
        noEventViewMon = monView.findViewById(R.id.no_event_view);
        noEventViewTue = tueView.findViewById(R.id.no_event_view);
        noEventViewWed = wedView.findViewById(R.id.no_event_view);
        noEventViewThu = thuView.findViewById(R.id.no_event_view);
        noEventViewFri = friView.findViewById(R.id.no_event_view);
        noEventViewSat = satView.findViewById(R.id.no_event_view);
        noEventViewSun = sunView.findViewById(R.id.no_event_view);

        //找到每个界面中没有事件的按钮
        btAddEventMon = noEventViewMon.findViewById(R.id.bt_add_event);
        btAddEventTue = noEventViewTue.findViewById(R.id.bt_add_event);
        btAddEventWed = noEventViewWed.findViewById(R.id.bt_add_event);
        btAddEventThu = noEventViewThu.findViewById(R.id.bt_add_event);
        btAddEventFri = noEventViewFri.findViewById(R.id.bt_add_event);
        btAddEventSat = noEventViewSat.findViewById(R.id.bt_add_event);
        btAddEventSun = noEventViewSun.findViewById(R.id.bt_add_event);
    }


    //初始化数据
    public void initData() {
        // Map keys are Calendar day numbers, 2 to 7 for Monday to Saturday and 1 for Sunday; each
        // block below reads its key, hands the list to a new adapter and swaps list and
        // placeholder. Runs again after every successful refresh, replacing all seven adapters.
        EventTimeDBOpenHelper eventTimeDBOpenHelper = EventTimeDBOpenHelper.getInstance(this);
        //获取 处理好的 数据
        Map<Integer, List<TimeEvent>> map = eventTimeDBOpenHelper.getAllTimeEventByWeek();

        //加载周一的数据
        lvMon = (ListView) monView.findViewById(R.id.lv_time_event_mon);
        monAdapter = new TimeEventAdapter(this, map.get(2));
        lvMon.setAdapter(monAdapter);

        // When the day's list is empty the ListView is hidden with INVISIBLE and the placeholder
        // shown; otherwise the placeholder is removed with GONE.
        if (CollectionUtils.isEmpty(map.get(2))) {
            lvMon.setVisibility(View.INVISIBLE);
            noEventViewMon.setVisibility(View.VISIBLE);
        } else {
            lvMon.setVisibility(View.VISIBLE);
            noEventViewMon.setVisibility(View.GONE);
        }
        //加载周二的数据
        lvTue = (ListView) tueView.findViewById(R.id.lv_time_event_tue);
        tueAdapter = new TimeEventAdapter(this, map.get(3));
        lvTue.setAdapter(tueAdapter);

        if (CollectionUtils.isEmpty(map.get(3))) {
            lvTue.setVisibility(View.INVISIBLE);
            noEventViewTue.setVisibility(View.VISIBLE);
        } else {
            lvTue.setVisibility(View.VISIBLE);
            noEventViewTue.setVisibility(View.GONE);
        }

        //加载周三的数据
        lvWed = (ListView) wedView.findViewById(R.id.lv_time_event_wed);
        wedAdapter = new TimeEventAdapter(this, map.get(4));
        lvWed.setAdapter(wedAdapter);

        if (CollectionUtils.isEmpty(map.get(4))) {
            lvWed.setVisibility(View.INVISIBLE);
            noEventViewWed.setVisibility(View.VISIBLE);
        } else {
            lvWed.setVisibility(View.VISIBLE);
            noEventViewWed.setVisibility(View.GONE);
        }

        //加载周四的数据
        lvThu = (ListView) thuView.findViewById(R.id.lv_time_event_thu);
        thuAdapter = new TimeEventAdapter(this, map.get(5));
        lvThu.setAdapter(thuAdapter);

        if (CollectionUtils.isEmpty(map.get(5))) {
            lvThu.setVisibility(View.INVISIBLE);
            noEventViewThu.setVisibility(View.VISIBLE);
        } else {
            lvThu.setVisibility(View.VISIBLE);
            noEventViewThu.setVisibility(View.GONE);
        }

        //加载周五的数据
        lvFri = (ListView) friView.findViewById(R.id.lv_time_event_fri);
        friAdapter = new TimeEventAdapter(this, map.get(6));
        lvFri.setAdapter(friAdapter);

        if (CollectionUtils.isEmpty(map.get(6))) {
            lvFri.setVisibility(View.INVISIBLE);
            noEventViewFri.setVisibility(View.VISIBLE);
        } else {
            lvFri.setVisibility(View.VISIBLE);
            noEventViewFri.setVisibility(View.GONE);
        }

        //加载周六的数据
        lvSat = (ListView) satView.findViewById(R.id.lv_time_event_sat);
        satAdapter = new TimeEventAdapter(this, map.get(7));
        lvSat.setAdapter(satAdapter);

        if (CollectionUtils.isEmpty(map.get(7))) {
            lvSat.setVisibility(View.INVISIBLE);
            noEventViewSat.setVisibility(View.VISIBLE);
        } else {
            lvSat.setVisibility(View.VISIBLE);
            noEventViewSat.setVisibility(View.GONE);
        }

        //加载周日的数据
        lvSun = (ListView) sunView.findViewById(R.id.lv_time_event_sun);
        // Sunday is key 1 even though it is the last page.
        sunAdapter = new TimeEventAdapter(this, map.get(1));
        lvSun.setAdapter(sunAdapter);

        if (CollectionUtils.isEmpty(map.get(1))) {
            lvSun.setVisibility(View.INVISIBLE);
            noEventViewSun.setVisibility(View.VISIBLE);
        } else {
            lvSun.setVisibility(View.VISIBLE);
            noEventViewSun.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after initNoEventView, since it dereferences the seven add buttons found there.
     */
    private void setOnClickListener() {
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.orange, R.color.blue, R.color.green);

        // 设置TextView的点击事件
        mon.setOnClickListener(this);
        tue.setOnClickListener(this);
        wed.setOnClickListener(this);
        thu.setOnClickListener(this);
        fri.setOnClickListener(this);
        sat.setOnClickListener(this);
        sun.setOnClickListener(this);

        //设置暂无事件视图按钮的点击事件
        btAddEventMon.setOnClickListener(this);
        btAddEventTue.setOnClickListener(this);
        btAddEventWed.setOnClickListener(this);
        btAddEventThu.setOnClickListener(this);
        btAddEventFri.setOnClickListener(this);
        btAddEventSat.setOnClickListener(this);
        btAddEventSun.setOnClickListener(this);
    }

    /**
     * Keeps tabs and title in step when the user swipes between pages rather than tapping a tab.
     */
    private void switchPagerTab() {
        eventViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTableIsChecked(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.time_manager_back) {
            finish();
        } else if (id == R.id.time_manager_add) {
            addEvent();
        } else if (id == R.id.tv_event_mon) {
            eventViewPager.setCurrentItem(MONDAY_PAGER);
            setTableIsChecked(MONDAY_PAGER);
        } else if (id == R.id.tv_event_tue) {
            eventViewPager.setCurrentItem(TUESDAY_PAGER);
            setTableIsChecked(TUESDAY_PAGER);
        } else if (id == R.id.tv_event_wed) {
            eventViewPager.setCurrentItem(WEDNESDAY_PAGER);
            setTableIsChecked(WEDNESDAY_PAGER);
        } else if (id == R.id.tv_event_thu) {
            eventViewPager.setCurrentItem(THURSDAY_PAGER);
            setTableIsChecked(THURSDAY_PAGER);
        } else if (id == R.id.tv_event_fri) {
            eventViewPager.setCurrentItem(FRIDAY_PAGER);
            setTableIsChecked(FRIDAY_PAGER);
        } else if (id == R.id.tv_event_sat) {
            eventViewPager.setCurrentItem(SATURDAY_PAGER);
            setTableIsChecked(SATURDAY_PAGER);
        } else if (id == R.id.tv_event_sun) {
            eventViewPager.setCurrentItem(SUNDAY_PAGER);
            setTableIsChecked(SUNDAY_PAGER);
        } else if (id == R.id.bt_add_event) {
            // The seven placeholder buttons share one id; addEvent takes the day from whichever
            // page is showing.
            addEvent();
        }
    }

    /**
     * Opens AddTimeActivity with the current page's day as the "week" extra in Calendar numbering,
     * e.g. page 0 (Monday) sends 2 and page 6 (Sunday) sends 1; an index outside 0 to 6 starts it
     * with no extra.
     */
    private void addEvent() {
        Intent intent = new Intent(mContext, AddTimeActivity.class);
        switch (eventViewPager.getCurrentItem()) {
            case MONDAY_PAGER:
                intent.putExtra("week", 2);
                break;
            case TUESDAY_PAGER:
                intent.putExtra("week", 3);
                break;
            case WEDNESDAY_PAGER:
                intent.putExtra("week", 4);
                break;
            case THURSDAY_PAGER:
                intent.putExtra("week", 5);
                break;
            case FRIDAY_PAGER:
                intent.putExtra("week", 6);
                break;
            case SATURDAY_PAGER:
                intent.putExtra("week", 7);
                break;
            case SUNDAY_PAGER:
                intent.putExtra("week", 1);
                break;
        }

        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        loadEvents();
    }

    /**
     * Fetches the event list asynchronously; both callbacks stop the refresh spinner. Triggered
     * from onStart and from the pull-down gesture.
     */
    private void loadEvents() {
        TimeEventNetUtil.getApi().getListEvent().enqueue(new RetrofitCallbck<TimeEvents>() {
            @Override
            protected void onSuccess(Response<TimeEvents> response, Retrofit retrofit1) {
                swipeLayout.setRefreshing(false);
                // With a null response or body nothing local changes, so the pages keep showing
                // what they already had.
                if (response != null && response.body() != null) {
                    // The table is emptied before inserting so events missing from the server
                    // response do not remain; each returned event is then inserted one by one.
                    EventTimeDBOpenHelper.getInstance(mContext).clean();//先清空表
                    List<TimeEvent> allEvents = response.body().getEvents();
                    for (TimeEvent event : allEvents) {
                        //对于回调的数据需要存入表中
                        EventTimeDBOpenHelper.getInstance(mContext).inserEvent(event);
                    }
                    EventTimeManager.getInstance(mContext).clean();
                    // Rereads the refilled table, so the lists show exactly the rows just
                    // inserted.
                    initData();
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Highlights tab currentWeek, resets the others and sets the title from TimeUtil.getNowDay
     * with (currentWeek + 2) % 7, e.g. page 0 passes 2 and page 6 passes 1.
     */
    private void setTableIsChecked(int currentWeek) {
        // 根据position 更新标题状态
        day.setText(TimeUtil.getNowDay((currentWeek + 2) % 7));
        for (int i = 0; i < weekTvs.size(); i++) {
            if (i != currentWeek) {
                weekTvs.get(i).setTextColor(getResources().getColor(R.color.black_true));
                weekTvs.get(i).setBackgroundResource(R.drawable.child_time_week);
            } else {
                weekTvs.get(i).setTextColor(getResources().getColor(R.color.white));
                weekTvs.get(i).setBackgroundResource(R.drawable.child_time_week_check);
            }
            // 今天的标签（未选中时）用标题色标出
            if (i != currentWeek && i == (weekDay + 5) % 7) {
                // Applies only when today is not the selected tab, and must come after the reset
                // above because it replaces the black text colour just set; today's index uses the
                // same (weekDay + 5) % 7 as initPager.
                weekTvs.get(i).setTextColor(getResources().getColor(R.color.title_bg));
            }

        }
    }

    /**
     * onStart runs on first show and whenever the activity returns to the foreground, for example
     * after AddTimeActivity closes, so the server list is reloaded each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadEvents();
    }

    /**
     * Lets pull-to-refresh start only when the showing page's list is at its very top, so a
     * downward swipe inside a scrolled list scrolls it instead of refreshing. Lists must be passed
     * in page order, because each listener compares its array position with the current page.
     */
    private void initListFocus(ListView... listViews) {

        for (int i = 0; i < listViews.length; i++) {
            // Final copy of the loop index, captured by the anonymous listener below.
            final int pager = i;
            ListView view = listViews[i];
            view.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Only the list on the showing page controls the layout; scroll events from
                    // off-screen lists are ignored.
                    if (eventViewPager.getCurrentItem() == pager) {
                        // A list with no child views, such as an empty day, leaves refresh
                        // enabled.
                        boolean enable = true;
                        // Refresh is allowed only when item 0 is the first visible row and its top
                        // edge sits at 0, so a list scrolled even partway into its first row
                        // disables it.
                        if (view != null && view.getChildCount() > 0) {
                            // check if the first item of the list is visible
                            boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
                            // check if the top of the first item is visible
                            boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
                            // enabling or disabling the refresh layout
                            enable = firstItemVisible && topOfFirstItemVisible;
                        }
                        // Reapplied on every scroll callback of the current list, so the flag
                        // follows the list position continuously.
                        swipeLayout.setEnabled(enable);
                    }
                }
            });
        }
    }

}
