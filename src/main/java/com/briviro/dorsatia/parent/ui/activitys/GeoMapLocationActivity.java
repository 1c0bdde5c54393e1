/*
 * Shows a child device's location on an AMap 2D map as a marker with an address and a time. On
 * start or a refresh tap, it asks the server for the location, spins the refresh icon and
 * schedules a 10-second timeout (handler message 0). If the reply carries a command uuid, it waits
 * for a matching EventCommandCompletedBean and then asks again. A reply without a uuid is cached
 * and, after 2 seconds (message 1), reverse-geocoded so onRegeocodeSearched can move the camera
 * and draw the marker. On timeout, or on startup, showOldData geocodes the cached location
 * instead.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.AMapUtil;
import com.briviro.dorsatia.parent.managers.ChildLocationManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.ChildLocation;
import com.briviro.dorsatia.parent.models.msg.EventCommandCompletedBean;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Date;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 定位界面
 **/
@SuppressLint("HandlerLeak")
public class GeoMapLocationActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener {

    /**
     * Taken from mMapView in init only if it is still null.
     */
    private AMap aMap;
    private Context context = this;
    private MapView mMapView = null;// 地图控件引用
    private GeocodeSearch geocoderSearch;
    private LatLonPoint latLonPoint;
    /**
     * Set by getAddress and used by addMarker as the marker position, so the marker sits at the
     * last geocoded coordinates.
     */
    LatLng latLng = null;
    private ImageView iv_reback;
    private ImageView shuaxin;
    private double lastLat, lastLon;
    /**
     * Chooses the marker time in addMarker: true uses the stored report time, false uses the
     * current time.
     */
    private boolean showLast = true;
    /**
     * While true, showOldData shows no toast when there is no cached location; only the timeout
     * path sets it to false.
     */
    private boolean isFrist = true;
    /**
     * Uuid of the pending command from the last server reply; onMianEvent acts only on an event
     * with this uuid.
     */
    private String commandUuid;
    /**
     * Coordinates from the last server reply, read later by message 1 when it geocodes them.
     */
    private double lat, lon;

