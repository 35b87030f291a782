/*
 * Shows a map screen where the user picks a point, either by tapping or by choosing a keyword
 * suggestion, and returns its coordinates and reverse-geocoded address to the caller. Both paths
 * go through onMapClick, which moves a single marker, stores lat and lng in resultData and starts
 * an asynchronous reverse geocode. onRegeocodeSearched then fills in the address extras.
 * Suggestions come from Inputtips and are limited to citycode, which the location fix and each
 * successful geocode keep updating. Confirm finishes with result code 40 only once an address
 * extra exists.
 */
package com.obsalin.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.obsalin.R;

import java.util.List;

public class MapSelectPoint extends Activity implements LocationSource,
        AMapLocationListener, LocationSource.OnLocationChangedListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener, Inputtips.InputtipsListener, AMap.OnMapScreenShotListener {

    public MapView mapView  = null;
    public AMap mapLayer;
    public UiSettings mapset;
    /**
     * These options are shared by the one selection marker, and its icon is set in onCreate before
     * any tap can add the marker.
     */
    public MarkerOptions selectedoptions = new MarkerOptions();
    /**
     * Created on the first map tap and only moved after that, so at most one selection marker
     * exists.
     */
    public Marker selectedMarker = null;

    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption;
    /**
     * Set by activate and cleared by deactivate. Good fixes are forwarded to it so the map can
     * draw the location dot.
     */
    OnLocationChangedListener mListener;

    LinearLayout mapSelectList;

    Activity activity;

    /**
     * Collects the extras returned to the caller. lat and lng are written on each tap and the
     * address fields by onRegeocodeSearched. The confirm button treats the "address" extra as
     * proof that a point was picked.
     */
    public Intent resultData = new Intent();

    public RegeocodeAddress regeocode;

    /**
     * Replaced by the adcode of each good location fix and by the city code of each successful
     * geocode. Keyword suggestions are limited to whatever value it holds when the text changes.
     */
    String citycode = "010";

    EditText inputkeyword;

    /**
     * True while text changes come from typing. A suggestion click sets it false so the text it
     * inserts does not start a new search, and touching the field sets it true again.
     */
    Boolean hasinput = true; //默认用户有输入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_select_point);


        activity = this;

        mapView = findViewById(R.id.mapSelectPointView);
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        mapSelectList = findViewById(R.id.map_select_list);

        mapLayer = mapView.getMap();
        // The zoom is set once at start. Later taps move the camera with changeLatLng, which keeps
        // the current zoom.
        mapLayer.moveCamera(CameraUpdateFactory.zoomTo(15));


        mapLayer.setOnMapClickListener(this);
        mapLayer.setOnMarkerClickListener(this);
        mapset = mapLayer.getUiSettings(); //实例化UiSettings类对象
        mapset.setZoomControlsEnabled(true); //显示放大缩小控件
        mapLayer.setLocationSource(this);// 设置定位监听
        // Enabling the location layer makes the map call activate, which starts the location
        // client.
        mapLayer.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        selectedoptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_marker_pressed));


        // 获取文本提示，获取给定关键字在指定城市的提示结果。
        final Inputtips inputtips = new Inputtips(this, new InputtipsQuery("", citycode));
        // A single Inputtips instance is reused. Each text change replaces its query before the
        // asynchronous request, and results arrive in onGetInputtips.
        inputtips.setInputtipsListener(this);

        inputkeyword = findViewById(R.id.map_select_keyword);
        inputkeyword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hasinput = true;
                return false;
            }
        });
        inputkeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "ab" (length 2) searches, while one character or empty text
                // hides the list. After a suggestion click hasinput is false, so the inserted text
                // hides the list instead of searching.
                if(hasinput && s.length()>1) {
                    InputtipsQuery query = new InputtipsQuery(s.toString(), citycode);
                    query.setCityLimit(true);
                    inputtips.setQuery(query);
                    inputtips.requestInputtipsAsyn();
                }else{
                    mapSelectList.setVisibility(LinearLayout.GONE);
                }
            }
        });

        ImageView backbtn = findViewById(R.id.map_select_back_btn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView confirmbtn = findViewById(R.id.map_select_comfirm_btn);
        confirmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An "address" extra appears only after a successful reverse geocode, so
                // coordinates from a tap alone cannot confirm.
                if(resultData.getStringExtra("address")!=null) {
                    setResult(40, resultData);
                    finish();
                }else{
                    Toast.makeText(activity, "请选择位置", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built only when none exists, so repeated activate calls reuse it.
        // deactivate destroys it and sets it to null, so the next activate builds a fresh one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();//开始定位
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 位置改变通知
     * @param location
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        // Failed fixes are logged and dropped, which leaves citycode and the location dot
        // unchanged.
        if (location.getErrorCode() > 0) {
            Log.e("AmapErr","定位失败," + location.getErrorCode() + ": " +location.getErrorInfo());
            return;
        }
        // This adcode becomes the city filter for later keyword suggestions, until a geocode
        // replaces it.
        citycode = location.getAdCode();
        if (mListener != null) {
            mListener.onLocationChanged(location);// 显示系统小蓝点
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Turns the location layer off, which stops the map showing its location icon.
        mapLayer.setMyLocationEnabled(false);//不显示定位图标
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        return false;
    }
    @Override
    public void onMapClick(LatLng latLng) {
        if (selectedMarker == null) {
            selectedMarker = mapLayer.addMarker(selectedoptions); //生成选中的点，防止重复创建
        }
        selectedMarker.setPosition(latLng);
        mapLayer.moveCamera(CameraUpdateFactory.changeLatLng(latLng)); //位置处理
        // Coordinates are stored at once, before the geocode answers, so they always match the
        // latest tap.
        resultData.putExtra("lat", latLng.latitude).putExtra("lng", latLng.longitude);
        query(latLng);
    }


    /**
     * Converts the map's LatLng into the search library's LatLonPoint for the reverse geocode.
     */
    public void query(LatLng latLng){
        query(new LatLonPoint(latLng.latitude,latLng.longitude));
    }


    public void query(LatLonPoint latLonPoint){
        Log.v("point",latLonPoint.getLatitude()+","+latLonPoint.getLongitude());
        // Each query builds its own GeocodeSearch with this activity as listener, so the result
        // comes back to onRegeocodeSearched.
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 逆地理编码结果回调，存储地址信息
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The address is kept in the regeocode field before the result code is checked, so the
        // field is updated even for a failed search.
        regeocode = result.getRegeocodeAddress();
        // Only CODE_AMAP_SUCCESS is treated as success. On any other code, the earlier address fields
        // stay in resultData.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // The geocoded city code replaces the location fix's adcode as the filter for later
            // suggestions.
            citycode = regeocode.getCityCode();
            StreetNumber street = regeocode.getStreetNumber();
            resultData.putExtra("address",regeocode.getFormatAddress());//详细地址
            resultData.putExtra("citycode", regeocode.getCityCode()); //城市码
            resultData.putExtra("province", regeocode.getProvince()); //省
            resultData.putExtra("district", regeocode.getDistrict()); //区
            resultData.putExtra("adcode", regeocode.getAdCode()); //区码
            resultData.putExtra("city", regeocode.getCity()); //市
            resultData.putExtra("township", regeocode.getTownship()); //乡镇
            resultData.putExtra("towncode", regeocode.getTowncode()); //乡镇码
            resultData.putExtra("streetnumber", street.getNumber()); //街道编号
            resultData.putExtra("street", street.getStreet()); //街道
            resultData.putExtra("distance", street.getDistance()); //距离
            resultData.putExtra("community", regeocode.getNeighborhood()); //社区
            resultData.putExtra("building", regeocode.getBuilding()); //建筑
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    /**
     * 输入提示结果的回调
     * @param tipList
     * @param rCode
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Old suggestions are cleared first so each result replaces the whole list. The list is
        // shown even when the result is empty.
        mapSelectList.removeAllViews();
        mapSelectList.setVisibility(LinearLayout.VISIBLE);
        Log.v("onGetInputtips",tipList.size()+"");
        // Each tip becomes a clickable TextView whose tag holds the Tip, which the click handler
        // reads back.
        for(int i = 0;i<tipList.size();i++){
            Tip data = tipList.get(i);
            TextView text = new TextView(this);
            text.setPadding(10,10,10,10);
            text.setText(data.getName());
            text.setTextColor(Color.WHITE);
            text.setTag(data);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasinput = false; //用户做了选中 停止请求
                    inputkeyword.setText(((TextView)v).getText());
                    inputkeyword.setSelection(inputkeyword.length());
                    mapSelectList.setVisibility(LinearLayout.GONE);
                    // The tip's point is passed to onMapClick, so choosing a suggestion works
                    // exactly like tapping that spot on the map.
                    LatLonPoint geo = ((Tip)v.getTag()).getPoint(); //获取地址信息
                    LatLng point = new LatLng(geo.getLatitude(),geo.getLongitude());
                    onMapClick(point);
                }
            });
            mapSelectList.addView(text);
        }
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        // Frees the bitmap's pixel memory as soon as the screenshot arrives.
        bitmap.recycle();
    }
}
