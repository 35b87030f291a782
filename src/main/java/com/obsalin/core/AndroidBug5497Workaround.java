/*
 * Watches every global layout of the activity's first content child. It sets that child's height
 * to the distance from its top on screen down to the bottom of the visible window frame, which
 * rises when the soft keyboard opens. The instance lives only through the listener it registers.
 * assistActivity must be called after setContentView, so that child 0 exists.
 */
package com.obsalin.core;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出时，把页面的高度限制在键盘上方的可见区域内，使输入框不被键盘遮住
 */
public class AndroidBug5497Workaround {

    private final View child;
    private int usableHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect visible = new Rect();
        child.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        int height = visible.bottom - location[1];
        // Resizing only when the height changes stops a layout loop: requestLayout triggers
        // another global layout, which then finds the same height. For example, frame bottom 1200
        // and child top 80 give a height of 1120.
        if (height > 0 && height != usableHeight) {
            usableHeight = height;
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.height = height;
            child.requestLayout();
        }
    }
}
