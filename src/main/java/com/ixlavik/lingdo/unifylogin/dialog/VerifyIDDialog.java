/*
 * Collects a real name and an ID card number, checks that neither is empty, and submits both
 * through UnifyLoginRequest.accountRealName. The optional SettingCallback receives onCancel with a
 * back or close error code when the user leaves. It receives onSuccess with the entered name when
 * the request succeeds, and the name is then also written into the cached account held by
 * AccountManager. A remote switch decides whether the back and close buttons are shown. A show
 * event is logged once per constructed dialog, when its views are built.
 */
package com.ixlavik.lingdo.unifylogin.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixlavik.lingdo.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.unifylogin.callback.SettingCallback;
import com.ixlavik.lingdo.unifylogin.tools.DlogHelper;
import com.ixlavik.lingdo.unifylogin.tools.UnifyErrorCode;
import com.ixlavik.lingdo.unifylogin.tools.manger.AccountManager;
import com.ixlavik.lingdo.unifylogin.tools.manger.SwitchManager;
import com.ixlavik.lingdo.unifylogin.tools.manger.UnifyLoginDialogManger;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VerifyIDDialog extends BaseDialog implements View.OnClickListener {
	private EditText nameEditText;
	private EditText idEditText;
	private ImageView backButton;
	private ImageView closeButton;
	private Button verifyButton;

	private SettingCallback settingCallback;

	public VerifyIDDialog(Context activity) {
		super(activity);
		setLayoutByName("unifylogin_verifyid_dialog", "unifylogin_verifyid_land_dialog");
		initView();
	}

	public VerifyIDDialog(Context activity, SettingCallback settingCallback) {
		super(activity);
		this.settingCallback = settingCallback;
		setLayoutByName("unifylogin_verifyid_dialog", "unifylogin_verifyid_land_dialog");
		initView();
	}
	
	private void reportShow() {
		DlogHelper.CustomEventPoint("IDSTLG02000104", null, null, null);
	}

	private int state = 0;

	private void initView() {
		// The two text fields get a null listener, so only the three buttons route taps into
		// onClick.
		nameEditText = (EditText) findViewAndsetOnClickListener("unifylogin_verifyid_name", null);
		idEditText = (EditText) findViewAndsetOnClickListener("unifylogin_verifyid_id", null);

		backButton = (ImageView) findViewAndsetOnClickListener("unifylogin_phonelogin_back", this);
		closeButton = (ImageView) findViewAndsetOnClickListener("unifylogin_phonelogin_close", this);
		verifyButton = (Button) findViewAndsetOnClickListener("unifylogin_verifyid_verify", this);
		editText = nameEditText;

		// When the switch equals 1, both exits are hidden, which leaves no control in this dialog
		// for cancelling verification.
		if (SwitchManager.getInstance().getSwitchInfo().getClose_realname_window() == 1) {
			backButton.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
		} else {
			backButton.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.VISIBLE);
		}
		reportShow();
	}

	private void showSoftInputFromWindow(Activity activity, EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(editText, 0);
			}
		}, 300);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// IDs are resolved by resource name at runtime, so each name here must match the one used
		// in initView.
		if (id == resourceTools.getid("unifylogin_phonelogin_back")) {
			dismiss();
			if (settingCallback != null) {
				settingCallback.onCancel(UnifyErrorCode.errCode_VerifyID_Cancel_back);
			}

		} else if (id == resourceTools.getid("unifylogin_phonelogin_close")) {
			// Unlike back, close also calls closeAlldialog after the callback, so the other
			// dialogs managed there are dismissed too.
			dismiss();
			if (settingCallback != null) {
				settingCallback.onCancel(UnifyErrorCode.errCode_VerifyID_Cancel_close);
			}
			UnifyLoginDialogManger.closeAlldialog();
		} else if (id == resourceTools.getid("unifylogin_verifyid_verify")) {
			String name = nameEditText.getText().toString();
			String card = idEditText.getText().toString();
			// Name is checked before the card, so when both are empty only the name prompt appears
			// and no request is sent.
			if (TextUtils.isEmpty(name)) {
				showText(resourceTools.getString("unifylogin_verifyid_please_input_name"));
				return;
			}
			if (TextUtils.isEmpty(card)) {
				showText(resourceTools.getString("unifylogin_verifyid_please_input_card"));
				return;
			}

			Map<String, String> data = new HashMap<String, String>();
			data.put("card", card);
			data.put("name", name);
			data.put("card_type", "1");

			UnifyLoginRequest.getInstance().accountRealName(data, new RequestCallback() {

				@Override
				public void onSuccess(final int code, final Object info) {
					if (settingCallback != null) {
						// The field is read again here instead of using the earlier local. The
						// callback and the cached account therefore receive the text present when
						// the response arrives.
						settingCallback.onSuccess(nameEditText.getText().toString());
					}
					showText(resourceTools.getString("unifylogin_verifyid_complete"));
					// Updating the cached account lets later readers of AccountManager see the
					// verified name without another request. The dialog is dismissed only after
					// the callback and the toast.
					AccountManager.getInstance().getUnifyLoginResult().account.real_name = nameEditText.getText().toString();
					dismiss();
				}

				@Override
				public void onFail(final int code, final Object info) {
					// On any failure the dialog stays open for another attempt. Code 2017 shows
					// the correct-card prompt and -1 shows a fixed message. Any other code has
					// info parsed as a server response, and its desc is shown.
					if (code == 2017) {
						showText(resourceTools.getString("unifylogin_verifyid_please_input_correct_card"));
					} else if (code != -1) {
						UnifyLoginRequest.Response result = UnifyLoginRequest.getInstance().getResult(info.toString());
						Toast.makeText(activity, result.desc, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "认证失败", Toast.LENGTH_SHORT).show();
					}
				}

			});
		}
	}

}
