/*
 * Listens to every message posted on IMObservable and acts only on those from the two system
 * sender accounts. Their elements are flattened to text, parsed as JSON, and a style 1 payload is
 * posted on the default EventBus. The singleton is created when the class loads and registers
 * itself in its constructor, so calling getInstance starts listening. buildSpannable can also be
 * used on its own to render text and face elements.
 */
package com.sydanex.weplay.store.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.gsd.talvetro.weplay.event.MessageEvent;
import com.gsd.talvetro.weplay.util.AppContext;
import com.gsd.talvetro.weplay.util.LogUtils;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ImMessageHandler implements Observer {

	private static final String TAG = "f";


	private static ImMessageHandler instance = new ImMessageHandler();

	public static ImMessageHandler getInstance() {
		return instance;
	}

	private ImMessageHandler() {
		IMObservable.getInstance().addObserver(this);
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof IMObservable) {
			TIMMessage msg = (TIMMessage) arg;
			String msgBody;
			// Null, the refresh signal sent after a successful send, is ignored, and so is the
			// empty body returned for any other sender.
			if (msg != null) {
				msgBody = extractText(msg);
				if (TextUtils.isEmpty(msgBody)) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(msgBody);
					// A body that is not a JSON object throws JSONException and is only printed; a
					// MsgType other than TIMTextElem, or none, goes to the style handler.
					if (jsonObject.has("MsgType") && jsonObject.getString("MsgType").equals("TIMTextElem")) {
						handleText(msgBody);
					} else {
						handleStyleMessage(msgBody);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void handleText(String msgBody) {
	}

	private void handleStyleMessage(String msgBody) {
		try {
			JSONObject jsonObject = new JSONObject(msgBody);
			int style = jsonObject.optInt("style");
			if (style == 1) {
				MessageEvent event = new MessageEvent(1);
				event.type = 2;
				// data must be present, since getString throws JSONException otherwise and the
				// event is not posted.
				event.data = jsonObject.getString("data");
				EventBus.getDefault().post(event);
			}
			LogUtils.debug(TAG, "style:" + style);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析系统账号发来的消息，包含表情
	 */
	private String extractText(TIMMessage t) {
		String body = "";
		if (t == null) {
			return body;
		}
		String fromid = t.getSender();
		if ("weplay_admin".equals(fromid) || "weplay_assistant".equals(fromid)) {
			body = buildText(t);
		}
		return body;
	}

	/**
	 * 解析消息，包含表情
	 */
	private String buildText(TIMMessage msg) {
		List<TIMElem> elems = new ArrayList<>();
		boolean hasText = false;
		for (int i = 0; i < msg.getElementCount(); i++) {
			elems.add(msg.getElement(i));
			if (msg.getElement(i).getType() == TIMElemType.Text) {
				hasText = true;
			}
		}
		SpannableStringBuilder builder = buildSpannable(elems, AppContext.getContext());
		// Without a text element a space is prepended; toString drops the spans, so a lone face
		// with index 7 yields " 7".
		if (!hasText) {
			builder.insert(0, " ");
		}
		return builder.toString();


	}

	/**
	 * 解析
	 */
	public static SpannableStringBuilder buildSpannable(List<TIMElem> elems, Context context) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for (int i = 0; i < elems.size(); i++) {
			TIMElemType type = elems.get(i).getType();
			switch (type) {
				// Image elements add nothing, and types without a case are skipped the same way.
				case Image:
					break;
				case Face: {
					TIMFaceElem faceElem = (TIMFaceElem) elems.get(i);
					int start = builder.length();
					try {
						// Face images are read from assets as emoticon/<index>.gif; if opening
						// fails, the IOException is swallowed and nothing is appended for that
						// face.
						InputStream inputStream = context.getAssets().open(String.format("emoticon/%d.gif", faceElem.getIndex()));
						if (inputStream == null) {
							break;
						}
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						Matrix matrix = new Matrix();
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						// Doubling both axes makes a 20 by 20 gif render as 40 by 40.
						matrix.postScale(2, 2); //长和宽放大缩小的比例
						Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width,
										height, matrix, true);
						ImageSpan imageSpan = new ImageSpan(context, resizeBmp, DynamicDrawableSpan.ALIGN_BASELINE);
						builder.append(String.valueOf(faceElem.getIndex()));
						// The span covers exactly the index digits just appended; for index 12
						// appended at position 5, it spans 5 to 7.
						builder.setSpan(imageSpan, start, start + digitCount(faceElem.getIndex()), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
						inputStream.close();
					} catch (IOException e) {
					}

					break;
				}
				case Text:
					TIMTextElem elem = (TIMTextElem) elems.get(i);
					builder.append(elem.getText());
					break;
			}
		}
		return builder;
	}

	private static int digitCount(int i) {
		return String.valueOf(i).length();
	}
}
