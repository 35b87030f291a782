/*
 * Shows a text debug log that starts with a fixed banner and grows by whole entries; the close
 * button hands off to DebugViews, and the clear button resets the text to the banner rather than
 * to empty.
 */
package com.alivc.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alivc.videochat.R;

public class StatusLogView extends LinearLayout {
	private TextView closeButton;
	private TextView logText;
	private TextView clearButton;

	public StatusLogView(final Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.push_status_log, this);
		View panel = this.findViewById(R.id.push_status_log);
		closeButton = panel.findViewById(R.id.close);
		logText = panel.findViewById(R.id.text);
		clearButton = panel.findViewById(R.id.clear);

		clearButton.setVisibility(LinearLayout.VISIBLE);

		logText.setText("Start Debug...\n\n");
		logText.setTextColor(getResources().getColor(R.color.light_black));


		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugViews.closeStatusLogView(context);
				DebugViews.restoreDebugWindow(context);
			}
		});

		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logText.setText("Start Debug...\n\n");
			}
		});
	}


	/**
	 * Rebuilds the full text on each call, appending the entry plus a blank line; nothing trims
	 * old entries, so the text only grows until it is cleared.
	 */
	public void appendLog(String log) {
		logText.setText(logText.getText() + log + "\n\n");
	}

}
