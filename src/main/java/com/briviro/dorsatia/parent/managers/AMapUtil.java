package com.briviro.dorsatia.parent.managers;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图 搜索结果坐标与地图坐标的转换
 */
public class AMapUtil {

    /**
     * 把搜索SDK的LatLonPoint转成地图SDK的LatLng
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
