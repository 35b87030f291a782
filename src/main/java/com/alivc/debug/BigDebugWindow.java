/*
 * Expanded debug overlay that DebugViews places on screen through WindowManager. It shows the
 * current CPU and memory figures with their change since the previous update, and lets the user
 * drag it around. Clicks on its entries, close and back buttons call back into DebugViews to swap
 * it for another debug window. setParams must supply the window's LayoutParams before any drag,
 * because updatePosition writes into them.
 */
package com.alivc.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alivc.videochat.R;

public class BigDebugWindow extends LinearLayout implements View.OnClickListener {

    /**
     * Static, so every construction overwrites these with the size declared in the inflated
     * layout, read before measuring.
     */
    public static int viewWidth;
    public static int viewHeight;

    /**
     * Touch point inside the view at ACTION_DOWN. It is subtracted from raw screen coordinates so
     * the view stays under the same grab point while it moves.
     */
    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private TextView logCheckText;
    private TextView dataListText;
    private TextView diagramListText;

    private TextView cpuText, cpuChangeText;
    private TextView memText, memChangeText;

    /**
     * Previous values used to compute the shown deltas. They start at 0, so the first update shows
     * the full value as a positive change.
     */
    private float lastCpuUsage = 0.0f;
    private float lastMemUsage = 0.0f;


    public BigDebugWindow(final Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.debug_view_big, this);
        View view = findViewById(R.id.big_window_layout);
        // Looked up from the application context and later used for updateViewLayout on this view.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;

        logCheckText = findViewById(R.id.log_check);
        dataListText = findViewById(R.id.data_list);
        diagramListText = findViewById(R.id.diagram_list);
        cpuText = findViewById(R.id.current_cpu);
        cpuChangeText = findViewById(R.id.cpu_change);
        memText = findViewById(R.id.current_mem);
        memChangeText = findViewById(R.id.mem_change);

        logCheckText.setOnClickListener(this);
        dataListText.setOnClickListener(this);
        diagramListText.setOnClickListener(this);

        Button closeBtn = findViewById(R.id.close);
        TextView backBtn = findViewById(R.id.back);
        // Close only removes this window, while back also reopens the small window in its place.
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugViews.removeBigWindow(context);
            }
        });

        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugViews.removeBigWindow(context);
                DebugViews.showSmallWindow(context);
            }
        });
    }

    /**
     * Example: grabbed 20 px from the view's left edge, finger now at raw x 300, so the window x
     * becomes 280. layoutParams stays null until setParams is called.
     */
    private void updatePosition() {
        layoutParams.x = (int) (lastRawX - downX);
        layoutParams.y = (int) (lastRawY - downY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Each delta is new minus last. A zero or rising delta gets a "+" prefix and light red, and a
     * falling one gets light green, e.g. last 50.00 now 48.50 shows "-1.50" in green. The last
     * values are stored only after both figures are shown.
     */
    public void updateStats(float cpuUsage, float memUsage) {
        memText.setText(String.format("%.2f", memUsage));
        if (memUsage - lastMemUsage >= 0) {
            memChangeText.setText("+" + String.format("%.2f", memUsage - lastMemUsage));
            memChangeText.setTextColor(getResources().getColor(R.color.light_red));
        } else {
            memChangeText.setText(String.format("%.2f", memUsage - lastMemUsage));
            memChangeText.setTextColor(getResources().getColor(R.color.light_green));
        }
        cpuText.setText(String.format("%.2f", cpuUsage));
        if (cpuUsage - lastCpuUsage >= 0) {
            cpuChangeText.setText("+" + String.format("%.2f", cpuUsage - lastCpuUsage));
            cpuChangeText.setTextColor(getResources().getColor(R.color.light_red));
        } else {
            cpuChangeText.setText(String.format("%.2f", cpuUsage - lastCpuUsage));
            cpuChangeText.setTextColor(getResources().getColor(R.color.light_green));
        }
        lastMemUsage = memUsage;
        lastCpuUsage = cpuUsage;
    }

    @Override
    public void onClick(View v) {
        // Each of the three entries removes this window first and then opens its target window,
        // both through the application context.
        int id = v.getId();
        if (id == R.id.log_check) {
            DebugViews.removeBigWindow(getContext().getApplicationContext());
            DebugViews.showLogWindow(getContext().getApplicationContext());
        } else if (id == R.id.data_list) {
            DebugViews.removeBigWindow(getContext().getApplicationContext());
            DebugViews.showDataListWindow(getContext().getApplicationContext());
        } else if (id == R.id.diagram_list) {
            DebugViews.removeBigWindow(getContext().getApplicationContext());
            DebugViews.showDiagramWindow(getContext().getApplicationContext());
        }
    }

    /**
     * Returns true for every action, so the view consumes all touches. Only down and move are
     * handled here, so lifting the finger does nothing extra.
     */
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
