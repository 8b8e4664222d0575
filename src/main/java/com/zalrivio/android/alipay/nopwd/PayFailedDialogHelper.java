/*
 * Builds a white, title-less failure dialog that shows a message above a thin divider and one
 * button, whose label comes from a string resource loaded on each build. createFailedDialog loads
 * resources into a static ResourceHelper and assembles the view tree. It then wraps that tree in a
 * non-cancelable Dialog sized 320 by 130 dp and keeps the dialog in a field for the button's click
 * listener. The private createDialog and createContentView repeat those two halves separately.
 * createContentView reads the static resources, so it depends on createFailedDialog having run
 * first.
 */
package com.zalrivio.android.alipay.nopwd;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.utils.AppUtils;

/**
 * Shared through getInstance, which creates the instance on the first call and returns that same
 * one afterwards.
 */
public final class PayFailedDialogHelper {
	
	private static PayFailedDialogHelper instance = null;
	/**
	 * Static, so every createFailedDialog call replaces it, and createContentView reads whichever
	 * helper was loaded last.
	 */
	private static ResourceHelper resources;
	private static String TAG = "AlipayFaildDialog";
	/**
	 * Holds the most recently built dialog; package-visible, and the button's listener is handed
	 * this helper.
	 */
	Dialog dialog;
	
	private PayFailedDialogHelper() { }
    
	public static PayFailedDialogHelper getInstance() {
		if (instance == null) {
			instance = new PayFailedDialogHelper();
		}
			return instance;
	}
	
