/*
 * Connects PhoneLoginActivity's annotated fields and click methods to the views in its layout. The
 * constructor looks up each required view by id, stores the text fields, countdown view and login
 * button into the activity, and attaches click listeners that forward to onLogin, onClose,
 * onDeletePhoneNum and onShowLicence. unbind undoes all of this once: it clears the activity's
 * fields and detaches every listener it set, using the view references kept for that purpose.
 */
package com.talvetro.yogeng.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvetro.yogeng.R;
import com.magicalxu.library.CountDownTextView;

public class PhoneLoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  private PhoneLoginActivity target;

  /**
   * Kept only so that unbind can remove the listener set on each of these views.
   */
  private View loginButton;
  private View closeButton;
  private View deleteButton;
  private View licenseButton;

  @UiThread
  public PhoneLoginActivity_ViewBinding(PhoneLoginActivity target, View source) {
    this.target = target;

    // findRequiredView variants throw if the id is missing or of the wrong type; the quoted text
    // names the field or method in that error.
    target.mPhoneNumET = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mPhoneNumET'", EditText.class);
    target.mCodeET = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mCodeET'", EditText.class);
    target.mVerifyCode = Utils.findRequiredViewAsType(source, R.id.id_verify_code, "field 'mVerifyCode'", CountDownTextView.class);
    View loginButton = Utils.findRequiredView(source, R.id.tv_login, "field 'mLoginBtn' and method 'onLogin'");
    target.mLoginBtn = loginButton;
    this.loginButton = loginButton;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap calls onLogin at most once.
    loginButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLogin();
      }
    });
    View closeButton = Utils.findRequiredView(source, R.id.id_close, "method 'onClose'");
    this.closeButton = closeButton;
    closeButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClose();
      }
    });
    View deleteButton = Utils.findRequiredView(source, R.id.id_phone_delete, "method 'onDeletePhoneNum'");
    this.deleteButton = deleteButton;
    deleteButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDeletePhoneNum();
      }
    });
    View licenseButton = Utils.findRequiredView(source, R.id.id_license, "method 'onShowLicence'");
    this.licenseButton = licenseButton;
    licenseButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShowLicence();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneLoginActivity target = this.target;
    // A second call to unbind fails fast rather than touching views it has already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneNumET = null;
    target.mCodeET = null;
    target.mVerifyCode = null;
    target.mLoginBtn = null;

    // Removing the listeners drops their references to the activity, so the views no longer call
    // into a destroyed screen.
    loginButton.setOnClickListener(null);
    this.loginButton = null;
    closeButton.setOnClickListener(null);
    this.closeButton = null;
    deleteButton.setOnClickListener(null);
    this.deleteButton = null;
    licenseButton.setOnClickListener(null);
    this.licenseButton = null;
  }
}
