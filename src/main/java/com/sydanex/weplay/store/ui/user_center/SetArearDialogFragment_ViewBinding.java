/*
 * Looks up the province and city wheels and the confirm and cancel views in a source view and
 * stores them on a SetArearDialogFragment. Each lookup throws at bind time if its id is missing,
 * and the two wheel lookups also throw if the view is not a WheelView. unbind clears the four
 * fields and throws on a second call.
 */
package com.sydanex.weplay.store.ui.user_center;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gsd.talvetro.weplay.thirdpart.wheelView.WheelView;
import com.talvetro.yogeng.R;

public class SetArearDialogFragment_ViewBinding implements Unbinder {
    private SetArearDialogFragment target;

    @UiThread
    public SetArearDialogFragment_ViewBinding(SetArearDialogFragment target, View source) {
        this.target = target;
        target.mViewProvince = Utils.findRequiredViewAsType(source, R.id.wv_province, "field 'mViewProvince'", WheelView.class);
        target.mViewCity = Utils.findRequiredViewAsType(source, R.id.wv_city, "field 'mViewCity'", WheelView.class);
        target.mBtnConfirm = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnConfirm'");
        target.mBtnCancle = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancle'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SetArearDialogFragment target = this.target;
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling this.target first lets the guard above catch repeat calls.
            this.target = null;
            target.mViewProvince = null;
            target.mViewCity = null;
            target.mBtnConfirm = null;
            target.mBtnCancle = null;
        }
    }
}
