/*
 * Shows a debug panel of five line charts fed by periodic DebugStats samples. The constructor
 * inflates the layout, binds each chart to its own backing list, and wires the close, clear and
 * stop buttons. addSample then appends one point per chart, labelled with the caller's time
 * string, and hands the updated list back to its chart. Every list is a rolling window of at most
 * 240 points. The paused flag set by the stop button makes addSample drop samples until the button
 * is toggled back.
 */
package com.alivc.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alivc.videochat.R;

import java.util.ArrayList;
import java.util.List;

public class ChartLogView extends LinearLayout {
	private LineChartView ptsChart;
	private LineChartView videoFpsChart;
	private LineChartView audioFpsChart;
	private LineChartView audioBitrateChart;
	private LineChartView videoBitrateChart;

	/**
	 * The pts chart draws two series from the same sample, CPU time and memory time, and both
	 * lists are added to and trimmed together so they stay the same length.
	 */
	private List<DataPoint> ptsSeries = new ArrayList<DataPoint>();
	private List<DataPoint> ptsSecondSeries = new ArrayList<DataPoint>();

	private List<DataPoint> videoFpsData = new ArrayList<DataPoint>();
	private List<DataPoint> audioFpsData = new ArrayList<DataPoint>();
	private List<DataPoint> videoBitrateData = new ArrayList<DataPoint>();
	private List<DataPoint> audioBitrateData = new ArrayList<DataPoint>();

	private TextView closeButton;
	private TextView clearButton;
	private TextView stopButton;
	private boolean paused = false;


	public ChartLogView(final Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.push_chart_log, this);
		View panel = this.findViewById(R.id.push_chart_log);
		ptsChart = panel.findViewById(R.id.pts);
		// Starting vertical scale for the pts chart; addSample raises it by a factor of 100
		// whenever a CPU time value exceeds it.
		ptsChart.setSize(1000000f);
		videoFpsChart = panel.findViewById(R.id.video_fps);
		audioFpsChart = panel.findViewById(R.id.audio_fps);
		videoBitrateChart = panel.findViewById(R.id.video_bitrate);
		videoBitrateChart.setSize(3000f);
		audioBitrateChart = panel.findViewById(R.id.audio_bitrate);
		audioBitrateChart.setSize(200f);


		ptsChart.setDualData(ptsSeries, ptsSecondSeries);
		videoFpsChart.setMdata(videoFpsData);
		audioFpsChart.setMdata(audioFpsData);
		videoBitrateChart.setMdata(videoBitrateData);
		audioBitrateChart.setMdata(audioBitrateData);

		closeButton = panel.findViewById(R.id.close);
		clearButton = panel.findViewById(R.id.clear);
		stopButton = panel.findViewById(R.id.stop);

		// Unselected means samples are being collected; the stop listener flips this state
		// together with the paused flag.
		stopButton.setSelected(false);

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugViews.closeChartLogView(context);
				DebugViews.restoreDebugWindow(context);
			}
		});

		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearData();

			}
		});

		// toggles between pausing and resuming sample collection
		stopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Traced from the initial state, the first click sees unselected, shows "start",
				// sets paused to true and selects the button; the second click shows "stop" and
				// clears both.
				stopButton.setText(stopButton.isSelected() ? "stop" : "start");
				paused = !stopButton.isSelected();
				stopButton.setSelected(paused);

			}
		});

	}

	/**
	 * Empties the same list objects handed to the charts in the constructor instead of replacing
	 * them; the grown pts chart scale is not reset.
	 */
	private void clearData() {
		ptsSeries.clear();
		ptsSecondSeries.clear();
		videoFpsData.clear();
		audioFpsData.clear();
		videoBitrateData.clear();
		audioBitrateData.clear();
	}


	public void addSample(DebugStats stats, String time) {
		if (paused){
			return;
		}

		if (ptsChart != null) {
			// Only the CPU time is compared, and the scale grows once per sample: a size of
			// 1,000,000 with a CPU time of 5,000,000 becomes 100,000,000 here.
			if (ptsChart.getSize() < stats.getLastCpuTime()) {
				ptsChart.setSize(ptsChart.getSize() * 100);
			}
			ptsSeries.add(new DataPoint(time, stats.getLastCpuTime()));
			ptsSecondSeries.add(new DataPoint(time, stats.getLastMemTime()));

			// Adding before trimming caps each list at 240 points, so the 241st point evicts the
			// oldest one from index 0.
			if (ptsSeries.size() > 240){
				ptsSeries.remove(0);
			}
			if (ptsSecondSeries.size() > 240){
				ptsSecondSeries.remove(0);
			}
			ptsChart.setDualData(ptsSeries, ptsSecondSeries);
		}

		if (videoFpsChart != null) {
			videoFpsData.add(new DataPoint(time, stats.getFrameRate()));
			if (videoFpsData.size() > 240){
				videoFpsData.remove(0);
			}
			videoFpsChart.setMdata(videoFpsData);
		}

		if (audioFpsChart != null) {
			audioFpsData.add(new DataPoint(time, stats.getBitrate()));
			if (audioFpsData.size() > 240){
				audioFpsData.remove(0);
			}
			audioFpsChart.setMdata(audioFpsData);
		}

		if (videoBitrateChart != null) {
			videoBitrateData.add(new DataPoint(time, stats.getBitrate()));
			if (videoBitrateData.size() > 240){
				videoBitrateData.remove(0);
			}
			videoBitrateChart.setMdata(videoBitrateData);
		}

		if (audioBitrateChart != null) {
			audioBitrateData.add(new DataPoint(time, stats.getAudioBitrate()));
			if (audioBitrateData.size() > 240){
				audioBitrateData.remove(0);
			}
			audioBitrateChart.setMdata(audioBitrateData);
		}
	}
}
