/*
 * Home screen of the parent app: it shows the bound child's cached device info (name, picture,
 * battery, screen or offline text, lock state, one-key control status), builds a feature grid
 * whose tiles and target activities depend on the child's platform and mode, and refreshes that
 * info from the server. Refresh runs through updatHandler: onRefresh starts the loading animation
 * and a 10-second timeout (what 0), getChildInfo asks the server, and dealData saves the answer
 * and either posts it back as what 1 or stores the returned command uuid so polls repeat via what
 * 3. gridView and viewClass are rebuilt together, index by index, by the set* layout methods and
 * then handed to ParentMainAdapter. controlStatus, chosen in showControlStatus, decides what a tap
 * on the control header does, and lockstate decides whether the lock icon asks to lock or unlock.
 * EventBus subscribers refresh the red dots, restart loading and consume sticky version and error
 * events.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.base.download.VersionInfo;
import com.briviro.dorsatia.base.notif.NotiMessage;
import com.briviro.dorsatia.base.template.RequestPermissionsActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.Notify;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.StringUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.EventErrorCode;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.bills.ui.DorsatiaWalletActivity;
import com.briviro.dorsatia.parent.childInfomation.activity.InformationActivity;
import com.briviro.dorsatia.parent.command.bean.BaseNotification;
import com.briviro.dorsatia.parent.command.bean.EventWallet;
import com.briviro.dorsatia.parent.eyeprotect.models.BaseVisionProtectConfig;
import com.briviro.dorsatia.parent.eyeprotect.ui.VisionProtectActivity;
import com.briviro.dorsatia.parent.ios.activitys.ParentAppControlHomeIosActivity;
import com.briviro.dorsatia.parent.main.H5UrlConfig;
import com.briviro.dorsatia.parent.managers.ChildDeviceInfoManager;
import com.briviro.dorsatia.parent.managers.MainPopDataManager;
import com.briviro.dorsatia.parent.managers.ManualManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.ChildDeviceInfo;
import com.briviro.dorsatia.parent.models.UserInfo;
import com.briviro.dorsatia.parent.models.msg.EventCommandCompletedBean;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.sleepmode.ui.SleepModeActivity;
import com.briviro.dorsatia.parent.splash.SplashUtil;
import com.briviro.dorsatia.parent.taskcenter.ui.TaskListActivity;
import com.briviro.dorsatia.parent.ui.ParentActivityUiUtil;
import com.briviro.dorsatia.parent.ui.adapters.MainPopAdapter;
import com.briviro.dorsatia.parent.ui.adapters.ParentMainAdapter;
import com.briviro.dorsatia.parent.ui.widget.TipImageView;
import com.briviro.dorsatia.parent.util.DownloadUtils;
import com.briviro.dorsatia.parent.util.GuardAlartUtils;
import com.briviro.dorsatia.parent.util.ParentDrawableUtil;
import com.briviro.dorsatia.parent.util.ParentErrorPatch;
import com.briviro.dorsatia.parent.widge.MainPopupDialog;
import com.briviro.dorsatia.shout.ui.activitys.ShoutActivity;
import com.briviro.dorsatia.timemanage.ui.activitys.TimeManageActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Fills in setContentView and setupViews from RequestPermissionsActivity, uses its
 * requestPermission in goBind, and serves as the single click listener for the header, the popup
 * trigger and the grid tiles, with onClick picking the action by view id.
 */
public class ParentActivity extends RequestPermissionsActivity implements View.OnClickListener {

    private TextView childName;
    private View walletAlert;
    private ImageView imgPlusAlert;
    private ImageView settingAlert;
    /**
     * Tile views below are inflated once with no parent and then reused, so the same instance can
     * move between grid layouts when the child's platform or mode changes.
     */
    private View wallet;
    private View feedback;
    private View setting;
    private View chat;
    private View sencodView;
    private TextView tv_content;
    private ImageView iv_lockicon;
    private View screenlock;
    private View firstView;
    private ImageView viewPlus;
    private View timemanage;
    private View bind_guide;
    private GridView grid;
    private View iv_close;
    /**
     * Kept in a field so the confirm listener created with the dialog can dismiss it.
     */
    Dialog lockDialog;
    private View sleep;
    private View eventnote;
    private View vision;
    private View appHistory;
    private ParentMainAdapter adapter;
    private ImageView chilidPic;
    private LinearLayout app_control_layout;
    private TextView tvControlDetail;
    private LinearLayout layout_child_battery;
    private TextView child_battery;
    private ImageView iv_child_battery;
    private ImageView iv_timemanager;
    private ImageView iv_timemanagersuo;
    private TextView screen;

    /**
     * Held here so both button listeners of the eye-protection dialog can dismiss the same
     * instance.
     */
    private Dialog mDialog;

    private final String main_onekey_control = "一键管控";
    private final String main_eye_protect = "视力保护中\n不支持一键管控";
    /**
     * Values for controlStatus: showControlStatus picks one and clickControlLayout switches on it;
     * they are only compared with each other.
     */
    private final int CONTROL_STATUS_NOBIND = 1;
    private final int CONTROL_STATUS_EYEPROTECT = 2;
    private final int CONTROL_STATUS_IN_THE_LIFT = 3;
    private final int CONTROL_STATUS_IN = 4;
    private final int CONTROL_STATUS_NOT_IN = 5;
    private final int CONTROL_STATUS_FUNCTION = 6;
    private TextView tvControlStatus;
    /**
     * Starts at 0, which matches no case in clickControlLayout, so header taps do nothing until
     * showControlStatus has run; onResume always reaches it through showOldInfo and showDataInfo.
     */
    private int controlStatus;

    /**
     * Tile views and the activity classes they open, kept in the same order; the set* methods
     * clear and refill both lists together so index i in one matches index i in the other.
     */
    private List<View> gridView = new ArrayList<>();
    private List<Class> viewClass = new ArrayList<>();
    /**
     * Initial value 0 makes the lock dialog offer locking until setLockShow stores the child's
     * real status.
     */
    private int lockstate;

    /**
     * Popup menu entries, fetched once in initData for the child platform known at that moment.
     */
    private List<MainPopDataManager.App> popData;

    private GuardAlartUtils mGuardAlartUtils;
    /**
     * Built lazily on the first getChildInfo call and reused for every later poll.
     */
    BaseModel refreshRequest;
    /**
     * Device info loaded from the local cache in initData (it can be null when nothing has been
     * saved) and replaced by each server answer in dealData.
     */
    ChildDeviceInfo mChildDeviceInfo;
    private View updataInfo;

    /**
     * Stays false until the handler handles what 0 or what 1 for the first time; goStarControl
     * refuses to open the control screen before then.
     */
    private boolean isUpdateForRefresh = false;

