/*
 * Robolectric tests for the debug overlay: the floating small and big windows and the log and
 * chart panels shown through DebugViews, plus PerfMonitor's readings and the PusherEnums
 * conversions. DebugViews keeps each window in a static field, so setUp nulls them all before
 * every test, keeping one test's windows out of the next. Windows are found through the shadowed
 * WindowManager and touched with screen coordinates shifted into view-local ones.
 */
package com.alivc.debug;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.livecloud.util.PusherEnums;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.videochat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DebugOverlayTest {
    private Activity activity;

    @Before
    public void setUp() {
        DebugViews.smallWindow = null;
        DebugViews.bigWindow = null;
        DebugViews.logView = null;
        DebugViews.dataListView = null;
        DebugViews.chartView = null;
        // setup() drives the activity through create, start and resume, so its window is attached
        // before any overlay is shown.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private List<View> shown() {
        // Idling first makes sure any posted window adds or removals have happened before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = new ArrayList<>(wm.getViews());
        // Dropping the activity's own decor view leaves only the overlays, so an empty list means
        // no overlay is shown.
        views.remove(activity.getWindow().getDecorView());
        return views;
    }

    private static void touch(View v, int action, float rawX, float rawY) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
        // obtain sets both the local and raw coordinates to rawX and rawY. offsetLocation then
        // shifts only the local ones by the window's position, so the view sees the same event a
        // real touch on a window at lp.x, lp.y would produce.
        MotionEvent e = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        e.offsetLocation(-lp.x, -lp.y);
        v.dispatchTouchEvent(e);
    }

    private static void tap(View v) {
        // Down and up at one point with no move in between, so the window gets a tap rather than a
        // drag.
        touch(v, MotionEvent.ACTION_DOWN, 10, 210);
        touch(v, MotionEvent.ACTION_UP, 10, 210);
    }

    @Test
    public void navigation() {
        // Showing the small window puts exactly one overlay on screen, the one held in
        // DebugViews.smallWindow.
        DebugViews.showSmallWindow(activity);
        assertEquals(Collections.singletonList(DebugViews.smallWindow), shown());
        // A tap swaps windows: the small window's field is cleared and only the big window is on
        // screen.
        tap(DebugViews.smallWindow);
        assertNull(DebugViews.smallWindow);
        assertEquals(Collections.singletonList(DebugViews.bigWindow), shown());
        // Back on the big window clears its field and brings the small window back as the only
        // overlay.
        DebugViews.bigWindow.findViewById(R.id.back).performClick();
        assertNull(DebugViews.bigWindow);
        assertEquals(Collections.singletonList(DebugViews.smallWindow), shown());
        // Reopens the big window so its panel buttons can be walked.
        tap(DebugViews.smallWindow);

        // Each panel replaces the big window on screen, and the panel's close button brings the
        // big window back.
        DebugViews.bigWindow.findViewById(R.id.log_check).performClick();
        assertEquals(Collections.singletonList(DebugViews.logView), shown());
        DebugViews.logView.findViewById(R.id.close).performClick();
        assertEquals(Collections.singletonList(DebugViews.bigWindow), shown());
        DebugViews.bigWindow.findViewById(R.id.data_list).performClick();
        assertEquals(Collections.singletonList(DebugViews.dataListView), shown());
        DebugViews.dataListView.findViewById(R.id.close).performClick();
        DebugViews.bigWindow.findViewById(R.id.diagram_list).performClick();
        assertEquals(Collections.singletonList(DebugViews.chartView), shown());
        DebugViews.chartView.findViewById(R.id.close).performClick();
        assertEquals(Collections.singletonList(DebugViews.bigWindow), shown());

        // Unlike back, close on the big window leaves no overlay at all, not even the small
        // window.
        DebugViews.bigWindow.findViewById(R.id.close).performClick();
        assertNull(DebugViews.bigWindow);
        assertTrue(shown().isEmpty());
    }

    @Test
    public void draggingMovesByTheFingersTravel() {
        DebugViews.showSmallWindow(activity);
        SmallDebugWindow small = DebugViews.smallWindow;
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) small.getLayoutParams();
        // The start position is read from the layout params, so the check holds wherever the
        // window is first placed.
        int x = lp.x, y = lp.y;
        // The finger moves from (x+10, y+10) to (x+50, y+70), a travel of 40 and 60. The window
        // must move by exactly that, whatever point it was grabbed at.
        touch(small, MotionEvent.ACTION_DOWN, x + 10, y + 10);
        touch(small, MotionEvent.ACTION_MOVE, x + 50, y + 70);
        touch(small, MotionEvent.ACTION_UP, x + 50, y + 70);
        assertEquals(x + 40, lp.x);
        assertEquals(y + 60, lp.y);
        // A drag must not count as a tap, so the same small window instance is still shown.
        assertSame(small, DebugViews.smallWindow);
    }

    @Test
    public void updateStatsShowsRisesInRedAndFallsInGreen() {
        DebugViews.showBigWindow(activity);
        BigDebugWindow big = DebugViews.bigWindow;
        // The first sample sets the baseline. CPU then drops from 10 to 7.5, shown as -2.50 in
        // green, and memory rises from 50 to 60, shown as +10.00 in red. Each value has two
        // decimals and a signed change.
        big.updateStats(10f, 50f);
        big.updateStats(7.5f, 60f);
        TextView cpu = big.findViewById(R.id.current_cpu), cpuChange = big.findViewById(R.id.cpu_change);
        TextView mem = big.findViewById(R.id.current_mem), memChange = big.findViewById(R.id.mem_change);
        assertEquals("7.50", cpu.getText().toString());
        assertEquals("-2.50", cpuChange.getText().toString());
        assertEquals(activity.getColor(R.color.light_green), cpuChange.getCurrentTextColor());
        assertEquals("60.00", mem.getText().toString());
        assertEquals("+10.00", memChange.getText().toString());
        assertEquals(activity.getColor(R.color.light_red), memChange.getCurrentTextColor());
    }

    @Test
    public void statusLogAppendsAndClearPutsBackTheHeader() {
        DebugViews.showLogWindow(activity);
        StatusLogView log = DebugViews.logView;
        // The view starts with a header and a blank line, and each appended entry adds its text
        // plus a blank line.
        log.appendLog("push started");
        TextView text = log.findViewById(R.id.text);
        assertEquals("Start Debug...\n\npush started\n\n", text.getText().toString());
        // Clear goes back to the header, not to empty text.
        log.findViewById(R.id.clear).performClick();
        assertEquals("Start Debug...\n\n", text.getText().toString());
    }

    @Test
    public void chartLogSamples() {
        DebugViews.showDiagramWindow(activity);
        ChartLogView chart = DebugViews.chartView;
        LineChartView pts = chart.findViewById(R.id.pts);
        int[] ids = {R.id.video_fps, R.id.audio_fps, R.id.video_bitrate, R.id.audio_bitrate};
        DebugStats stats = new DebugStats();
        stats.setFrameRate(25);
        stats.setBitrate(800);
        stats.setAudioBitrate(64);
        stats.setLastCpuTime(5);
        stats.setLastMemTime(6);
        // One sample with time label "00:01" puts one point on each chart. In ids order the
        // expected values are 25, 800, 800 and 64.
        chart.addSample(stats, "00:01");
        long[] expected = {25, 800, 800, 64};
        for (int i = 0; i < ids.length; i++) {
            List<DataPoint> data = ((LineChartView) chart.findViewById(ids[i])).mdata;
            assertEquals(1, data.size());
            assertEquals(expected[i], data.get(0).value);
        }
        // The pts chart's second line takes lastMemTime, so its first point is 6.
        assertEquals(6, pts.secondData.get(0).value);

        // A much larger lastCpuTime followed by 250 samples checks the scale the pts chart
        // reports, and that the charts keep only their latest 240 points.
        stats.setLastCpuTime(2000000);
        for (int i = 0; i < 250; i++) {
            chart.addSample(stats, "00:02");
        }
        assertEquals(100000000f, pts.getSize(), 0f);
        assertEquals(240, pts.mdata.size());
        assertEquals(240, pts.secondData.size());
        assertEquals(240, ((LineChartView) chart.findViewById(R.id.audio_bitrate)).mdata.size());

        // Stop pauses sampling and clear empties the charts, so the sample added while stopped is
        // dropped.
        chart.findViewById(R.id.stop).performClick();
        chart.findViewById(R.id.clear).performClick();
        chart.addSample(stats, "00:03");
        assertTrue(pts.mdata.isEmpty());
        assertTrue(((LineChartView) chart.findViewById(R.id.video_fps)).mdata.isEmpty());
        // A second press of stop resumes sampling, so the next sample lands again.
        chart.findViewById(R.id.stop).performClick();
        chart.addSample(stats, "00:04");
        assertEquals(1, pts.mdata.size());
    }

    /** Robolectric's ActivityManager has no memory figures: this one reports 51200 kB PSS for this process. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Only the current pid gets a figure, so asking about any other process reads 0.
            info.dalvikPss = pids[0] == Process.myPid() ? 51200 : 0;
            return new Debug.MemoryInfo[]{info};
        }
    }

    @Test
    @Config(shadows = MemoryShadow.class)
    public void perfMonitorMeasuresThisProcess() {
        // Gives Process.myPid() the host JVM's real pid, so PerfMonitor reads this process's
        // actual CPU figures.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        final long end = System.currentTimeMillis() + 1000;
        // A one-second busy loop on another thread keeps the process using CPU while getCpuUsage
        // samples it, so the result is above 0.
        new Thread() {
            public void run() {
                while (System.currentTimeMillis() < end) { }
            }
        }.start();
        float cpu = PerfMonitor.getCpuUsage();
        assertTrue(String.valueOf(cpu), cpu > 0 && cpu <= 100);
        // The shadow's 51200 kB reads as 50, so memory comes out in MB (51200 / 1024).
        assertEquals(50f, PerfMonitor.getMemoryUsage(RuntimeEnvironment.getApplication()), 0f);
        // The current time is formatted as two two-digit fields joined by a colon.
        assertTrue(PerfMonitor.getCurrentTime().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void cpuUsageWithoutAReadableProcessStatIsZero() {
        // Robolectric's pid is 0, and the host has no /proc/0/stat.
        assertEquals(0f, PerfMonitor.getCpuUsage(), 0f);
    }

    @Test
    public void pusherEnums() {
        // Indexes 0 and 4 give 240P and 720P, and 9 gives 540P.
        assertEquals(AlivcResolutionEnum.RESOLUTION_240P, PusherEnums.toResolution(0));
        assertEquals(AlivcResolutionEnum.RESOLUTION_720P, PusherEnums.toResolution(4));
        assertEquals(AlivcResolutionEnum.RESOLUTION_540P, PusherEnums.toResolution(9));
        AlivcPreviewOrientationEnum left = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT;
        assertEquals(left, PusherEnums.toPreviewOrientation(left.getOrientation()));
        // An orientation value that matches no enum falls back to portrait.
        assertEquals(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT, PusherEnums.toPreviewOrientation(12345));
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("n", null);
        assertEquals("1", PusherEnums.getOrDefault(map, "a", "d"));
        assertEquals("d", PusherEnums.getOrDefault(map, "b", "d"));
        // A key present with a null value gives null, not the default, so the lookup tests
        // presence rather than value. A null map gives the default.
        assertNull(PusherEnums.getOrDefault(map, "n", "d"));
        assertEquals("d", PusherEnums.getOrDefault(null, "a", "d"));
    }
}
