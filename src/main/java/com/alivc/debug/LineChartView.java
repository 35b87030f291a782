/*
 * Plots mdata in blue and secondData in magenta as polylines over a fixed x axis of 240 slots.
 * Value 0 maps to the bottom edge and size maps to the top. It prints size at the top-left and the
 * last mdata point's time and value at the top-right. Every setter invalidates the view, so the
 * next onDraw reads the new lists.
 */
package com.alivc.debug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Draws one or two series as lines, 240 points across the width. size is the top of the scale.
 */
public class LineChartView extends View {
    private static final int MAX_POINTS = 240;

    private float size = 100f;
    List<DataPoint> mdata;
    List<DataPoint> secondData;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(2f);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(20f);
    }

    public void setSize(float size) {
        this.size = size;
        invalidate();
    }

    public float getSize() {
        return size;
    }

    /**
     * Only the first series changes here. secondData keeps whatever it held, so it stays drawn
     * until setDualData replaces it.
     */
    public void setMdata(List<DataPoint> data) {
        mdata = data;
        invalidate();
    }

    public void setDualData(List<DataPoint> first, List<DataPoint> second) {
        mdata = first;
        secondData = second;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSeries(canvas, mdata, Color.BLUE);
        drawSeries(canvas, secondData, Color.MAGENTA);
        // Using the text size as the baseline keeps the label inside the top edge.
        canvas.drawText(String.valueOf((long) size), 4, textPaint.getTextSize(), textPaint);
        if (mdata != null && !mdata.isEmpty()) {
            DataPoint last = mdata.get(mdata.size() - 1);
            String label = last.time + "  " + last.value;
            canvas.drawText(label, getWidth() - textPaint.measureText(label) - 4, textPaint.getTextSize(), textPaint);
        }
    }

    private void drawSeries(Canvas canvas, List<DataPoint> data, int color) {
        // Each segment joins a point to the one before it, so fewer than two points draw nothing.
        if (data == null || data.size() < 2) {
            return;
        }
        linePaint.setColor(color);
        // Point i sits at x = i * step. With a width of 478 px, step is 2, and point 239 lands on
        // the right edge at 478.
        float step = getWidth() / (float) (MAX_POINTS - 1);
        int h = getHeight();
        for (int i = 1; i < data.size(); i++) {
            // y = h - value*h/size. With h = 200 and size = 100, value 50 gives 100 (the middle)
            // and value 0 gives the bottom edge. value*h is computed in long before the float
            // division.
            canvas.drawLine((i - 1) * step, h - data.get(i - 1).value * h / size,
                    i * step, h - data.get(i).value * h / size, linePaint);
        }
    }
}
