/*
 * Dialog that puts a JavaScript-enabled WebView into the base dialog's content layout and loads
 * the given URL only when show is called.
 */
package com.zalrivio.android.alipay.nopwd;

import android.content.Context;
import android.webkit.WebView;

import com.zalrivio.lib.core.ResourceHelper;
import com.zalrivio.lib.ui.BaseDialog2;

public class LoadDialog extends BaseDialog2 {

	private WebView webView;
	private String url;

	public LoadDialog(Context context, ResourceHelper resourceHelper,
			int width, int height, String url) {
		super(context, resourceHelper, width, height);
		this.url = url;
		
		initWebView(context);		
	}
	
	private void initWebView(Context context){
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new LoadDialogClient(this));
		contentLayout.addView(webView);
	}
	
	@Override
	public void show(){
		super.show();
		// Loading after super.show means the page fetch starts once the dialog is displayed;
		// constructing the dialog alone fetches nothing.
		webView.loadUrl(url);
	}

}
