/*
 * Builds a bottom-anchored choice sheet of text buttons and reports the chosen one through a
 * single click listener. The first addView creates the dialog lazily, so addView must come before
 * setTitle or show, which use the dialog and the title view it creates. Each button carries its id
 * as its view tag. A click or a cancel clears the dialog field before calling the listener, so the
 * next addView starts a new dialog.
 */
package com.obsalin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalin.core.AppConfig;

public class PopupExtend
{
	/**
	 * Null until the first addView, and null again after any button click or cancel.
	 */
	Dialog dialog;
	View.OnClickListener onClick;
	LinearLayout popupbody;
	LinearLayout layout;
	Activity activity;
	TextView popuptitle;
	public PopupExtend(Activity activity){
		this.activity=activity;
	}
	public PopupExtend addView(String name, int id){
		if (this.dialog==null){
			this.dialog =new Dialog(activity, R.style.MyDialogTheme);

			layout = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.activity_popup,null);
			layout.setBackgroundColor(activity.getResources().getColor(R.color.alphablack));
			layout.setPadding(0,0,0,0);

			popupbody=layout.findViewById(R.id.popupbody);
			popuptitle=layout.findViewById(R.id.popuptitle);
			popuptitle.setVisibility(View.GONE);

			this.dialog.setContentView(layout);
			// cancelling reports a click with tag 0
			this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					// This throwaway view exists only to carry the tag, so the listener can handle
					// a cancel the same way as a button click by reading getTag().
					TextView btn=new TextView(activity);
					btn.setTag(0);
					dialog=null;
					onClick.onClick(btn);
				}
			});
		}
		LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margin values are in pixels, giving each button 15 on both sides and 30 below.
		llp.setMargins(15,0,15,30);

		TextView btn=new TextView(activity);
		btn.setText(name);
		btn.setTag(id);
		btn.setPadding(0,30,0,30);
		btn.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		btn.setMinHeight(50);
		btn.setLayoutParams(llp);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		btn.setBackgroundResource(R.drawable.dialogborderradius);
		popupbody.addView(btn);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The field is cleared before the listener runs, so a listener that calls addView
				// and show again gets a fresh dialog.
				dialog.hide();
				dialog.dismiss();
				dialog=null;
				onClick.onClick(view);
			}
		});
		return this;
	}
	/**
	 * This default listener ignores the tag. Button clicks and cancelling have already cleared dialog,
	 * so the null check skips them.
	 */
	public void show(){
		show(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}
	public PopupExtend setTitle(String title){
		popuptitle.setText(title);
		popuptitle.setVisibility(View.VISIBLE);
		return this;
	}
	/**
	 * Stores the listener, then shows the dialog; after that the window is pinned to the bottom
	 * and stretched to the screen width reported by AppConfig.
	 */
	public void show(View.OnClickListener onClick){
		this.onClick=onClick;

		dialog.show();

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		dialogWindow.setWindowAnimations(R.style.dialog_animation); // 添加动画

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = AppConfig.displayMetrics(activity).widthPixels; // 设置宽度
		dialogWindow.setAttributes(lp);
	}
}
