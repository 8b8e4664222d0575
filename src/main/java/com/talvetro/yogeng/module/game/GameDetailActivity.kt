/*
 * Hosts GameDetailFragment for a single game, passing on the game id that start() put into the
 * launching intent.
 */
package com.talvetro.yogeng.module.game

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gsd.talvetro.weplay.base.BaseActivity
import com.talvetro.yogeng.R

class GameDetailActivity : BaseActivity() {

    override fun handleChildLogic(savedInstanceState: Bundle?) {
        // After recreation the fragment manager already holds the restored fragment, so adding
        // another would stack a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.layout_fragment) != null) return
        val detailFragment = GameDetailFragment()
        val args = Bundle()
        // The bundle is attached before it is filled, which still works because the fragment holds
        // this same Bundle object.
        detailFragment.arguments = args

        val intent = intent
        if (intent != null) {
            args.putString("game_id", intent.getStringExtra("game_id"))
        }


        supportFragmentManager.beginTransaction()
                .add(R.id.layout_fragment, detailFragment)
                .commit()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_game_detail
    }

    companion object {

        fun start(context: Context,gameId: String) {
            val intent = Intent(context, GameDetailActivity::class.java)
            intent.putExtra("game_id", gameId)
            context.startActivity(intent)
        }
    }
}
