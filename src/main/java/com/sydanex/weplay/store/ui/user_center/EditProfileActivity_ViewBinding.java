/*
 * Wires the edit-profile screen's views into an EditProfileActivity and releases them again. The
 * constructor looks up each required view in the given source view and stores it on the activity's
 * fields. For six row views it also installs a click listener that forwards to the matching click
 * method on the activity. Those six views are kept here as well, because unbind must remove their
 * listeners after it has nulled the activity's fields. The constructor runs once before unbind,
 * and unbind may run only once.
 */
package com.sydanex.weplay.store.ui.user_center;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gsd.talvetro.weplay.widget.image.HeadImageView;
import com.talvetro.yogeng.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
    /**
     * The activity that receives the views; unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private EditProfileActivity target;
    /**
     * The clickable row views are held only so unbind can detach their listeners; the sign and age
     * rows are held here even though the activity gets no field for them.
     */
    private View viewBtnAvatar;
    private View viewBtnNickName;
    private View viewBtnGender;
    private View viewBtnLocation;
    private View viewBtnSign;
    private View viewBtnAge;

    @UiThread
    public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
        this.target = target;
        // Each required lookup throws an exception naming the quoted field if the layout lacks the
        // id or the view has another type, so a layout change fails at bind time rather than
        // later.
        target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", HeadImageView.class);
        // One lookup serves both the btnAvatar field and the clickAvatar handler, so the same view
        // object is cast, stored and given the listener.
        View view = Utils.findRequiredView(source, R.id.btn_avatar, "field 'btnAvatar' and method 'clickAvatar'");
        target.btnAvatar = Utils.castView(view, R.id.btn_avatar, "field 'btnAvatar'", LinearLayout.class);
        this.viewBtnAvatar = view;
        // The debouncing listener collapses rapid repeated taps into a single call, so clickAvatar
        // does not run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is the final constructor parameter, so the listener keeps calling the
                // activity it was built with even after unbind clears this.target; only removing
                // the listener in unbind stops these calls.
                target.clickAvatar();
            }
        });
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_nick_name, "field 'btnNickName' and method 'clickNickName'");
        target.btnNickName = Utils.castView(view, R.id.btn_nick_name, "field 'btnNickName'", LinearLayout.class);
        this.viewBtnNickName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickNickName();
            }
        });
        target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_gender, "field 'btnGender' and method 'clickGender'");
        target.btnGender = Utils.castView(view, R.id.btn_gender, "field 'btnGender'", LinearLayout.class);
        this.viewBtnGender = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickGender();
            }
        });
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_location, "field 'btnLocation' and method 'clickLocation'");
        target.btnLocation = Utils.castView(view, R.id.btn_location, "field 'btnLocation'", LinearLayout.class);
        this.viewBtnLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLocation();
            }
        });
        target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
        // The sign and age rows are bound for clicks only; the activity gets just the tvSign and
        // tvAge text views looked up above.
        view = Utils.findRequiredView(source, R.id.btn_sign, "method 'clickSign'");
        this.viewBtnSign = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSign();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_age, "method 'clickAge'");
        this.viewBtnAge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAge();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy keeps the activity reachable, so its fields can still be cleared after
        // this.target is nulled.
        EditProfileActivity target = this.target;
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling this.target before anything else means any later unbind call hits the guard
            // above and throws instead of clearing a second time.
            this.target = null;
            target.imgAvatar = null;
            target.btnAvatar = null;
            target.tvNickName = null;
            target.btnNickName = null;
            target.tvGender = null;
            target.btnGender = null;
            target.tvLocation = null;
            target.btnLocation = null;
            target.tvSign = null;
            target.tvAge = null;
            // Detaching each listener breaks the link from the row view back to the activity
            // through the anonymous listener; the stored view is then dropped.
            this.viewBtnAvatar.setOnClickListener(null);
            this.viewBtnAvatar = null;
            this.viewBtnNickName.setOnClickListener(null);
            this.viewBtnNickName = null;
            this.viewBtnGender.setOnClickListener(null);
            this.viewBtnGender = null;
            this.viewBtnLocation.setOnClickListener(null);
            this.viewBtnLocation = null;
            this.viewBtnSign.setOnClickListener(null);
            this.viewBtnSign = null;
            this.viewBtnAge.setOnClickListener(null);
            this.viewBtnAge = null;
        }
    }
}
