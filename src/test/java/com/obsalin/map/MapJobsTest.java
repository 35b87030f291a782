/*
 * Tests the map adapters with AMap SDK classes replaced by Robolectric shadows that keep
 * listeners, options and queries in static fields and never contact servers or GPS; each test then
 * calls the kept listeners with results it builds. setUp resets Loc.started and starts the main
 * activity. The shadows' static fields outlive a test, so a test resets what it reads, as
 * routeDistance does with Dist.query, or sets it before reading.
 */
package com.obsalin.map;

import static com.obsalin.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.view.*;
import android.widget.*;

import com.amap.api.location.*;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.*;
import com.amap.api.services.help.*;
import com.amap.api.services.route.*;
import com.amap.api.services.route.DistanceSearch.*;
import com.obsalin.R;
import com.obsalin.core.ObsaLinActivity;

import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** AMap's servers and GPS can't be reached: the SDK's requests stop here, the test answers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapJobsTest.Loc.class, MapJobsTest.Geo.class, MapJobsTest.Tips.class, MapJobsTest.Dist.class})
public class MapJobsTest {

    // Keeps the last listener and option; started follows startLocation and stopLocation, and the
    // empty constructor skips the client's own setup.
    @Implements(AMapLocationClient.class)
    public static class Loc {
        static AMapLocationListener listener;
        static AMapLocationClientOption option;
        static boolean started;
        protected void __constructor__(Context c) {}
        @Implementation protected void setLocationListener(AMapLocationListener l) { listener = l; }
        @Implementation protected void setLocationOption(AMapLocationClientOption o) { option = o; }
        @Implementation protected void startLocation() { started = true; }
        @Implementation protected void stopLocation() { started = false; }
        @Implementation protected boolean isStarted() { return started; }
    }

    @Implements(GeocodeSearch.class)
    public static class Geo {
        /**
         * Reverse-geocode requests are dropped; mapSelectPoint calls onRegeocodeSearched itself.
         */
        @Implementation protected void getFromLocationAsyn(RegeocodeQuery q) {}
    }

    @Implements(Inputtips.class)
    public static class Tips {
        static String keyword;
        /**
         * The real Inputtips instance, so the shadow can read the keyword from its query.
         */
        @RealObject Inputtips real;
        @Implementation protected void requestInputtipsAsyn() { keyword = real.getQuery().getKeyword(); }
    }

    @Implements(DistanceSearch.class)
    public static class Dist {
        static OnDistanceSearchListener listener;
        static DistanceQuery query;
        @Implementation protected void setDistanceSearchListener(OnDistanceSearchListener l) { listener = l; }
        /**
         * The query is only stored; routeDistance answers through the stored listener.
         */
        @Implementation protected void calculateRouteDistanceAsyn(DistanceQuery q) { query = q; }
    }

    ObsaLinActivity main;

    @Before
    public void setUp() {
        // Static state; an earlier test can leave it true.
        Loc.started = false;
        main = start();
    }

    void grant() {
        // Granted up front so the adapters need no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void locationListener() {
        grant();
        call("{'adapter':'LocationListener','time':3000,'mode':'gps','once':1}");
        // time is the interval in milliseconds, mode gps selects Device_Sensors, and once 1
        // requests a single fix.
        assertEquals(3000, Loc.option.getInterval());
        assertEquals(AMapLocationClientOption.AMapLocationMode.Device_Sensors, Loc.option.getLocationMode());
        assertTrue(Loc.started && Loc.option.isOnceLocation());
        var fix = new AMapLocation("gps");
        fix.setLatitude(39.9087);
        fix.setAddress("东长安街");
        // Delivers a fix through the listener the adapter registered.
        Loc.listener.onLocationChanged(fix);
        String got = await("onLocationReceive");
        assertTrue(got.contains("39.9087") && got.contains("东长安街"));
        // After a once-only fix the client is stopped.
        assertFalse(Loc.started);

        call("{'adapter':'LocationListener'}");
        // Without once the client runs continuously.
        assertTrue(Loc.started && !Loc.option.isOnceLocation());
        fix.setErrorCode(12);
        Loc.listener.onLocationChanged(fix);
        // A fix with error code 12 is reported as onLocationReceiveFail carrying that code, and
        // the client stops.
        assertTrue(await("onLocationReceiveFail").contains(":12"));
        assertFalse(Loc.started);

        call("{'adapter':'LocationListener'}");
        // stop 1 ends a client started by the previous call.
        call("{'adapter':'LocationListener','stop':1}");
        assertFalse(Loc.started);
    }

