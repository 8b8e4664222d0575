/*
 * Wires SettingActivity's views once, in the constructor: the cache-size TextView goes into the
 * activity's field, and five rows get debouncing click listeners that forward to the matching
 * activity methods. Each row view is kept in a field so unbind can later detach its listener.
 * unbind may run only once per binding.
 */
package com.talvetro.yogeng.module.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvetro.yogeng.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View feedbackView;

  private View aboutUsView;

  private View profileView;

  private View logoutView;

  private View cacheItemView;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequired* helpers throw when an id is absent from source, so the layout
    // must contain all six ids. The string argument only names the member in that error.
    target.mCacheTv = Utils.findRequiredViewAsType(source, R.id.id_cache_size, "field 'mCacheTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.person_setting_feedback, "method 'onClickFeedBack'");
    feedbackView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not, for
    // example, open AboutUs twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFeedBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.obout_me, "method 'onClickAboutUs'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAboutUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.person_setting_mine, "method 'onClickProfile'");
    profileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_logout, "method 'onClick'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_cache_item, "method 'clearCache'");
    cacheItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCache();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before any other work, so a second
    // unbind hits the null check and throws.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field stops the activity from holding the view once unbound.
    target.mCacheTv = null;

    // Removing each listener breaks the view-to-listener-to-activity chain; each view reference is
    // then dropped from this binding.
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    profileView.setOnClickListener(null);
    profileView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    cacheItemView.setOnClickListener(null);
    cacheItemView = null;
  }
}
