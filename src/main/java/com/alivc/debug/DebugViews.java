/*
 * Keeps at most one instance of each debug overlay in a static field. The first show call creates
 * the view and adds it to the window manager, and later show calls do nothing until the matching
 * remove or close call clears the field. The small and big windows get their own fixed size at the
 * top-left. The log, data list and chart panels span the full width at the very top. All of them
 * share one layout builder, so every window is an overlay that never takes key focus.
 */
package com.alivc.debug;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows and removes the debug windows through the WindowManager. The view on show is kept in its
 * field until it is removed, so the app can feed it (bigWindow.updateStats, logView.appendLog,
 * chartView.addSample). Overlay windows need the SYSTEM_ALERT_WINDOW permission.
 */
public class DebugViews {

    public static SmallDebugWindow smallWindow;
    public static BigDebugWindow bigWindow;
    public static StatusLogView logView;
    public static StatusLogView dataListView;
    public static ChartLogView chartView;

    public static void showSmallWindow(Context context) {
        // The null check makes show idempotent. A window is created and added only while its field
        // is empty.
        if (smallWindow == null) {
            smallWindow = new SmallDebugWindow(context);
            WindowManager.LayoutParams params = params(SmallDebugWindow.viewWidth, SmallDebugWindow.viewHeight);
            // The window receives the same params object that addView is given.
            smallWindow.setParams(params);
            windowManager(context).addView(smallWindow, params);
        }
    }

    public static void removeSmallWindow(Context context) {
        // remove skips a null view, so closing a window that is not shown does nothing. Clearing
        // the field afterwards lets the next show build a fresh view.
        remove(context, smallWindow);
        smallWindow = null;
    }

    public static void showBigWindow(Context context) {
        if (bigWindow == null) {
            bigWindow = new BigDebugWindow(context);
            WindowManager.LayoutParams params = params(BigDebugWindow.viewWidth, BigDebugWindow.viewHeight);
            bigWindow.setParams(params);
            windowManager(context).addView(bigWindow, params);
        }
    }

    public static void removeBigWindow(Context context) {
        remove(context, bigWindow);
        bigWindow = null;
    }

    public static void showLogWindow(Context context) {
        if (logView == null) {
            logView = new StatusLogView(context);
            windowManager(context).addView(logView, panelParams());
        }
    }

    public static void showDataListWindow(Context context) {
        if (dataListView == null) {
            dataListView = new StatusLogView(context);
            windowManager(context).addView(dataListView, panelParams());
        }
    }

    public static void showDiagramWindow(Context context) {
        if (chartView == null) {
            chartView = new ChartLogView(context);
            windowManager(context).addView(chartView, panelParams());
        }
    }

    /** Closes the log or data list panel, whichever is shown. */
    public static void closeStatusLogView(Context context) {
        // Both panels are removed in turn, and each removal is skipped when its field is already
        // null.
        remove(context, logView);
        logView = null;
        remove(context, dataListView);
        dataListView = null;
    }

    public static void closeChartLogView(Context context) {
        remove(context, chartView);
        chartView = null;
    }

    public static void restoreDebugWindow(Context context) {
        // Only the big window is reopened. If it is still shown, nothing happens.
        showBigWindow(context);
    }

    private static void remove(Context context, View view) {
        if (view != null) {
            windowManager(context).removeView(view);
        }
    }

    private static WindowManager windowManager(Context context) {
        // Every lookup goes through the application context, so the same window manager serves all
        // callers whatever Context they pass.
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private static WindowManager.LayoutParams params(int width, int height) {
        // Android O and later need TYPE_APPLICATION_OVERLAY for app overlays, and older versions
        // use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to the windows behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With TOP|START gravity, x and y are offsets from the top-left corner, so a window starts
        // at the left edge, 200 px down.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = 200;
        return params;
    }

    private static WindowManager.LayoutParams panelParams() {
        WindowManager.LayoutParams params = params(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Panels stretch to full width, wrap their height and sit at the very top rather than 200
        // px down.
        params.y = 0;
        return params;
    }
}
