/*
 * Looks up the year, month and day wheels and the cancel and confirm text views in a source view
 * and stores them on a SetBirthdayDialogFragment. It throws at bind time if an id is missing or
 * its view has the wrong type. The fragment compares clicked views against the two button fields,
 * so those fields must hold the same objects the listeners are set on. unbind clears all five
 * fields and throws if it is called a second time.
 */
package com.sydanex.weplay.store.ui.user_center;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gsd.talvetro.weplay.thirdpart.wheelView.WheelView;
import com.talvetro.yogeng.R;

public class SetBirthdayDialogFragment_ViewBinding implements Unbinder {
    private SetBirthdayDialogFragment target;

    @UiThread
    public SetBirthdayDialogFragment_ViewBinding(SetBirthdayDialogFragment target, View source) {
        this.target = target;
        target.mViewYear = Utils.findRequiredViewAsType(source, R.id.id_year, "field 'mViewYear'", WheelView.class);
        target.mViewMonth = Utils.findRequiredViewAsType(source, R.id.id_month, "field 'mViewMonth'", WheelView.class);
        target.mViewDay = Utils.findRequiredViewAsType(source, R.id.id_day, "field 'mViewDay'", WheelView.class);
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", TextView.class);
        target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mBtnConfirm'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SetBirthdayDialogFragment target = this.target;
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing this.target first makes repeat calls fail at the guard above.
            this.target = null;
            target.mViewYear = null;
            target.mViewMonth = null;
            target.mViewDay = null;
            target.mBtnCancel = null;
            target.mBtnConfirm = null;
        }
    }
}