    /**
     * Message 0 is the timeout: it stops the spinner and falls back to cached data, with a toast
     * if there is none. Message 1 geocodes the latest server coordinates.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://更新超时
                    shuaxin.clearAnimation();
                    isFrist = false;
                    showOldData();
                    break;
                case 1://2秒之后开始取数据
                    shuaxin.clearAnimation();
                    getAddress(lat, lon);
                    break;
            }
        }
    };

    @Override
    public int setContentView() {
        return R.layout.activity_location;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {

        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.onCreate(savedInstanceState);//此方法必须重写
        // Must run before showOldData, which uses shuaxin and geocoderSearch, and before
        // setOnClickLisenter, which uses the views found here.
        init();
        //是否是第一次进入
        isFrist = true;
        // Shows the cached location at once, before the server reply arrives; isFrist keeps an
        // empty cache silent.
        showOldData();

        setOnClickLisenter();
    }

    private void setOnClickLisenter() {
        iv_reback.setOnClickListener(this);
        shuaxin.setOnClickListener(this);
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        iv_reback = (ImageView) findViewById(R.id.im_activity_location_back);
        shuaxin = (ImageView) findViewById(R.id.location_refresh);
        shuaxin.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void refresh() {
        requestLocation();
        handler.sendEmptyMessageDelayed(0, 10 * 1000);
        // 3600 degrees over 10000 ms is one full turn per second, so the spin ends together with
        // the 10-second timeout scheduled above.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360 * 10, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10 * 1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        shuaxin.startAnimation(rotateAnimation);
    }

    /**
     * 请求位置
     */
    private void requestLocation() {
        String currentKidDeviceId = ParentUserManager.getInstance().getChildDeviceId();
        ParentNetUtil.getApi().getLocation(currentKidDeviceId).enqueue(new RetrofitCallbck<ChildLocation>() {

            @Override
            protected void onSuccess(Response<ChildLocation> response, Retrofit retrofit) {

                ChildLocation childLocation = response.body();
                lat = childLocation.getLat();
                lon = childLocation.getLng();

                // Both coordinates at zero mean location permission is off on the child device.
                // The timeout is cancelled and nothing is cached or drawn.
                if (lon == 0 && lat == 0) {
                    //经纬度都为0.说明该子设备位置权限未打开
                    handler.removeMessages(0);
                    ToastUtil.show(context, "孩子设备未允许定位权限");
                    return;
                }

                // Stores the report time before caching so that addMarker can show it when
                // showLast is true.
                SharedPreferencesUtils.putValue("CHILD_LAST_LOCATION_DATE", childLocation.getReportedTime());
                ChildLocationManager childLocationManager = new ChildLocationManager(mContext);
                childLocationManager.setChildLocation(childLocation);
                childLocationManager.save();


                // An empty uuid means the reply is final: the timeout is cancelled and the point
                // is geocoded after 2 seconds with the current time. Otherwise the timeout keeps
                // running while the command completes.
                if (TextUtils.isEmpty(response.body().getCommandUuid())) {
                    handler.removeMessages(0);
                    showLast = false;
                    handler.sendEmptyMessageDelayed(1, 2 * 1000);
                } else {
                    showLast = true;
                    commandUuid = response.body().getCommandUuid();
                }

            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                handler.removeMessages(0);
                // Replaces the pending timeout with a 3-second one, so the cached fallback shows
                // sooner after a failed request.
                handler.sendEmptyMessageDelayed(0, 3 * 1000);
            }
        });
    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(double lat, double lon) {

        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        latLonPoint = new LatLonPoint(lat, lon);
        latLng = new LatLng(lat, lon);
        // The 10 is the search radius in meters, and GeocodeSearch.AMAP marks the point as being
        // in AMap's coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10, GeocodeSearch.AMAP);
        // Asynchronous; the result arrives in onRegeocodeSearched, which draws the marker.
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart, so each time the screen becomes visible a new request starts.
        refresh();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Drops pending timeout and geocode messages first, so they cannot run against a destroyed
        // map.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mMapView.onDestroy();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_activity_location_back) {
            finish();
        } else if (v.getId() == R.id.location_refresh) {
            refresh();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 主线程通知
     *
     * @param commandCompleted 命令结果
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMianEvent(EventCommandCompletedBean commandCompleted) {

        ChildLocationManager childLocationManager = new ChildLocationManager(mContext);
        // A null event is ignored.
        if (commandCompleted == null) return;
        String uuid = commandCompleted.getCommandUuid();
        // Only the completion of the pending command matters. The timeout is cancelled and the
        // location is fetched again; that reply either has no uuid and is drawn, or starts a new
        // wait.
        if (uuid.equals(commandUuid)) {
            if (handler.hasMessages(0))
                handler.removeMessages(0);

            requestLocation();
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // 1000 is success. The first address wins, and the camera moves to that address's own
        // point at zoom 15; the other codes map to toast messages.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                String addressName = "" + address.getFormatAddress();
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
                addMarker(addressName);
            } else {
                ToastUtil.show(GeoMapLocationActivity.this, getString(R.string.no_result));
            }
        } else if (rCode == 1001) {
            ToastUtil.show(GeoMapLocationActivity.this, "该应用未签名");
        } else if (rCode == 1002) {
            ToastUtil.show(GeoMapLocationActivity.this, "签名Key错误");
        } else if (rCode == 1008) {
            ToastUtil.show(GeoMapLocationActivity.this, "MD5安全码未通过验证");
        } else if (rCode == 1802 || rCode == 1804
                || rCode == 1806) {
            ToastUtil.show(GeoMapLocationActivity.this, "网络请求超时,请检查网络后再试");
        } else {
            ToastUtil.show(GeoMapLocationActivity.this, getString(R.string.error_other)
                    + rCode);
        }

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // On success the address gets "附近" ("nearby") appended, and the camera centers on
        // latLonPoint from the last getAddress call at zoom 15.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                String addressName = result.getRegeocodeAddress().getFormatAddress()
                        + "附近";
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(latLonPoint), 15));
                addMarker(addressName);
            } else {
                ToastUtil.show(GeoMapLocationActivity.this, getString(R.string.no_result));
            }
        } else if (rCode == 1001) {
            ToastUtil.show(GeoMapLocationActivity.this, "该应用未签名");
        } else if (rCode == 1002) {
            ToastUtil.show(GeoMapLocationActivity.this, "签名Key错误");
        } else if (rCode == 1008) {
            ToastUtil.show(GeoMapLocationActivity.this, "MD5安全码未通过验证");
        } else if (rCode == 1802 || rCode == 1804
                || rCode == 1806) {
            ToastUtil.show(GeoMapLocationActivity.this, "网络请求超时,请检查网络后再试");
        } else {
            ToastUtil.show(GeoMapLocationActivity.this, getString(R.string.error_other)
                    + rCode);
        }

    }

    /**
     * 修改自定义 infowindow 显示的文字内容
     */
    private void addMarker(String addressName) {

        // Clears the map first, so only one marker is shown.
        aMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.snippet(addressName);

        String dateString;
        // For example, after showOldData (showLast true) with a stored time, the stored report
        // time is shown. After a final server reply (showLast false), the current time is shown. A
        // stored value of 0 also falls back to the current time.
        if (showLast && SharedPreferencesUtils.getValue("CHILD_LAST_LOCATION_DATE", 0L, Long.class) != 0) {
            Date date = new Date(SharedPreferencesUtils.getValue("CHILD_LAST_LOCATION_DATE", 0L, Long.class));
            dateString = "    " + getMarkerDateTitle(date);
        } else {
            dateString = "   " + getMarkerDateTitle(new Date());
        }
        if (dateString != null) {
            markerOptions.title(dateString);
        }
        try {
            // A failure while adding or showing the marker is passed to ExceptionUtil instead of
            // ending the activity.
            Marker marker = aMap.addMarker(markerOptions);
            marker.showInfoWindow();
        } catch (Exception e) {
            ExceptionUtil.send(e);
        }
    }


    private String getMarkerDateTitle(Date date) {
        // Formatting is left to TimeUtil, which receives epoch milliseconds.
        return TimeUtil.showTime(date.getTime());
    }

    /**
     * 显示旧数据
     */
    private void showOldData() {
        shuaxin.clearAnimation();
        ChildLocationManager childLocationManager = new ChildLocationManager(mContext);
        ChildLocation location = childLocationManager.getChildLocation();

        // Cached coordinates go through the same geocode-and-marker path as live ones, with
        // showLast true so the cached report time is shown.
        if (location != null) {
            lastLat = location.getLat();
            lastLon = location.getLng();
            showLast = true;
            getAddress(lastLat, lastLon);
        } else {
            if (!isFrist)
                ToastUtil.show(mContext, "很抱歉，收不到孩子当前的位置信息");
        }
    }
}