    /**
     * A Handler built without a Looper attaches to the thread that creates the activity, so every
     * case below runs on the UI thread and may touch views directly.
     */
    private Handler updatHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                // Sent by onRefresh as a 10-second timeout and by getChildInfo 2 seconds after a
                // finished or failed poll; it ends the loading animation and redraws from
                // mChildDeviceInfo.
                case 0: //设置下啦更新，10s的超时
                    isUpdateForRefresh = true;
                    ParentActivityUiUtil.stopAnima(updataInfo, firstView, sencodView);
                    showOldInfo();

                    break;
                // Posted by dealData, one second later, when the server answer carries no command
                // uuid; msg.obj is that ChildDeviceInfo.
                case 1: //网络请求更新

                    isUpdateForRefresh = true;
                    showDataInfo((ChildDeviceInfo) msg.obj);
                    ParentActivityUiUtil.stopAnima(updataInfo, firstView, sencodView);

                    break;

                // Sent by doubleExit five seconds after the first back press, closing the window
                // for the second press.
                case 2: //重置双击退出程序

                    isExit = false;
                    break;

                // Sent one second after a poll whose command status is not 1, so polling continues
                // while the 10-second window from loadDataStart is still open.
                case 3: //轮询机制时间到
                    loadDataCircul();
                    break;

            }
        }
    };
    float prevX;
    float prevY;
    /**
     * True between the first back press and either the second press or the what 2 reset.
     */
    private boolean isExit;

    /**
     * Handles the launch intent before returning the layout id, so a notification that started
     * this activity can open its target screen right away.
     */
    @Override
    public int setContentView() {
        setIntent();
        return R.layout.activity_parent_main_grid;
    }

    /**
     * The new intent must be stored with setIntent(intent) first; the no-argument setIntent reads
     * getIntent(), which would otherwise still return the old intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        setIntent();
    }

    /**
     * Looks at two extras: a non-empty "H5" string only records a Umeng event, while a Class in
     * "notifyClass" is started on top of this screen. If "H5" holds a Serializable that is not a
     * String, the cast throws and the catch reports it through ExceptionUtil instead of crashing.
     */
    private void setIntent() {
        try {
            /**可能是跳转 H5*/
            Intent intent = getIntent();
            if (intent != null) {

                Serializable H5 = intent.getSerializableExtra("H5");
                // TextUtils.isEmpty treats null as empty, so a missing extra skips the analytics
                // event.
                if (!TextUtils.isEmpty((String) H5)) {
                    /**友盟统计*/
                    MobclickAgent.onEvent(this, "parent_notify_news");
                }
                Class<?> cls = (Class<?>) intent.getSerializableExtra("notifyClass");
                if (cls != null) {
                    Intent newHome = new Intent(mContext, cls);
                    startActivity(newHome);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.send(e);
            e.printStackTrace();
        }
    }

    /**
     * initView must run before setOnclick, because the listeners are attached to the views it
     * finds and inflates.
     */
    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
        setOnclick();
        initData();
    }

    /**
     * Read once at setup: the helper used by isInFunction, the popup entries for the current child
     * platform, and the cached device info shown before the first refresh answer.
     */
    private void initData() {
        mGuardAlartUtils = new GuardAlartUtils ( mContext );
        int childPlatForm = ParentUserManager.getInstance().getChildPlatForm ( );
        popData = MainPopDataManager.getData ( childPlatForm );
        ChildDeviceInfoManager deviceInfoManager = new ChildDeviceInfoManager ( mContext );
        mChildDeviceInfo = deviceInfoManager.getChildDeviceInfo ();
    }

    /**
     * Finds the header views and inflates every possible tile up front; which tiles actually
     * appear is decided later in showTimemanage.
     */
    private void initView() {

        grid = (GridView) findViewById(R.id.main_grid);

        appHistory = LayoutInflater.from ( mContext ).inflate ( R.layout.history, null );
        eventnote = LayoutInflater.from(mContext).inflate(R.layout.item_eventnote, null);
        wallet = LayoutInflater.from ( mContext ).inflate ( R.layout.wallet, null );
        feedback = LayoutInflater.from ( mContext ).inflate ( R.layout.feedback, null );
        vision = LayoutInflater.from ( mContext ).inflate ( R.layout.vision, null );
        sleep = LayoutInflater.from(mContext).inflate(R.layout.sleep, null);
        chat = LayoutInflater.from ( mContext ).inflate ( R.layout.chat, null );
        setting = LayoutInflater.from ( mContext ).inflate ( R.layout.setting, null );
        timemanage = LayoutInflater.from ( mContext ).inflate ( R.layout.item_timemanage, null );
        iv_timemanager = (ImageView) timemanage.findViewById ( R.id.iv_timemanager );
        iv_timemanagersuo = (ImageView) timemanage.findViewById ( R.id.iv_timemanagersuo );
        screenlock = LayoutInflater.from(mContext).inflate(R.layout.item_lockscreen, null);
        iv_lockicon = (ImageView) screenlock.findViewById(R.id.iv_lockicon);
        tv_content = (TextView) screenlock.findViewById(R.id.tv_content);

        updataInfo = findViewById ( R.id.parent_updata_info );  //刷新区域
        // The refresh area and both loading rings are drawn on software layers; all three are
        // animated together by showLoadingInfo.
        updataInfo.setLayerType ( View.LAYER_TYPE_SOFTWARE, null );

        screen = (TextView) findViewById ( R.id.tv_child_screen );  //离线状态下


        walletAlert = wallet.findViewById(R.id.parent_wallet_alert);  //钱包消息盒子

        settingAlert = (ImageView) setting.findViewById(R.id.parent_setting_alert);//设置消息红点
        chilidPic = (ImageView) findViewById ( R.id.parent_child_pic );    //孩子头像
        childName = (TextView) findViewById ( R.id.parenr_child_name );   //孩子名字
        tvControlStatus = (TextView) v(R.id.tv_control_title);  //一键管控状态
        app_control_layout = (LinearLayout) v(R.id.app_control_layout); //一键管控布局头部
        tvControlDetail = (TextView) v ( R.id.tv_control_detail );  //一键管控状态详细信息
        imgPlusAlert = (ImageView) v ( R.id.main_plus_alert );  //点击加号胸口的红点
        firstView = findViewById ( R.id.zy_chulun_first );     //第一个加载动画
        sencodView = findViewById ( R.id.zy_chulun_sec );      //第二个加载动画

        firstView.setLayerType ( View.LAYER_TYPE_SOFTWARE, null );
        sencodView.setLayerType ( View.LAYER_TYPE_SOFTWARE, null );

        layout_child_battery = (LinearLayout) findViewById ( R.id.layout_child_phone_battery ); //孩子手机电量
        child_battery = (TextView) findViewById ( R.id.tv_child_phone_battery ); //孩子手机电量详情
        iv_child_battery = (ImageView) findViewById ( R.id.iv_child_phone_battery ); //孩子手机电量图片
        viewPlus = (ImageView) v ( R.id.parent_plus );    //加号
        bind_guide = v (R.id.bind_guide);
        iv_close = v(R.id.iv_close);
        bt_blaklist=(Button) v(R.id.bt_blaklist);
        imgShock = (ImageView) v(R.id.img_yaoyiyao);
        mTipImageView = (TipImageView) v ( R.id.tip_image_view );
    }
    private ImageView imgShock;
    TipImageView mTipImageView;
    private Button bt_blaklist;
    /**
     * Every clickable view goes to onClick, which filters by id and by whether a child is bound.
     */
    private void setOnclick() {
        app_control_layout.setOnClickListener ( this );
        imgShock.setOnClickListener(this);
        screen.setOnClickListener ( this );
        chilidPic.setOnClickListener ( this );
        updataInfo.setOnClickListener ( this );
        wallet.setOnClickListener ( this );
        appHistory.setOnClickListener ( this );
        timemanage.setOnClickListener ( this );
        eventnote.setOnClickListener(this);
        screenlock.setOnClickListener(this);
        iv_lockicon.setOnClickListener(this);
        chat.setOnClickListener ( this );
        vision.setOnClickListener ( this );
        setting.setOnClickListener ( this );
        viewPlus.setOnClickListener ( this );
        bind_guide.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        bt_blaklist.setOnClickListener(this);
    }

    /**
     * The bind guide shows only while no child is bound and it has not been dismissed. When a
     * child is bound, onRefresh starts the animation and the 10-second timeout, and loadDataStart
     * contacts the server at most once per 10 seconds. The cached info is drawn right away either
     * way, so the screen is filled before any answer arrives.
     */
    @Override
    protected void onResume() {
        super.onResume ( );
        if ( ! ParentUserManager.getInstance ( ).isBindToChild ( ) && ! SplashUtil.isShowBindGuide ( ) ) {
            bind_guide.setVisibility ( View.VISIBLE );
        } else {
            bind_guide.setVisibility ( View.GONE );
        }
        if ( ParentUserManager.getInstance ( ).isBindToChild ( ) ) {
            onRefresh ( );
            loadDataStart ( );
        }
        showOldInfo ( );
        showTimemanage ( );
        showAlart ( );
    }

    /**
     * Checks run in a fixed order and the first match wins: not bound, whitelist (function) mode,
     * eye protection, paused control, then the cached device info. If none applies and
     * mChildDeviceInfo is null, the title is set but controlStatus and the detail text keep their
     * previous values.
     */
    private void showControlStatus() {


        //未绑定孩子
        if ( ! ParentUserManager.getInstance ( ).isBindToChild ( ) ) {
            tvControlStatus.setText ( "点击绑定孩子" );
            tvControlDetail.setVisibility ( View.GONE );
            controlStatus = CONTROL_STATUS_NOBIND;
            return;
        }
        if ( ParentUserManager.getInstance ( ).isOpenGuard ( ) ) {
            tvControlStatus.setText ( "一键管控" );
            tvControlDetail.setVisibility ( View.VISIBLE );
            tvControlDetail.setText ( "功能机状态\n只允许使用白名单内应用" );
            controlStatus = CONTROL_STATUS_FUNCTION;
            return;
        }

        String strControlDetail = "";
        tvControlDetail.setVisibility ( View.VISIBLE );
        tvControlStatus.setText ( "一键管控" );
            /* 视力保护中 */
        if ( isOpenEyeProtect ( ) ) {
            strControlDetail = main_eye_protect;
            controlStatus = CONTROL_STATUS_EYEPROTECT;
            tvControlDetail.setText ( strControlDetail );
        }
            /* 管控暂停中 */
        else if ( ParentUserManager.getInstance ( ).isControlPause ( ) ) {
            controlStatus = CONTROL_STATUS_IN_THE_LIFT;
            tvControlDetail.setText ( "管控暂停中" );
        }
        else if ( mChildDeviceInfo != null ) {
            // Example: control active, 3 controlled apps, a non-empty interval string; the detail
            // becomes the interval, a newline, then app_control_num formatted with "3". With 0
            // apps the app_no_control_num string is used and the interval is left out.
            if ( ParentUserManager.getInstance ( ).isXuebaModel ( ) || ParentUserManager.getInstance ( ).getHasControl ( ) ) {
                controlStatus = CONTROL_STATUS_IN;
                if ( mChildDeviceInfo.getCurrentControlAppNum ( ) == 0 ) {
                    strControlDetail = getString ( R.string.app_no_control_num );
                } else {
                    if ( ! StringUtils.isEmpty ( mChildDeviceInfo.getCurrentControlInterval ( ) ) )
                        strControlDetail = mChildDeviceInfo.getCurrentControlInterval ( ) + "\n";
                    // The count is passed as a String (number plus ""), not as an int, into the
                    // format string.
                    strControlDetail = strControlDetail + String.format ( getString ( R.string.app_control_num ), mChildDeviceInfo.getCurrentControlAppNum ( ) + "" );
                }
            } else {
                controlStatus = CONTROL_STATUS_NOT_IN;
                strControlDetail = "帮助孩子管理手机";
                tvControlStatus.setText ( "点击此处" );
            }
            tvControlDetail.setText ( strControlDetail );// 显示孩子的一键管控状态
        }

    }

    /**
     * Reads the flag that dealData writes from the server answer and that setVisionConfig resets
     * to 0; a missing key falls back to 0, which counts as off.
     */
    private boolean isOpenEyeProtect() {
        int EyeprotectStatus = SharedPreferencesUtils.getValue ( "EyeprotectStatus", 0, Integer.class );
        return EyeprotectStatus == 1;
    }

    /**
     * Platform 4 gets the App Store iOS layout, platform 2 picks among youth, guard and the
     * remaining Android layout, and any other value gets one of the two enterprise iOS layouts.
     * The plus button is made visible first because setXueBaAndroid hides it.
     */
    private void showTimemanage() {
        viewPlus.setVisibility ( View.VISIBLE );
        switch (ParentUserManager.getInstance ( ).getChildPlatForm ( )) {
            case 4:  //Ios下载安装

                setAppStoreIos ( );
                break;

            case 2:  //安卓环境

                if ( ParentUserManager.getInstance ( ).isYouthModel ( ) ) {
                    setYouthAndroid ( );

                } else if (ParentUserManager.getInstance ().isGuardModel()) {

                    setGuardAndroid();


                } else {

                    setXueBaAndroid ( );
                }
                break;

            default:  //Ios企业

                if ( ParentUserManager.getInstance ( ).isYouthModel ( ) ) {
                    setYouthIos ( );

                } else {
                    setGuardIos ( );
                }
                break;
        }
            /* 设置adapter */
        if ( adapter == null ) {
            adapter = new ParentMainAdapter ( gridView, viewClass, mContext );
            grid.setAdapter ( adapter );
        } else {
            adapter.setLisView ( gridView );
            adapter.setClasses ( viewClass );
        }
        // Every rebuild resets the time-management tile to its normal icon with the lock overlay
        // hidden.
        iv_timemanager.setImageResource(R.drawable.zy_shijianguanli);
        iv_timemanagersuo.setVisibility(View.GONE);

    }

    /**
     * battery is a fraction, so the percent formatter turns 0.56 into "56%". A value of exactly 0
     * hides the whole battery row, which also covers an answer with no battery reading.
     */
    private void showChildBattery(double battery) {
        if ( battery != 0 ) {
            layout_child_battery.setVisibility ( View.VISIBLE );
            NumberFormat percentInstance = NumberFormat.getPercentInstance ( );
            String str = percentInstance.format ( battery );
            child_battery.setText ( "孩子手机电量：" + str );
            setChildBatteryIcon ( battery );
        } else {
            layout_child_battery.setVisibility ( View.GONE );
        }
    }

    /**
     * index = (int)(battery * 5): 0.56 gives 2.8, which truncates to 2 and selects zy_dianchi3;
     * 0.19 gives 0 and zy_dianchi1. The sixth entry repeats zy_dianchi5 so that a full 1.0 (index
     * 5) still has an icon.
     */
    private void setChildBatteryIcon(double battery) {
        int[] resyidArr = {
                R.drawable.zy_dianchi1,
                R.drawable.zy_dianchi2,
                R.drawable.zy_dianchi3,
                R.drawable.zy_dianchi4,
                R.drawable.zy_dianchi5,
                R.drawable.zy_dianchi5
        };
        int tempIndex = ( int ) (battery * 5);
        iv_child_battery.setBackgroundResource ( resyidArr[tempIndex] );
    }

    /**
     * Time of the last loadDataStart that really started a fetch; it begins at 0, so the first
     * call always goes through.
     */
    private long refreshTime;


    /*
       *   显示缓存的孩子设备信息
       */
    private void showOldInfo() {
        // Shares the drawing path with fresh server data, so cached and live info look the same.
        showDataInfo ( mChildDeviceInfo );
    }

    /**
     * A null info skips the device section but still updates the control header. The lock tile
     * state is only applied when the child platform is not 2 (Android), matching the layouts that
     * contain the screenlock tile.
     */
    private void showDataInfo(ChildDeviceInfo childDeviceInfo) {
        if ( childDeviceInfo != null ) {
            showTimemanage ( );
            double battery = childDeviceInfo.getBattery ( );
            showChildBattery ( battery );
            /**离线状态显示*/
            setOffline ( childDeviceInfo );
            setChildInfo ( childDeviceInfo );
            if ( ParentUserManager.getInstance ( ).getChildPlatForm ( ) != 2 )
                setLockShow ( childDeviceInfo.getLockstatus ( ) );


        }
        showControlStatus ( );
    }

    private void setChildInfo(ChildDeviceInfo childDeviceInfo) {
        // When userInfo is null, the previous name and picture stay. Picasso shows the drawable
        // from ParentDrawableUtil while loading, with R.drawable.touxiang as the fallback
        // resource.
        UserInfo userInfo = childDeviceInfo.getUserInfo ( );
        if ( userInfo != null ) {
            childName.setText ( userInfo.getNickname ( ) );
            String url = userInfo.getIconUrl ( );
            PicassoUtils.setPicassoDefaultDrawble ( chilidPic, url, ParentDrawableUtil.getDrawable ( "newHeadpic.png" ), R.drawable.touxiang, null );
        }
    }

    /**
     * Remembered so a tap on the screen-status text opens the offline help page only while the
     * child is offline.
     */
    private boolean isOffLine;
    /**
     * HTML markup; setOffline runs it through Html.fromHtml so the second part is drawn in the
     * given font color.
     */
    String strOffLine="离线  <font color='#FFFC00'>点击查看</font>";

    private void setOffline(ChildDeviceInfo childDeviceInfo) {
        if ( childDeviceInfo.isOffLine ( ) ) {
            isOffLine = true;
            screen.setText ( Html.fromHtml ( strOffLine ) );
        } else {
            isOffLine = false;
            screen.setText ( childDeviceInfo.getScreenStatus ( ) );
        }
    }

    /**
     * state 1 means locked, and the tile then offers unlock; any other value offers lock.
     * lockstate is assigned only here: from the child's reported lock status, and after a lock
     * request succeeds.
     */
    private void setLockShow(int state) {
        lockstate = state;
        if (state == 1) {//已锁屏
            PicassoUtils.setImage(iv_lockicon, R.drawable.zy_yijianjiesuo, R.drawable.zy_yijianjiesuo);
            tv_content.setText("一键解锁");
        } else {
            PicassoUtils.setImage(iv_lockicon, R.drawable.zy_yijiansuoping, R.drawable.zy_yijiansuoping);
            tv_content.setText("一键锁屏");
        }
    }

    /**
     * Starts three animations on the refresh area and the two loading rings; each stop path
     * (handler what 0 and 1, onStop, the command-completed event) stops all three with stopAnima.
     */
    private void showLoadingInfo() {
        ParentActivityUiUtil.palyAnima ( updataInfo, false, 0, 0, 1.0f );
        ParentActivityUiUtil.palyAnima ( firstView, true, 0, 1.0f, 1.0f );
        ParentActivityUiUtil.palyAnima ( sencodView, true, 1.0f, 0, -1.0f );
    }

    /**
     * Recomputes every red dot from stored state, so it can be called again after any event. The
     * settings dot shows when HAS_NEW_VERSION is 0 (the default when unset is -1), when
     * ManualManager reports shown, or when the message center count is at least 1.
     */
    private void showAlart() {
        /*检查设置页面的提醒标签是否显示*/
        Notify notify = Notify.creatNotify ( mContext );
        Notify center = notify.getNotify ( "MassageCenter" );

        /*判断是否有新版本或手机维权*/
        int version = SharedPreferencesUtils.getValue ( "HAS_NEW_VERSION", - 1, Integer.class );

        boolean hasNewVersion = version == 0;
        boolean isShowed = new ManualManager ( this ).isShowed ( );
        if ( hasNewVersion || isShowed ) {
            settingAlert.setVisibility ( View.VISIBLE );
        } else if ( center != null && center.getNotifyCount ( ) >= 1 ) {
            settingAlert.setVisibility ( View.VISIBLE );
        } else {
            settingAlert.setVisibility ( View.INVISIBLE );
        }

        /* 喊话的小标签 */
        Notify voiceNotify = notify.getNotify ( "voice" );
        // getApp(3) is given the same number that onItemClick routes to ShoutActivity; the flag
        // set on it below is what the popup adapter can show next to that entry.
        MainPopDataManager.App app = MainPopDataManager.getApp ( 3 );
        if ( voiceNotify != null && voiceNotify.getNotifyCount ( ) >= 1 ) {
            imgPlusAlert.setVisibility ( View.VISIBLE );
            if ( app != null ) {
                app.setAlert ( true );
            }
        } else {
            imgPlusAlert.setVisibility ( View.INVISIBLE );
            if ( app != null ) {
                app.setAlert ( false );
            }
        }
        /** 展开popupWindow 列表如果显示那么立即刷新一下*/
        if ( mPopupWindow != null && mPopupWindow.isShowing ( ) ) {
            BaseAdapter adapter = (BaseAdapter) listViewPop.getAdapter ( );
            if ( adapter != null ) adapter.notifyDataSetChanged ( );
        }
        /*钱包未读消息*/
        boolean unreadBill = SharedPreferencesUtils.getValue ( "HAS_UNREAD_BILL", false, Boolean.class );
        if ( unreadBill ) {
            walletAlert.setVisibility ( View.VISIBLE );
        } else {
            walletAlert.setVisibility ( View.INVISIBLE );
        }
    }


    /**
     * Any pending timeout is dropped before a new one is queued, so repeated refresh taps restart
     * a single 10-second window instead of stacking timeouts.
     */
    private void onRefresh() {
        if ( updatHandler.hasMessages ( 0 ) ) {
            updatHandler.removeMessages ( 0 );
        }
        updatHandler.sendEmptyMessageDelayed ( 0, 10000 );
        showLoadingInfo ( );
    }

    /**
     * Keeps polling only within 10 seconds of refreshTime. Example: a fetch started at t=0 with
     * polls about one second apart (plus network time) keeps going until a what 3 arrives at t=10s
     * or later; that call clears isFreshing and sends no request.
     */
    private void loadDataCircul() {
        long startTime = System.currentTimeMillis ( );
        if ( (startTime - refreshTime) < 10000L ) {
            getChildInfo ( );
        } else {
            isFreshing = false;
        }
    }

    /**
     * Throttled to once every 10 seconds: a call 5 seconds after the last start does nothing.
     * Clearing commandUuid makes the next answer count as fresh, so onSucceed passes it to
     * dealData.
     */
    private void loadDataStart() {
        long startTime = System.currentTimeMillis ( );
        if ( (startTime - refreshTime) > 10000L ) {
            commandUuid = null;
            refreshTime = startTime;
            isFreshing = true;
            getChildInfo ( );
        }
    }

    private boolean isFreshing;
    private String commandUuid = null;

    /**
     * setParem is called for each request and reads commandUuid at that moment, so the first
     * request goes out with null and later polls carry the uuid that dealData stored. Example: the
     * first answer has uuid X and status 0, so dealData stores X and a poll follows in one second;
     * an answer with status 1 then runs dealData again and queues the final what 0 two seconds
     * later.
     */
    private void getChildInfo() {
        if ( refreshRequest == null ) {
            refreshRequest = new BaseModel<ChildDeviceInfo> ( mContext ) {
                @Override
                protected Call setParem() {
                    return ParentNetUtil.getApi ( ).getChildInfoNew ( commandUuid );
                }

                @Override
                public void onSucceed(Response<ChildDeviceInfo> response, Retrofit retrofit) {
                    super.onSucceed ( response, retrofit );
                    ChildDeviceInfo body = response.body ( );
                    // Only the first answer of a fetch goes through here, while commandUuid is
                    // still null; follow-up poll answers are only saved once their command status
                    // reaches 1.
                    if ( body != null && commandUuid == null ) {
                        dealData ( body );
                    }
                    // A missing body also takes the else branch, which ends the refresh two
                    // seconds later without new data.
                    if ( body != null && body.getCommandStatus ( ) != 1 ) {
                        updatHandler.sendEmptyMessageDelayed ( 3, 1000 );
                    } else {
                        if ( body != null ) dealData ( body );
                        updatHandler.removeMessages ( 0 );
                        updatHandler.sendEmptyMessageDelayed ( 0, 2000 );
                    }

                }

                @Override
                public void onFailed(RetrofitThrowable t) {
                    super.onFailed ( t );
                    // On failure, any pending timeout is replaced by one that fires after 2
                    // seconds, so the animation ends early and the cached info is shown again.
                    updatHandler.removeMessages ( 0 );
                    updatHandler.sendEmptyMessageDelayed ( 0, 2000 );
                }
            };
            refreshRequest.setShowDialog ( false );
        }
        refreshRequest.call ( );
    }

    /**
     * Saves the answer to the device cache and the user manager, swaps mChildDeviceInfo, then
     * draws it at once with showDataInfo. Control policy 0 means no control, 2 means control
     * exists but is paused, and any other value means control is active and not paused.
     */
    private void dealData(ChildDeviceInfo body) {
        /**保存孩子设备信息*/
        ChildDeviceInfoManager deviceInfoManager = new ChildDeviceInfoManager ( mContext );
        deviceInfoManager.setChildDeviceInfo ( body );
        deviceInfoManager.setUserInfo ( body.getUserInfo ( ) );
        deviceInfoManager.save ( );

            /**控制信息的保存*/
        ParentUserManager parentUserManager = ParentUserManager.getInstance ( );

        parentUserManager.setHasControl ( body.getControlPolicyStatus ( ) != 0 );
        parentUserManager.setControlPause ( body.getControlPolicyStatus ( ) == 2 );

        parentUserManager.saveKidguardStatus ( body.getKidguardStatus ( ) );

        mChildDeviceInfo = body;

            /**会员到期提醒*/
        if ( body.getExpirationValue ( ) > 0 ) {
            int endTime = SharedPreferencesUtils.getValue ( "expirationValue", 0, Integer.class );
            if ( endTime == 0 ) {
                SharedPreferencesUtils.putValue ( "expirationValue", body.getExpirationValue ( ) );
                RetrofitThrowable errorInfo = new RetrofitThrowable ( );
                errorInfo.setErrorCode ( 18 );
                errorInfo.setContent ( "您的会员将在" + body.getExpirationValue ( ) + "天后到期，请续费后继续使用。" );
                EventErrorCode radio = new EventErrorCode ( -1, errorInfo );
                EventBus.getDefault ( ).post ( radio );
            }
        } else if ( body.getExpirationValue ( ) <= 0 ) {
            SharedPreferencesUtils.putValue ( "expirationValue", 0 );
        }

            /**设置孩子手机视力保护状态*/
        SharedPreferencesUtils.putValue ( "EyeprotectStatus", body.getEyeprotectStatus ( ) );

        // With no command pending, the timeout is cancelled and the data comes back one second
        // later as what 1, which also marks the first refresh done. Otherwise the uuid is kept for
        // the follow-up polls.
        if ( TextUtils.isEmpty ( body.getCommandUuid ( ) ) ) {
            updatHandler.removeMessages ( 0 );
            Message message = updatHandler.obtainMessage ( );
            message.what = 1;
            message.obj = body;
            updatHandler.sendMessageDelayed ( message, 1000 );

        } else {
            commandUuid = body.getCommandUuid ( );
        }
        showDataInfo ( body );
    }


    @Override
    public void onClick(View v) {

        int id = v.getId ( );

        // While no child is bound, only the control header (which leads to binding) and the bind
        // guide work; every other click shows the binding dialog from ParentUserManager.
        if ( ! ParentUserManager.getInstance ( ).isBindToChild ( ) && ! (id == R.id.app_control_layout ||id == R.id.bind_guide) ) {
            ParentUserManager.showDialog ( mContext );
        } else {
            switch (id) {

                case R.id.bind_guide:
                    bind_guide.setVisibility ( View.GONE );
                    // Stored through SplashUtil so onResume keeps the guide hidden on later
                    // visits.
                    SplashUtil.setShowBindGuide ( true );
                    break;
                case R.id.img_yaoyiyao:
                    GuardLockActivity.launch ( mContext );
                    break;

                case R.id.parent_plus: //点击加号开启popwindow

                    clickPlus ( );
                    break;

                case R.id.parent_child_pic: //点击孩子头像查看孩子信息
                    Intent intentInfo = new Intent ( mContext, InformationActivity.class );
                    startActivity ( intentInfo );
                    break;

                case R.id.app_control_layout:
                    clickControlLayout ( );
                    break;

                case R.id.parent_updata_info: //点击重新获取最新的信息
                    // Same pair as in onResume: the animation and timeout always start, but the
                    // server is only contacted if 10 seconds have passed since the last fetch.
                    onRefresh ( );
                    loadDataStart ( );
                    break;

                case R.id.tv_child_screen: //离线时点击查看说明
                    if ( isOffLine ) {
                        H5MsgActivity.launch ( mContext, H5UrlConfig.getH5Url ( "off_instructions" ), null, 0, 1 );
                    }
                    break;

                case R.id.iv_lockicon: //点击是否锁屏
                    // The lock icon only appears in the screenlock tile, which only the enterprise
                    // guard iOS layout adds to the grid.
                    setIosLockState ( );
                    SharedPreferencesUtils.putValue ( "IOS_CHILD_APP_FIRST", false );
                    break;

                case R.id.bt_blaklist:
                    // The flag is set before starting either screen, so it is saved whichever
                    // screen opens.
                    SplashUtil.setShowblacklist();//标记为不再显示
                    if (ParentUserManager.getInstance().getHasControl()) {

                    startActivity(new Intent(this, ParentAppControlHomeActivity.class));
                     } else {
                        startActivity(new Intent(this, FeatureAppsActivity.class));
                    }
                    break;

            }
        }
    }

    /**
     * controlStatus is whatever the last showControlStatus chose; the initial 0 matches no case,
     * so the tap does nothing.
     */
    private void clickControlLayout() {
        switch (controlStatus) {
            case CONTROL_STATUS_NOT_IN:
                goStarControl ( );
                break;
            case CONTROL_STATUS_EYEPROTECT:
                alartIsEyeProtect ( );
                break;
            case CONTROL_STATUS_IN:
            case CONTROL_STATUS_IN_THE_LIFT:
                goControl ( );
                break;
            case CONTROL_STATUS_NOBIND:
                goBind ( );
                break;
            case CONTROL_STATUS_FUNCTION:
                isInFunction ( );
                break;

        }
    }

    /**
     * Delegates to GuardAlartUtils; the popup uses the answer to block mode switching, sleep mode
     * and the total-time setting while it is true.
     */
    private boolean isInFunction() {
        /* 是否处于功能机模式 */
        return mGuardAlartUtils.isInFunction ( );
    }

    /**
     * The first listener only closes the dialog; the second also sends the request to turn eye
     * protection off through setVisionConfig.
     */
    private void alartIsEyeProtect() {
        mDialog = DialogUtil.showMyTwo ( this, getString ( R.string.reminder ), getString ( R.string.is_cancel_eye_protect )
                , new View.OnClickListener ( ) {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss ( );
                    }
                }, new View.OnClickListener ( ) {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss ( );
                        setVisionConfig ( );
                    }
                } );
    }

    /**
     * In Xueba mode without control, a throttled reload is started so the header can update once
     * the child has acted, and a toast is shown. Otherwise the control home opens, the Android
     * screen for platform 2 and the iOS screen for every other platform.
     */
    private void goControl() {

        if ( ParentUserManager.getInstance ( ).isXuebaModel ( ) && ! ParentUserManager.getInstance ( ).getHasControl ( ) ) {
            loadDataStart ( );
            ToastUtil.show ( this, "请先到孩子端点击应用管理" );
        } else {
            startActivity ( new Intent ( this, ParentUserManager.getInstance ( ).getChildPlatForm ( ) == 2
                    ? ParentAppControlHomeActivity.class : ParentAppControlHomeIosActivity.class ) );
        }
    }

    /**
     * Blocked until the first refresh has finished or timed out, so this screen is not opened
     * while the header may still show stale status.
     */
    private void goStarControl() {
        if ( isUpdateForRefresh ) {
            MobclickAgent.onEvent ( mContext, "click_control_child" );
                /* 开启一键管控 */
            Intent intentOneKeyControl = new Intent ( mContext, FeatureAppsActivity.class );
            startActivity ( intentOneKeyControl );
        } else {
            ToastUtil.show ( this, "正在玩儿命加载中,请稍后点击" );
        }
    }

    /**
     * Binding scans a code, so the camera permission is requested first; the first Runnable opens
     * CaptureActivity and the second shows DialogUtil's message and exits.
     */
    private void goBind() {
        requestPermission ( 1, Manifest.permission.CAMERA, new Runnable ( ) {
            @Override
            public void run() {
                            /* 绑定孩子 */
                startActivity ( new Intent ( mContext, CaptureActivity.class ) );
            }
        }, new Runnable ( ) {
            @Override
            public void run() {
                DialogUtil.displayFrameworkBugMessageAndExit ( ParentActivity.this );
            }
        } );

    }

    /**
     * Built on the first tap of the plus button and reused afterwards; popData and the position
     * are fixed at that time.
     */
    private ListView listViewPop;
    private MainPopupDialog mPopupWindow;
    private int plusWidth;


    /**
     * The list is 2/5 of the display width and sits just below the plus button, shifted left by a
     * fifth of its width. Example: a 1080-pixel display gives 432 pixels; a button with left 980
     * and width 100 gives a left margin of 960. A tap on the surrounding view closes the popup,
     * and a second tap on the plus button also closes it.
     */
    private void clickPlus() {
        /**显示popwindow*/
        if ( mPopupWindow == null ) {
            final LayoutInflater layoutInflater = (LayoutInflater) getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
            final View popupView = layoutInflater.inflate ( R.layout.main_popwindow, null );
            popupView.setFocusable ( true );
            popupView.setFocusableInTouchMode ( true );

            LinearLayout linear = (LinearLayout) popupView.findViewById ( R.id.linear_parent );
            popupView.setOnClickListener ( new View.OnClickListener ( ) {
                @Override
                public void onClick(View v) {
                    if ( mPopupWindow != null && mPopupWindow.isShowing ( ) ) {
                        mPopupWindow.dismiss ( );
                    }
                }
            } );

            plusWidth = viewPlus.getWidth ( );
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams ( getWindowManager ( )
                    .getDefaultDisplay ( ).getWidth ( ) * 2 / 5, LinearLayout.LayoutParams.WRAP_CONTENT );
                /* 设置listView的位置 */
            params.setMargins ( viewPlus.getLeft ( ) - plusWidth / 5, viewPlus.getBottom ( ), 0, 0 );
            linear.setLayoutParams ( params );
            listViewPop = (ListView) popupView.findViewById ( R.id.popup_listview );
            listViewPop.setAdapter ( new MainPopAdapter ( this, popData ) );
            listViewPop.setOnItemClickListener ( new AdapterView.OnItemClickListener ( ) {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The popup is dismissed before switching, so it is already closed even when
                    // the chosen entry is blocked by whitelist mode and nothing starts.
                    MainPopDataManager.App appItem = popData.get ( position );

                    mPopupWindow.dismiss ( );
                    switch (appItem.getType ( )) {
                        case 3: //喊孩子
                            startActivity ( new Intent ( ParentActivity.this, ShoutActivity.class ) );

                            break;
                        case 2: //找孩子
                            Intent location = new Intent ( mContext, GeoMapLocationActivity.class );
                            startActivity ( location );
                            break;
                        case 5: //切换管控模式
                            if (! isInFunction ( ) ) {
                                startActivity ( new Intent ( ParentActivity.this, ControlModelChangeActivity.class ) );
                            }
                            break;
                        case 1: //防打扰模式
                            if (! isInFunction ( ) ) {
                            startActivity ( new Intent ( ParentActivity.this, SleepModeActivity.class ) );
                            }
                            break;
                        case 6: //总开关设置
                            if (! isInFunction ( ) ) {
                                startActivity ( new Intent ( ParentActivity.this, SetTotalTimeActivity.class ) );
                            }
                            break;
                        case 4: //任务中心
                            startActivity ( new Intent ( ParentActivity.this, TaskListActivity.class ) );

                            break;
                    }
                }
            } );
            mPopupWindow = new MainPopupDialog ( popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
            mPopupWindow.setFocusable ( true );
            mPopupWindow.setOutsideTouchable ( true );
            mPopupWindow.setBackgroundDrawable ( new BitmapDrawable ( ) );
        }
        // Toggle: a tap on the plus button while the popup is showing closes it instead of opening
        // it again.
        if ( ! mPopupWindow.isShowing ( ) ) {
            mPopupWindow.showAtLocation ( viewPlus, Gravity.BOTTOM | Gravity.RIGHT, 0, 0 );
        } else {
            mPopupWindow.dismiss ( );
        }
    }

    /**
     * lockstate 0 asks to lock and sends status 1; any other value asks to unlock and sends status
     * 0. On success the same expression flips the tile through setLockShow, so lockstate changes
     * only after the server has accepted the request.
     */
    private void setIosLockState() {
        String msg;
        if (lockstate == 0) {
            msg = "是否立即锁住孩子设备";
        } else {
            msg = "是否立即解锁孩子设备";
        }
        lockDialog = DialogUtil.showMyTwo(mContext, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockDialog.dismiss();
                HashMap<String, Integer> map = new HashMap<>();
                map.put("status", lockstate == 0 ? 1 : 0);
                final ProgressDialog progressDialog = DialogUtil.showProgress ( mContext );
                ParentNetUtil.getApi().patchIosLock(map).enqueue(new RetrofitCallbck<String>() {
                    @Override
                    protected void onSuccess(Response<String> response, Retrofit retrofit) {
                        progressDialog.dismiss ( );
                        setLockShow(lockstate == 0 ? 1 : 0);
                    }

                    @Override
                    protected void onFail(RetrofitThrowable t) {
                        progressDialog.dismiss ( );
                        // Errors with codes 17 and 18 get no toast here; other errors show their
                        // content, or the fixed fallback text when there is none.
                        if (t.getErrorCode() != 17 && t.getErrorCode() != 18)
                            ToastUtil.show(mContext, t.getContent(), "设置失败！");
                    }

                });
            }
        });

    }


    /**
     * Stops the animation and drops pending timeout and result messages so they cannot redraw a
     * hidden screen; what 2 and what 3 stay queued.
     */
    @Override
    protected void onStop() {
        super.onStop ( );
        ParentActivityUiUtil.stopAnima ( updataInfo, firstView, sencodView );
        updatHandler.removeMessages ( 0 );
        updatHandler.removeMessages(1);
    }

    /**
     * Acts only when the completed command matches the uuid being polled. It stops the animation
     * and cancels the timeout, but the reload then goes through loadDataStart and is skipped if 10
     * seconds have not passed since the last fetch.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMianEvent(final EventCommandCompletedBean commandCompleted) {
        if ( commandCompleted != null && commandCompleted.getCommandUuid ( ).equals ( commandUuid ) ) {
            ParentActivityUiUtil.stopAnima ( updataInfo, firstView, sencodView );
            if (updatHandler.hasMessages(0)){
                updatHandler.removeMessages(0);
            }
            loadDataStart ( );
        }
    }

    /**
     * While a child is bound, back never reaches super; returning false after doubleExit keeps the
     * default handling from closing the screen on the first press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /*已绑定孩子时，返回键需按两次才退出*/
        if ( keyCode == KeyEvent.KEYCODE_BACK && ParentUserManager.getInstance ( ).isBindToChild ( ) ) {
            doubleExit ( );
            return false;
        } else {
            return super.onKeyDown ( keyCode, event );
        }
    }

    /**
     * Two presses within 5 seconds are needed to leave. The second finishes the activity and saves
     * the notification state through Notify.
     */
    private void doubleExit() {
        if ( ! isExit ) {
            this.isExit = true;
            ToastUtil.show ( mContext, "再按一次退出程序" );
            updatHandler.sendEmptyMessageDelayed ( 2, 5000 );
        } else {
            this.finish ( );
            Notify.creatNotify ( this ).saveNotify ( this );
        }
    }

    /**
     * While the popup is showing, any touch closes it and the event goes no further, so the tap
     * that closes the popup cannot also hit a tile. For platforms other than 4, the down position
     * is stored in prevX and prevY.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if ( mPopupWindow != null && mPopupWindow.isShowing ( ) ) {
            mPopupWindow.dismiss ( );
            return true;
        }
        if ( ParentUserManager.getInstance ( ).getChildPlatForm ( ) != 4 ) {
            switch (event.getAction ( )) {
                case MotionEvent.ACTION_DOWN:
                    prevX = event.getX ( );
                    prevY = event.getY ( );
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent ( event );
    }


    /**
     * 关闭视力保护
     */
    private ProgressDialog progressDialog;

    /**
     * Sends status 0 to switch eye protection off. On success it clears the stored flag, so
     * showControlStatus stops reporting eye protection, and opens the control home for the child's
     * platform.
     */
    private void setVisionConfig() {
        progressDialog = new ProgressDialog ( this );
        progressDialog.setMessage ( "提交申请中..." );
        progressDialog.show ( );
        BaseVisionProtectConfig baseVisionProtectConfig = new BaseVisionProtectConfig ( );
        baseVisionProtectConfig.setStatus ( 0 );
        ParentNetUtil.getApi ( ).closeVisionConfig ( baseVisionProtectConfig ).enqueue ( new RetrofitCallbck<String> ( ) {
            @Override
            protected void onSuccess(Response<String> response, Retrofit retrofit) {
                progressDialog.dismiss ( );
                SharedPreferencesUtils.putValue ( "EyeprotectStatus", 0 );
                if ( ParentUserManager.getInstance ( ).getChildPlatForm ( ) == 2 ) {
                    startActivity ( new Intent ( mContext, ParentAppControlHomeActivity.class ) );
                } else {
                    startActivity ( new Intent ( mContext, ParentAppControlHomeIosActivity.class ) );

                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                progressDialog.dismiss ( );
                // Errors with codes 17 and 18 get no toast here, the same rule as in
                // setIosLockState.
                if ( t.getErrorCode ( ) != 17 && t.getErrorCode ( ) != 18 )
                    ToastUtil.show ( ParentActivity.this, t.getContent ( ), "操作失败!" );
            }
        } );
    }

    /*******************************************
     * 各版本显示设置
     ************************************************/
    private void setGuardAndroid() {
        // Guard mode on Android: five tiles in three columns, in order app history, time
        // management, vision, wallet and settings.
        grid.setNumColumns ( 3 );
        gridView.clear ( );
        gridView.add ( appHistory );
        gridView.add ( timemanage );
        gridView.add ( vision );
        gridView.add ( wallet );
        gridView.add ( setting );
        viewClass.clear ( );
        viewClass.add ( UsedAppActivity.class );
        viewClass.add ( TimeManageActivity.class );
        viewClass.add ( VisionProtectActivity.class );
        viewClass.add ( DorsatiaWalletActivity.class );
        viewClass.add ( MoreActivity.class );

    }

    private void setXueBaAndroid() {
        // The plus button is hidden in this layout; showTimemanage shows it again before any other
        // layout is chosen.
        viewPlus.setVisibility ( View.GONE );
        grid.setNumColumns ( 3 );
        gridView.clear ( );
        gridView.add ( timemanage );
        gridView.add ( sleep );
        gridView.add ( setting );
        viewClass.clear ( );
        viewClass.add ( TimeManageActivity.class );
        viewClass.add ( SleepModeActivity.class );
        viewClass.add ( MoreActivity.class );
    }

    private void setGuardIos() {
        // Enterprise guard iOS: the only layout with the screenlock tile. Its class entry is null,
        // since that tile acts through its lock icon and onClick rather than by opening an
        // activity.
        grid.setNumColumns ( 3 );
        gridView.clear ( );
        gridView.add ( wallet );
        gridView.add ( vision );
        gridView.add ( eventnote );
        gridView.add ( timemanage );
        gridView.add ( screenlock );
        gridView.add ( setting );
        viewClass.clear ( );
        viewClass.add ( DorsatiaWalletActivity.class );
        viewClass.add ( VisionProtectActivity.class );
        viewClass.add ( EventNoteActivity.class );
        viewClass.add ( TimeManageActivity.class );
        viewClass.add ( null );
        viewClass.add ( MoreActivity.class );
    }

    private void setAppStoreIos() {
        // App Store iOS: feedback takes the place of vision and there is no lock tile, which
        // leaves five tiles in three columns.
        grid.setNumColumns ( 3 );
        gridView.clear ( );
        gridView.add ( wallet );
        gridView.add ( feedback );
        gridView.add ( eventnote );
        gridView.add ( timemanage );
        gridView.add ( setting );
        viewClass.clear ( );
        viewClass.add ( DorsatiaWalletActivity.class );
        viewClass.add ( UmengFeedBackActivity.class );
        viewClass.add ( EventNoteActivity.class );
        viewClass.add ( TimeManageActivity.class );
        viewClass.add ( MoreActivity.class );
    }

    private void setYouthAndroid() {
        // Youth mode on Android: four tiles in three columns, with no history, sleep or lock tile.
        grid.setNumColumns ( 3 );
        gridView.clear ( );
        gridView.add ( timemanage );
        gridView.add ( vision );
        gridView.add ( wallet );
        gridView.add ( setting );
        viewClass.clear ( );
        viewClass.add ( TimeManageActivity.class );
        viewClass.add ( VisionProtectActivity.class );
        viewClass.add ( DorsatiaWalletActivity.class );
        viewClass.add ( MoreActivity.class );
    }

    private void setYouthIos() {
        // Youth mode on enterprise iOS uses two columns, so its four tiles form a 2 by 2 grid.
        grid.setNumColumns ( 2 );
        gridView.clear ( );
        gridView.add ( wallet );
        gridView.add ( vision );
        gridView.add ( timemanage );
        gridView.add ( setting );
        viewClass.clear ( );
        viewClass.add ( DorsatiaWalletActivity.class );
        viewClass.add ( VisionProtectActivity.class );
        viewClass.add ( TimeManageActivity.class );
        viewClass.add ( MoreActivity.class );
    }

    /******************************************* EventBus 事件 ************************************************/

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(NotiMessage message) {
        // For children on a platform other than 2, two stored dialogs keyed by these names are
        // shown through ParentActivityUiUtil before the red dots are redrawn.
        if (ParentUserManager.getInstance ( ).getChildPlatForm ( ) != 2) {
            ParentActivityUiUtil.showStoredDialog ( this, "IOS_CHILD_SETTING" );
            ParentActivityUiUtil.showStoredDialog ( this, "IOS_CHILD_VIDEO_SETTING" );
        }
        showAlart ( );
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnEventMainThread(Notify notify) {
        // Any change to a Notify count only needs the red dots redrawn.
        showAlart ( );
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventWallet wallet) {
        // A wallet event may change HAS_UNREAD_BILL, which showAlart reads for the wallet dot.
        showAlart ( );
    }

    /**
     * 离线上线监听回调
     *
     * @param baseNotification
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnEventMainThread(BaseNotification baseNotification) {
        // Online and offline changes ask for fresh info, still limited to one fetch per 10 seconds
        // by loadDataStart.
        loadDataStart ( );
    }

    // 收到版本信息
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void receiveUser(VersionInfo versionInfo){

        // Removing the sticky event first means a later subscriber is not handed the same version
        // info again.
        EventBus.getDefault ().removeStickyEvent ( versionInfo );
        DownloadUtils.receiveUser ( mContext, versionInfo );
    }

    // 收到约定的错误
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void receiveUser(RetrofitThrowable event) {

        // Removed the same way so each error is handled once; it is wrapped with -1 before
        // ParentErrorPatch gets its data.
        EventBus.getDefault().removeStickyEvent(event);
        EventErrorCode errorCode = new EventErrorCode ( -1, event );
        ParentErrorPatch.patchError ( this, errorCode.getData () );
    }

}
