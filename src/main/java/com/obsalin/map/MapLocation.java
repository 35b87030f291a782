/*
 * Wraps an AMap location client for the JS bridge. The constructor builds a high-accuracy client
 * with this object as its listener and takes the interval from the adapter's "time" value.
 * startLocation applies the once flag and restarts the client. Each fix arrives in
 * onLocationChanged and is sent through RssAppCallBack as a Bundle whose "adapter" key names its
 * kind. An error stops updates, and when once is true the first good fix also stops them.
 */
package com.obsalin.map;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obsalin.core.JsAdapterHelper;

public class MapLocation implements AMapLocationListener {

    private JsAdapterHelper jsadapter;
    private Context context;
    public AMapLocationClient mapLocationClient;
    public long time = 2000;
    /**
     * Read by startLocation and again on each fix, so set it before calling startLocation.
     */
    public boolean once = false;
    public AMapLocationClientOption mapLocationClientOption = null;

    /**
     * Builds no client, so only the adapter constructor gives an instance that can start or stop
     * locating.
     */
    public MapLocation(){}

    public MapLocation(JsAdapterHelper adapter){
        jsadapter = adapter;
        context = adapter.activity;
        // Uses the application context, so the client does not hold on to the activity.
        mapLocationClient = new AMapLocationClient(context.getApplicationContext());
        //声明mLocationOption对象
        mapLocationClientOption = new AMapLocationClientOption();
        //设置定位监听
        mapLocationClient.setLocationListener(this);
        mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        // Example: a dictionary without "time" gives a 2000 ms interval, and "time" set to 5000
        // gives 5000 ms.
        mapLocationClientOption.setInterval(adapter.jsondict.getInt("time",2000)); //设置定位间隔,单位毫秒,默认为2000ms
    }

    public void startLocation(){
        mapLocationClientOption.setOnceLocation(once); //设置是否只定位一次
        mapLocationClient.setLocationOption(mapLocationClientOption); //给定位客户端对象设置定位参数
        // Stopping first means a repeated call restarts the client with the options just set.
        mapLocationClient.stopLocation();
        mapLocationClient.startLocation(); //启动定位
    }

    public void stopLocation(){
        if(mapLocationClient.isStarted()) {
            mapLocationClient.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if(aMapLocation==null){
            return;
        }
        Bundle bundle = new Bundle();
        // A nonzero error code marks a failed fix. The page gets the SDK's location type, code and
        // message, and updates stop even in continuous mode.
        if(aMapLocation.getErrorCode()!=0){
            bundle.putString("adapter","onLocationReceiveFail");
            bundle.putInt("loctype",aMapLocation.getLocationType());
            bundle.putInt("error",aMapLocation.getErrorCode());
            bundle.putString("info",aMapLocation.getErrorInfo());
            jsadapter.RssAppCallBack(bundle);
            stopLocation();
            return;
        }

        // Stopping before the bundle is sent means one-shot mode delivers just this fix.
        if (once){
            stopLocation();
        }

        bundle.putString("adapter","onLocationReceive");
        bundle.putDouble("lat",aMapLocation.getLatitude()); //double 纬度
        bundle.putDouble("lng",aMapLocation.getLongitude()); //double 经度
        bundle.putFloat("accuracy",aMapLocation.getAccuracy()); //精度信息
        bundle.putString("address",aMapLocation.getAddress()); //地址
        bundle.putString("province",aMapLocation.getProvince()); //省信息
        bundle.putString("city",aMapLocation.getCity()); //城市信息
        bundle.putString("citycode",aMapLocation.getCityCode()); //城市编码
        bundle.putString("district",aMapLocation.getDistrict()); //区县
        bundle.putString("buildingid",aMapLocation.getBuildingId()); //建筑id
        bundle.putString("floor",aMapLocation.getFloor()); //楼层
        bundle.putFloat("speed",aMapLocation.getSpeed()); //速度
        bundle.putString("poiname",aMapLocation.getPoiName()); //POI名称
        bundle.putString("aoiname",aMapLocation.getAoiName()); //AOI名称
        jsadapter.RssAppCallBack(bundle);
    }
}
