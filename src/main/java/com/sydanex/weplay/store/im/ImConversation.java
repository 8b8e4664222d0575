/*
 * Wraps one IM conversation with a peer: it sends text, image and voice messages with offline push
 * settings, pages through history, and forwards new messages for that peer to one MessageListener.
 * Delivery runs through the shared IMObservable: sendMessage posts the outgoing message at once
 * and posts null when the SDK reports success, and update passes both on when they match this
 * conversation. The listener stays registered while it is non-null, and setSenderInfo should come
 * before sending, since the push text and payload read its values.
 */
package com.sydanex.weplay.store.im;

import android.support.annotation.Nullable;
import android.util.Log;

import com.gsd.talvetro.weplay.callback.DataCallback;
import com.gsd.talvetro.weplay.util.LogUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ImConversation implements Observer {
	private static final String TAG = "c";
	private TIMConversation conversation;
	/**
	 * Set while a history page is in flight; loadHistory ignores calls until a callback clears it.
	 */
	private boolean loading = false;
	private final int pageSize = 20;
	/**
	 * Becomes true once a page returns fewer than pageSize messages.
	 */
	private boolean reachedEnd = false;

	private MessageListener listener;
	private String senderName;
	private String userId;

	public ImConversation(TIMConversationType type, String peer) {
		conversation = TIMManager.getInstance().getConversation(type, peer);
	}

	public void setSenderInfo(String name, String id) {
		senderName = name;
		userId = id;
	}

	/**
	 * A null listener closes the conversation: it stops observing IMObservable.
	 */
	public void setListener(MessageListener listener) {
		this.listener = listener;
		if (listener == null) {
			IMObservable.getInstance().deleteObserver(this);
		}
		registerObserver();
	}

	public void registerObserver() {
		if (listener != null) {
			IMObservable.getInstance().addObserver(this);
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		if(o instanceof IMObservable) {
			TIMMessage timMessage = (TIMMessage) arg;
			// A null message always passes, as the refresh signal sent after a send succeeds;
			// others pass only when both peer and conversation type match.
			if(timMessage == null || (timMessage.getConversation().getPeer().equals(this.conversation.getPeer()) && timMessage.getConversation().getType() == this.conversation.getType())) {
				if (listener != null) {
					listener.onNewMessage(timMessage);
				}
			}
		}
	}

	public interface MessageListener {
		void onNewMessage(TIMMessage msg);
	}


	/**
	 * Carries userId in a native chat link, attached as the offline push extra for every send.
	 */
	public byte[] getChatUrl() {
		return ("iwpg://nativepage/http/h5.chat.example/chat/singleChat?id=" + userId).getBytes();
	}

	public void sendText(String text) {
		TIMMessage msg = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(text);
		// A non-zero result means the element was not added, and the text is dropped without
		// sending.
		if (msg.addElement(elem) != 0) {
			return;
		}

		TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
		settings.setEnabled(true);
		settings.setDescr(senderName + ":" + text);
		settings.setExt(getChatUrl());

		msg.setOfflinePushSettings(settings);

		sendMessage(msg);
	}

	public void sendImage(boolean original, String path) {
		TIMMessage msg = new TIMMessage();
		TIMImageElem elem = new TIMImageElem();
		elem.setPath(path);
		elem.setLevel(original ? 0 : 1);
		msg.addElement(elem);

		TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
		settings.setEnabled(true);
		settings.setDescr(senderName + ":[图片]");
		settings.setExt(getChatUrl());

		msg.setOfflinePushSettings(settings);

		sendMessage(msg);
	}

	public void sendVoice(long duration, String path) {
		TIMMessage msg = new TIMMessage();
		TIMSoundElem elem = new TIMSoundElem();
		elem.setPath(path);
		elem.setDuration(duration);
		msg.addElement(elem);

		TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
		settings.setEnabled(true);
		settings.setDescr(senderName + ":[语音]");
		settings.setExt(getChatUrl());

		msg.setOfflinePushSettings(settings);

		sendMessage(msg);
	}

	/**
	 * 发送消息
	 */
	public void sendMessage(TIMMessage msg) {
		conversation.sendMessage(msg, new TIMValueCallBack() {
			@Override
			public void onSuccess(Object o) {
				onMessageSaved((TIMMessage)o);
			}

			@Override
			public void onError(int i, String s) {
				LogUtils.error(TAG, "code:" + i + ",desc:" + s);
			}

			public void onMessageSaved(TIMMessage msg) {
				IMObservable.getInstance().notifyMessage(null);
			}
		});
		// Runs as soon as the SDK call returns, without waiting for its callback, so observers get
		// the outgoing message before any success result.
		IMObservable.getInstance().notifyMessage(msg);
	}

	/**
	 * 标记消息已读
	 */
	public void markRead() {
		conversation.setReadMessage();
	}

	public void loadHistory(@Nullable TIMMessage last, final DataCallback callback) {
		if(loading) return;

		loading = true;
		// Requests 20 messages, the same count as pageSize, which the end check relies on; for
		// example, 13 returned marks the end.
		conversation.getMessage(20, last, new TIMValueCallBack<List<TIMMessage>>() {
			@Override
			public void onSuccess(List<TIMMessage> timMessages) {
				onLoaded(timMessages);
			}

			@Override
			public void onError(int i, String s) {
				// Both outcomes re-register the observer and clear loading, so a failed page can
				// be requested again.
				registerObserver();
				loading = false;
				Log.e("tag", "get message error" + s);
				callback.onFailure("get message error" + s);

			}

			public void onLoaded(List<TIMMessage> timMessages) {
				registerObserver();
				loading = false;
				if(timMessages.size() < pageSize) {
					reachedEnd = true;
				}
				callback.onSuccess(timMessages);
			}
		});
	}

	public boolean isReachedEnd() {
		return reachedEnd;
	}
}
