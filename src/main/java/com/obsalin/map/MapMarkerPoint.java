/*
 * Fills the screen with a 2D AMap view, drops a marker on the given coordinates and centers the
 * camera there at zoom 15. The activity forwards each lifecycle call to the MapView, which needs
 * them to create, pause, resume, save and free the map.
 */
package com.obsalin.map;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.obsalin.R;

/**
 * Shows the map with a marker on the point the page passes in "lat" and "lng". Back closes it.
 */
public class MapMarkerPoint extends Activity {

    public MapView mapView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = new MapView(this);
        setContentView(mapView);
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        Bundle bundle = getIntent().getExtras();
        // A missing lat or lng reads as 0.0, which puts the marker at 0,0.
        LatLng point = new LatLng(bundle.getDouble("lat"), bundle.getDouble("lng"));
        AMap mapLayer = mapView.getMap();
        mapLayer.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_marker_pressed)));
        mapLayer.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15)); //移到标记点
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map state goes into the same bundle that a recreated activity later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }
}
