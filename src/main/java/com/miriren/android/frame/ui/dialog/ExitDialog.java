/*
 * Builds the content view of the exit confirmation prompt. A process-wide instance loads string
 * and drawable resources once. createView inflates the layout, fills the title, body and button
 * text from those strings, and wires OK and cancel to the given ExitCallback. Clicks only reach
 * the callback, so any dismissing is up to the callback, as ExitDialogCallback does.
 */
package com.miriren.android.frame.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.utils.ResourceUtils;
import com.miriren.android.frame.ui.ExitCallback;

public final class ExitDialog {
	/**
	 * Shared across callers: once it is set, later getInstance calls keep the first activity and
	 * dialog.
	 */
	private static ExitDialog instance = null;

	/**
	 * Used to inflate the layout and to look up resource ids in the host package.
	 */
	private Activity activity = null;
	private ResourceHelper resourceHelper = null;

	private Dialog dialog = null;

	private ExitDialog() {
	}

	private ExitDialog(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.resourceHelper = new ResourceHelper(activity);
		// Loads strings and drawables from miriren/resouce before createView calls getString.
		this.resourceHelper.addResource("miriren/resouce", "string", new String[] { "values.xml" });
		this.resourceHelper.addResourceDirs("miriren/resouce", new String[] { "drawable" });
		this.resourceHelper.load();
		this.dialog = dialog;
	}

	/**
	 * Only the first call builds the instance, so arguments from later calls are ignored.
	 */
	public static ExitDialog getInstance(Activity activity, Dialog dialog) {
		ExitDialog exitDialog = null;
		if (instance == null) {
			instance = new ExitDialog(activity, dialog);
		}
		if (instance != null) {
			exitDialog = instance;
		}

		return exitDialog;
	}

	/**
	 * 创建退出对话框的界面
	 * 
	 * @param callback 对话框中按钮的回调函数
	 * @return 退出对话框中显示的View对象
	 */
	public final View createView(ExitCallback callback) {
		
		// Views are looked up by name in the host package at runtime. The layout must contain all
		// four named views, because a missing one gives a null view and the setText call fails.
		View exitView = View.inflate(this.activity, ResourceUtils.getIdentifier(this.activity.getPackageName(), "layout", "dsky_exit_dialog"), null);
		TextView titleTextView = (TextView) exitView.findViewById(ResourceUtils.getIdentifier(this.activity.getPackageName(), "id", "dsky_exit_title"));
		titleTextView.setText(resourceHelper.getString("pay_exit_tip"));
		TextView contentTextView = (TextView) exitView.findViewById(ResourceUtils.getIdentifier(this.activity.getPackageName(), "id", "dsky_exit_context"));
		contentTextView.setText(resourceHelper.getString("pay_exit_tip_content"));
		Button exitButton = (Button) exitView.findViewById(ResourceUtils.getIdentifier(this.activity.getPackageName(), "id", "dsky_exit_btn_ok"));
		exitButton.setText(resourceHelper.getString("pay_exit_tip_ok"));
		// The same callback reaches both buttons: ExitOkListener calls onExitConfirm, and
		// ExitCancelListener calls onExitCancel.
		exitButton.setOnClickListener(new ExitOkListener(this, callback));
		Button cancelButton = (Button) exitView.findViewById(ResourceUtils.getIdentifier(this.activity.getPackageName(), "id", "dsky_exit_btn_cancel"));
		cancelButton.setText(resourceHelper.getString("pay_exit_tip_cacel"));
		cancelButton.setOnClickListener(new ExitCancelListener(this, callback));

		return exitView;
	}
}
