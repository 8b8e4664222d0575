/*
 * Shows the account's bound phone number and lets the user either call a help line or request a
 * verification code for that number with the check_bind code type. A successful code request opens
 * VerificationCodeloginDialog. When that dialog reports loginSuccess, this dialog dismisses itself
 * and opens VerifyBindPhoneDialog with the same UnifyLoginListener, which this class only passes
 * along. A loading bar is shown while the code request runs.
 */
package com.ixlavik.lingdo.unifylogin.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.lingdo.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.lingdo.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.lingdo.unifylogin.bean.CodeType;
import com.ixlavik.lingdo.unifylogin.bean.UserInfo;
import com.ixlavik.lingdo.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.lingdo.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.lingdo.unifylogin.tools.JoUtils;
import com.ixlavik.lingdo.unifylogin.tools.LoadingDialogUtil;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.lingdo.unifylogin.tools.manger.AccountManager;

/**
 * 想要修改绑定手机按钮显示界面
 * 
 */
public class VerifyOldPhoneDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * 手机号
	 */
	private String mPhoneNumber;
	/**
	 * This dialog does not use the listener itself. It is handed to VerifyBindPhoneDialog once the
	 * old phone is verified, and it may be null.
	 */
	private UnifyLoginListener mUnifyLoginListener;

	/**
	 * 手机号显示
	 */
	private TextView mPhoneTv;

	/**
	 * 返回按钮
	 */
	private ImageView mBackIv;

	/**
	 * 关闭按钮
	 */
	private ImageView mCloseIv;

	/**
	 * 手机号拨打连接
	 */
	private TextView mPhoneCallIv;

	/**
	 * 获取验证码按钮
	 */
	private Button mGetCodeBtn;

	/**
	 * 默认操作类型：通过已绑定的手机号来验证旧手机
	 */
	private CodeType mOptType = CodeType.check_bind;

	/**
	 * Delegates with a null listener, which the bind-phone dialog later receives unchanged.
	 */
	public VerifyOldPhoneDialog(Context activity) {
		this(activity, null);
	}

	public VerifyOldPhoneDialog(Context activity, UnifyLoginListener unifyLoginListener) {
		super(activity);
		setLayoutByName("unifylogin_validate_used_phone_dialog", "unifylogin_validate_used_phone_land_dialog");
		this.mUnifyLoginListener = unifyLoginListener;
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mBackIv = (ImageView) findViewAndsetOnClickListener("unifylogin_validate_used_phone_back", this);
		mCloseIv = (ImageView) findViewAndsetOnClickListener("unifylogin_validate_used_phone_close", this);
		// The number view is registered with this listener, but onClick has no branch for its ID,
		// so tapping it does nothing.
		mPhoneTv = (TextView) findViewAndsetOnClickListener("unifylogin_validate_used_phone", this);
		mPhoneCallIv = (TextView) findViewAndsetOnClickListener("unifylogin_validate_used_phone_call", this);
		mGetCodeBtn = (Button) findViewAndsetOnClickListener("unifylogin_validate_used_phone_getcode", this);

		// The number is read once, at construction. Later changes to the cached account do not
		// reach the displayed text or the code request.
		mPhoneNumber = AccountManager.getInstance().getUnifyLoginResult().account.phone;
		mPhoneTv.setText(JoUtils.handlerPhoneNumber(mPhoneNumber));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Back and close behave the same way: both only dismiss, and no listener is notified.
		if (id == resourceTools.getid("unifylogin_validate_used_phone_back")) {
			dismiss();
		} else if (id == resourceTools.getid("unifylogin_validate_used_phone_close")) {
			dismiss();
		} else if (id == resourceTools.getid("unifylogin_validate_used_phone_call")) {
			callNumber();
		} else if (id == resourceTools.getid("unifylogin_validate_used_phone_getcode")) {
			getVerifyCode();
		}
	}

	private void getVerifyCode() {
		LoadingDialogUtil.getInstance().showLoadingBar(activity);
		// mOptType.name() passes the enum constant's name, so the request receives the string
		// check_bind as its code type.
		UnifyLoginRequest.getInstance().accountGetcode(mOptType.name(), mPhoneNumber, new RequestCallback() {

			@Override
			public void onSuccess(int code, Object info) {
				// The loading bar is closed before the next dialog opens. On failure, every branch
				// below also ends by closing it, including the 2006 early return.
				LoadingDialogUtil.getInstance().closeLoadingBar();
				showVerifyCodeView(mPhoneNumber);
			}

			@Override
			public void onFail(int errorcode, Object info) {
				Log.i("aaaaa", this.getClass().getSimpleName());
				if (errorcode == 2006) {
					// For 2006, the failure ends silently when showSelectDialog is true and no
					// phone is bound. Otherwise the change-error toast is shown, with the same
					// text whether or not a phone is bound.
					if (UnifyLoginCache.get().showSelectDialog() && !AccountManager.getInstance().isBindPhone()) {
						LoadingDialogUtil.getInstance().closeLoadingBar();
						return;
					} else {
						if (AccountManager.getInstance().isBindPhone()) {
							JoUtils.showToast(activity, isLandscape(), resourceTools.getString("unifylogin_changephone_change_error"));
						} else {
							JoUtils.showToast(activity, isLandscape(), resourceTools.getString("unifylogin_changephone_change_error"));
						}
					}
				} else if (errorcode == 2007) {
					// 2007 shows the help message and -1 shows info as it is. Any other code is
					// parsed as a server response, and its desc is toasted.
					showText(resourceTools.getString("unifylogin_phone_error_for_help"));
				} else if (errorcode != -1) {
					UnifyLoginRequest.Response result = UnifyLoginRequest.getInstance().getResult(info.toString());
					Toast.makeText(activity, result.desc, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, info.toString(), Toast.LENGTH_SHORT).show();
				}
				LoadingDialogUtil.getInstance().closeLoadingBar();
			}
		});
	}

	/**
	 * 验证旧手机，要显示验证界面
	 * 
	 * @param phoneCode
	 */
	private void showVerifyCodeView(String phoneCode) {
		// The phone number is passed as phoneCode, and the code dialog reports back through this
		// internal listener.
		VerificationCodeloginDialog accountCodeInputDialog = new VerificationCodeloginDialog(activity, mOptType, phoneCode, new InternalUnifyLoginListener() {

			@Override
			public void loginSuccess(UserInfo info) {
				Log.d("Debug", "ValidateUsedPhoneDialog_loginSuccess");
				// This dialog closes before the bind-phone dialog is created and shown.
				dismiss();
				showBindPhoneView();
			}

			@Override
			public void loginFail(int errorCode, String msg) {
			}
		});
		accountCodeInputDialog.show();
	}

	/**
	 * 验证旧手机成功，要显示绑定新手机界面
	 */
	private void showBindPhoneView() {
		VerifyBindPhoneDialog verifyBindPhoneDialog = new VerifyBindPhoneDialog(activity, mUnifyLoginListener);
		verifyBindPhoneDialog.show();
	}

	/**
	 * 拨打电话
	 */
	private void callNumber() {
		// ACTION_CALL needs the CALL_PHONE permission. On any exception, including a
		// SecurityException when it is missing, the dialer is opened with the number instead.
		try {
			Intent in = new Intent();
			in.setAction(Intent.ACTION_CALL);
			in.setData(Uri.parse("tel:" + activity.getString(resourceTools.getString("unifylogin_loginhelp_phone_number"))));
			activity.startActivity(in);
		} catch (Exception e) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(resourceTools.getString("unifylogin_loginhelp_phone_number")))));
			} catch (Exception ignored) {
			}
		}
	}

}