	public final Dialog createFailedDialog(Context cxt, String msg) {
		// A new helper is built per call from this call's context, so the button label is resolved
		// against the latest context.
		ResourceHelper resource = new ResourceHelper(cxt);
		resources = resource;
		
		// Resources must be registered and loaded before the getString call below, or the button
		// label lookup runs on an unloaded helper.
		resources.addResourceFiles("miriren/resouce", "string", new String[] { "values.xml" });
		resources.addResourceDirs("miriren/resouce", new String[]{"drawable"});
		resources.load();
		LinearLayout contentView = new LinearLayout(cxt);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(Color.WHITE);
		

		LinearLayout topLayout = new LinearLayout(cxt);
		// 75 dp here plus 55 dp for the button row makes 130 dp, the window height set further
		// down; the 1 px divider sits between them.
		topLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(cxt, 75.0F)));
		topLayout.setGravity(Gravity.CENTER);
		
		TextView txtMessage = new TextView(cxt);
		txtMessage.setText(msg);
		txtMessage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		txtMessage.setTextColor(Color.parseColor("#000000"));
		txtMessage.setGravity(Gravity.CENTER);
		topLayout.addView(txtMessage);
		
		//分割线
		View dividing = new View(cxt);
		dividing.setBackgroundColor(Color.parseColor("#ededed"));
		// Height 1 is raw pixels, not dp, so the line stays one pixel thin on every screen
		// density.
		dividing.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		
		//中间
		LinearLayout centerLayout = new LinearLayout(cxt);
		centerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(cxt, 55.0F)));
		centerLayout.setGravity(Gravity.CENTER);
		
		Button payFaildDialogBtnOK = new Button(cxt);
		payFaildDialogBtnOK.setText(resources.getString("pay_faild_dialog_button_text"));
		payFaildDialogBtnOK.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		payFaildDialogBtnOK.setTextColor(Color.parseColor("#44b8e6"));
		payFaildDialogBtnOK.setGravity(Gravity.CENTER);
		// A null background removes the default button frame, so only the blue text shows on the
		// white panel.
		payFaildDialogBtnOK.setBackground(null);
		// The listener receives this helper rather than the dialog; the dialog field is assigned
		// near the end of this method, before the dialog can be shown or clicked.
		payFaildDialogBtnOK.setOnClickListener(new DismissClickListener2(this));
		centerLayout.addView(payFaildDialogBtnOK);
		
		contentView.addView(topLayout);
		contentView.addView(dividing);
		contentView.addView(centerLayout);
		
		Log.i(TAG, "------------------"+msg);
		Dialog cpd = new Dialog(cxt);
		cpd = new Dialog(cxt);
		// A transparent window background means only the white content view is visible, with no
		// default dialog frame around it.
		cpd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been set.
		cpd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cpd.getWindow().setContentView(contentView);
		// Neither outside touches nor the back key close the dialog, so the button is the way out.
		cpd.setCanceledOnTouchOutside(false);
		cpd.setCancelable(false);
		WindowManager.LayoutParams lp = cpd.getWindow().getAttributes();
		// A fixed window size of 320 by 130 dp, converted to pixels for this context, overrides
		// the content's own wrap size.
		lp.height = AppUtils.dip2px(cxt, 130.0F);
		lp.width = AppUtils.dip2px(cxt, 320.0F);
		// Flag value 2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND, which dims whatever is
		// behind the dialog.
		cpd.getWindow().addFlags(2);
		cpd.getWindow().setAttributes(lp);
		dialog = cpd;
		return dialog;
	}
	    /**
	     * Wraps an already built view in the same transparent, non-cancelable, dimmed 320 by 130
	     * dp dialog that createFailedDialog produces.
	     */
	    private static Dialog createDialog(Context cxt,  View inflate,  int margin, int gravity) {
			Dialog cpd = new Dialog(cxt);
			cpd = new Dialog(cxt);
			cpd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
			cpd.requestWindowFeature(Window.FEATURE_NO_TITLE);
			cpd.getWindow().setContentView(inflate);
			cpd.setCanceledOnTouchOutside(false);
			cpd.setCancelable(false);
			WindowManager.LayoutParams lp = cpd.getWindow().getAttributes();
		    lp.height = AppUtils.dip2px(cxt, 130.0F);
		    lp.width = AppUtils.dip2px(cxt, 320.0F);
			cpd.getWindow().addFlags(2);
			cpd.getWindow().setAttributes(lp);
			return cpd;
		}
	    
		/**
		 * Builds the same view tree as createFailedDialog but loads no resources, so the static
		 * resources must already be set or the button label lookup meets null. NewApi suppression
		 * covers setBackground, added in API level 16.
		 */
		@SuppressLint("NewApi")
		private View createContentView(Context cxt, String msg) {
			LinearLayout contentView = new LinearLayout(cxt);
			contentView.setOrientation(LinearLayout.VERTICAL);
			contentView.setBackgroundColor(Color.WHITE);
			
			LinearLayout topLayout = new LinearLayout(cxt);
			topLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(cxt, 75.0F)));
			topLayout.setGravity(Gravity.CENTER);
			
			TextView txtMessage = new TextView(cxt);
			txtMessage.setText(msg);
			txtMessage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			txtMessage.setTextColor(Color.parseColor("#000000"));
			txtMessage.setGravity(Gravity.CENTER);
			topLayout.addView(txtMessage);
			
			//分割线
			View dividing = new View(cxt);
			dividing.setBackgroundColor(Color.parseColor("#ededed"));
			dividing.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			
			//中间
			LinearLayout centerLayout = new LinearLayout(cxt);
			centerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dip2px(cxt, 55.0F)));
			centerLayout.setGravity(Gravity.CENTER);
			
			Button payFaildDialogBtnOK = new Button(cxt);
			payFaildDialogBtnOK.setText(resources.getString("pay_faild_dialog_button_text"));
			payFaildDialogBtnOK.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			payFaildDialogBtnOK.setTextColor(Color.parseColor("#44b8e6"));
			payFaildDialogBtnOK.setGravity(Gravity.CENTER);
			payFaildDialogBtnOK.setBackground(null);
			// Nothing in this method sets the dialog field, so the helper the listener holds still
			// refers to whichever dialog createFailedDialog last built.
			payFaildDialogBtnOK.setOnClickListener(new DismissClickListener2(this));
			centerLayout.addView(payFaildDialogBtnOK);
			
			contentView.addView(topLayout);
			contentView.addView(dividing);
			contentView.addView(centerLayout);
			return contentView;
		}

}
