package com.talvetro.yogeng.module.game

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import com.talvetro.yogeng.R

/**
 * Ends the follow animation: the add-friend icon, shrunk away, is hidden and set back to its
 * plain look for the next unfollow.
 */
class FollowAnimatorListener(private val view: ImageView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        view.rotation = 0f
        view.scaleX = 1f
        view.scaleY = 1f
        view.setImageResource(R.drawable.ic_home_page_head_add_normal)
    }
}
