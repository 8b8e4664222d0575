/*
 * Runs one WeChat web-page share. It fills a media message with the title and description, tries
 * to attach a thumbnail, and sends the request. The thumbnail comes from the plugin's cache when
 * useCache is set; otherwise it comes from the image url, scaled to 150 by 150, JPEG-compressed
 * and cached. A thumbnail failure is logged, and the share still goes out without it.
 */
package com.zalrivio.android.wxsharepay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zalrivio.lib.utils.LogUtils;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Builds the web page share (title, description, a 150 px thumbnail from the cache or from the
 * image url, which is then cached) and sends it to WeChat's session or timeline.
 */
final class ShareWebpageTask implements Runnable {
	private static final int THUMB_SIZE = 150;
	final WxSharePayPlugin plugin;
	final String webUrl;
	final boolean useCache;
	final String imageUrl;
	final String title;
	final String description;
	final int scene;

	ShareWebpageTask(WxSharePayPlugin plugin, String webUrl, boolean useCache, String imageUrl,
			String title, String description, int scene) {
		this.plugin = plugin;
		this.webUrl = webUrl;
		this.useCache = useCache;
		this.imageUrl = imageUrl;
		this.title = title;
		this.description = description;
		this.scene = scene;
	}

	@Override
	public void run() {
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(webUrl));
		message.title = title;
		message.description = description;
		try {
			// With useCache false the cache is never read, yet a downloaded image still overwrites
			// it.
			byte[] thumb = useCache ? plugin.checkCacheImage() : null;
			// With no cached image and no url, the share is sent with no thumbnail.
			if (thumb == null && !TextUtils.isEmpty(imageUrl)) {
				thumb = download();
				plugin.cacheShareImage(thumb);
			}
			message.thumbData = thumb;
		} catch (Exception e) {
			LogUtils.error("WxSharePayPlugin", "share image: " + e);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = plugin.buildTransaction("webpage");
		req.message = message;
		// Any scene value other than SCENE_SESSION sends the share to the timeline.
		req.scene = scene == WxSharePayPlugin.SCENE_SESSION ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		WxSharePayPlugin.wxApi.sendReq(req);
	}

	private byte[] download() throws Exception {
		InputStream in = new URL(imageUrl).openStream();
		Bitmap image = BitmapFactory.decodeStream(in);
		in.close();
		// Scales to a fixed square, so a picture that is not square is stretched, not cropped.
		Bitmap thumb = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		return bytes.toByteArray();
	}
}
