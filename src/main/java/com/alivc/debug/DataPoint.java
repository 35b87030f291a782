/*
 * Holds one immutable time-and-value pair, which LineChartView plots and uses for its latest-value
 * label.
 */
package com.alivc.debug;

/**
 * One sample of a chart series: the time it was taken and its value.
 */
public class DataPoint {
    final String time;
    final long value;

    public DataPoint(String time, long value) {
        this.time = time;
        this.value = value;
    }
}
