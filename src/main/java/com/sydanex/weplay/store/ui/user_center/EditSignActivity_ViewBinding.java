/*
 * Looks up the signature input and the counter text view in the given source view and stores them
 * on an EditSignActivity, throwing at bind time if either id is missing or its view has another
 * type. unbind clears both fields and throws if it is called twice.
 */
package com.sydanex.weplay.store.ui.user_center;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvetro.yogeng.R;

public class EditSignActivity_ViewBinding implements Unbinder {
    private EditSignActivity target;

    @UiThread
    public EditSignActivity_ViewBinding(EditSignActivity target, View source) {
        this.target = target;
        target.editSign = Utils.findRequiredViewAsType(source, R.id.edit_signature, "field 'editSign'", EditText.class);
        target.mCountTv = Utils.findRequiredViewAsType(source, R.id.tv_remain_num, "field 'mCountTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditSignActivity target = this.target;
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing this.target first makes a second unbind call throw at the guard above.
            this.target = null;
            target.editSign = null;
            target.mCountTv = null;
        }
    }
}
