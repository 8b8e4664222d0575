/*
 * Base for dialogs pinned to the bottom of the screen. onCreateView configures the dialog window,
 * lets subclasses adjust its layout params, then inflates the subclass layout. initViews runs
 * later, once the activity is created.
 */
package com.talvetro.yogeng.module.video

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatDialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

abstract class BottomDialogFragment : AppCompatDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment has no dialog, for example when it is shown embedded instead of
        // as a dialog.
        val dialog = dialog!!
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.let {
            val window = it
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            //设置背景的经显示
            layoutParams.dimAmount = 0.5f
            // Runs after the defaults so an override can replace gravity, width or dim; the
            // assignment below applies its changes.
            configureLayoutParams(layoutParams)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes = layoutParams
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }

        // The layout is inflated with a null parent, so the root view's own layout params are not
        // used.
        return LayoutInflater.from(context).inflate(getLayoutResId(), null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views are set up here, after onCreateView has already returned the inflated layout.
        initViews()

    }

    open fun configureLayoutParams(layoutParams: WindowManager.LayoutParams) {}

    @LayoutRes
    protected abstract fun getLayoutResId():Int;

    protected abstract fun initViews()
}
