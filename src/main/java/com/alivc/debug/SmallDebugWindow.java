/*
 * Compact draggable overlay that DebugViews shows through WindowManager. A drag moves it by
 * rewriting the window's LayoutParams, so setParams must be called before the user can move it. A
 * touch that moves less than 5 px in both axes counts as a tap, and swaps this window for the big
 * one.
 */
package com.alivc.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alivc.videochat.R;

import java.lang.reflect.Field;

public class SmallDebugWindow extends LinearLayout {

    /**
     * Static, so each construction overwrites these with the size declared in the inflated layout.
     */
    public static int viewWidth;
    public static int viewHeight;
    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Shared by all instances. 0 means not yet resolved, so the lookup is retried until it
     * succeeds.
     */
    private static int cachedStatusBarHeight;


    public SmallDebugWindow(Context context) {
        super(context);
        // Uses the context passed in, not the application context, to get the window manager.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.debug_view_small, this);
        View view = findViewById(R.id.small_window_layout);
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
    }

    private void updatePosition() {
        layoutParams.x = (int) (lastRawX - downX);
        layoutParams.y = (int) (lastRawY - downY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void onTap() {
        DebugViews.removeSmallWindow(getContext());
        DebugViews.showBigWindow(getContext());
    }

    /**
     * Reads the platform's internal status_bar_height dimen id by reflection and converts it to
     * pixels. On any failure the stack trace is printed and 0 is returned.
     */
    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resourceId = (Integer) field.get(o);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cachedStatusBarHeight;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // lastRaw only changes on ACTION_MOVE, so this compares the down point with the
                // last move point. Example: down at (100, 200), last move (103, 198) counts as a
                // tap, while a move to (105, 200) does not.
                if (Math.abs(downRawX - lastRawX) < 5 && Math.abs(downRawY - lastRawY) < 5) {
                    onTap();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                updatePosition();
                break;
            default:
                break;
        }
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }
}
