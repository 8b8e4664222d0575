/*
 * Dialog that shows an HTML string in a full-size, transparent WebView with JavaScript enabled.
 * PageClient keeps followed links inside that view, and each show is reported to EventReporter
 * first.
 */
package com.miriren.android.web;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.ui.BaseDialog;
import com.zalrivio.lib.utils.AppUtils;

public class HtmlDialog extends BaseDialog {
	/** 弹出的activity */
	private Context context;
	/** 用于显示页面 */
	private WebView webView;
	public HtmlDialog(Context cxt, ResourceHelper r){
		super(cxt, r, true, false);
		this.context = cxt;

		// 容器的参数设置
		container.setBackgroundDrawable(AppUtils.getDialogBackground());
		// 添加显示页面的webview
		webView = new WebView(this.context);
		// 允许JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PageClient(this));
		// 透明背景
		webView.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Fills the dialog's container in both directions.
		container.addView(webView, lp);
	}
	
	@Override
	public void show() {
		EventReporter.report(EventReporter.HTML_DIALOG_SHOW);
		super.show();
	}
	
	/**
	 * 加载并展示指定页面
	 * 
	 * @param html
	 */
	public void loadHtml(String html) {
		// Each call replaces the page, and the HTML is decoded as UTF-8 text.
		webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
	}
}