    @Test
    public void mapSelectPoint() {
        ShadowActivity shadow = shadowOf(main);
        call("{'adapter':'MapSelectPoint'}");
        // Without location permission a prompt with request code 5 is started first.
        assertEquals(5, shadow.getNextStartedActivityForResult().requestCode);
        grant();
        // The arrays are empty and the screen still opens, so the outcome follows the permissions
        // actually granted, not the arrays' contents.
        main.onRequestPermissionsResult(5, new String[0], new int[0]);
        idle();
        var started = shadow.getNextStartedActivityForResult();
        var screen = Robolectric.buildActivity(MapSelectPoint.class, started.intent).setup().get();

        screen.onMapClick(new LatLng(39.9087, 116.3975));
        View confirm = screen.findViewById(R.id.map_select_comfirm_btn);
        confirm.performClick();
        // A map tap alone is not enough; confirm only shows a toast until an address has come
        // back.
        assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());
        var address = new RegeocodeAddress();
        address.setFormatAddress("天安门");
        address.setStreetNumber(new StreetNumber());
        // The reverse-geocode answer the shadow never sends is delivered by hand.
        screen.onRegeocodeSearched(new RegeocodeResult(null, address), AMapException.CODE_AMAP_SUCCESS);
        confirm.performClick();
        assertTrue(screen.isFinishing());
        // Confirm finishes with result code 40, and once the result is handed back the page gets
        // onMapSelectPoint with the address and latitude.
        assertEquals(40, shadowOf(screen).getResultCode());
        shadow.receiveResult(started.intent, 40, shadowOf(screen).getResultIntent());
        String got = await("onMapSelectPoint");
        assertTrue(got.contains("天安门") && got.contains("39.9087"));

        ((TextView) screen.findViewById(R.id.map_select_keyword)).setText("天安");
        // Editing the keyword field sends an Inputtips request for that text.
        assertEquals("天安", Tips.keyword);
        Tip tip = new Tip();
        tip.setName("广场");
        tip.setPostion(new LatLonPoint(39.9031, 116.3976));
        screen.onGetInputtips(Arrays.asList(tip), AMapException.CODE_AMAP_SUCCESS);
        ViewGroup list = screen.findViewById(R.id.map_select_list);
        // One tip makes the suggestion list visible.
        assertEquals(View.VISIBLE, list.getVisibility());
        list.getChildAt(0).performClick();
        assertEquals(View.GONE, list.getVisibility());
        // Picking the tip hides the list and moves selectedMarker to the tip's position.
        assertEquals(39.9031, screen.selectedMarker.getPosition().latitude, 1e-6);
    }

    @Test
    public void mapMarkerPoint() {
        grant();
        call("{'adapter':'MapMarkerPoint','lat':31.2397,'lng':121.4998}");
        var started = shadowOf(main).getNextStartedActivityForResult();
        // MapMarkerPoint opens with request code 41, and its camera is centred on the given point.
        assertEquals(41, started.requestCode);
        var screen = Robolectric.buildActivity(MapMarkerPoint.class, started.intent).setup().get();
        assertEquals(121.4998, screen.mapView.getMap().getCameraPosition().target.longitude, 1e-4);
    }

    @Test
    public void computeDistance() {
        // 北京-上海 1068 km
        call("{'adapter':'ComputeDistance','p1lat':39.9,'p1lng':116.4,'p2lat':31.23,'p2lng':121.47}");
        // The fragment matches any distance whose digits begin with 106.
        await("\"distance\":106");
        // A call without the second point answers with onComputeDistanceFail.
        call("{'adapter':'ComputeDistance','p1lat':39.9}");
        await("onComputeDistanceFail");
    }

    @Test
    public void routeDistance() {
        // Static, and an earlier test may have set it.
        Dist.query = null;
        String a = "{'lat':39.9,'lng':116.4}";
        call("{'adapter':'RouteDistance','points':[" + a + "]}");
        // A single point sends no route search.
        assertNull(Dist.query);
        call("{'adapter':'RouteDistance','points':[" + a + ",{'lat':39.9087,'lng':116.3975}]}");
        // With two points, the first is the single origin and the last is the destination.
        assertEquals(1, Dist.query.getOrigins().size());
        assertEquals(116.3975, Dist.query.getDestination().getLongitude(), 1e-6);
        var item = new DistanceItem();
        item.setDistance(1234);
        item.setDuration(300);
        var result = new DistanceResult();
        result.setDistanceResults(Arrays.asList(item));
        // The result is delivered by hand, and its distance and duration are passed to the page
        // unchanged.
        Dist.listener.onDistanceSearched(result, AMapException.CODE_AMAP_SUCCESS);
        String got = await("onRouteDistance");
        assertTrue(got.contains("\"distance\":1234") && got.contains("\"duration\":300"));
    }

    @Test
    public void polygonContains() {
        // A unit square with corners given as lng,lat pairs separated by '|'; 116.5,39.5 lies
        // inside it and 116.5,38.5 lies below it.
        String square = "{'adapter':'PolygonContains','item':'116,39|117,39|117,40|116,40','lng':116.5,'lat':";
        call(square + "39.5}");
        await("\"contains\":true");
        call(square + "38.5}");
        await("\"contains\":false");
    }
}
