/*
 * Builds a header view that holds a vertical list of matching games, driven by an internal
 * GameAdapter. setGames and setKeyword pass straight to that adapter, which exists from
 * construction, so they work before or after the header is created. Tapping a game opens its
 * detail screen.
 */
package com.talvetro.yogeng.module.search.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.game.GameDetailActivity
import com.talvetro.yogeng.module.game.data.GameDetail

class GameResultHeader {

    private var headerView: View? = null

    private var resultList: RecyclerView? = null

    /**
     * 创建头部的View
     */
    fun createHeaderView(recyclerView: RecyclerView): View? {
        // Inflated against the list's parent to get layout params, but not attached; each call
        // replaces the stored header.
        headerView = LayoutInflater.from(recyclerView.context)
                .inflate(R.layout.item_result_header, recyclerView.parent as ViewGroup, false)

        headerView?.let { header ->
            resultList = header.findViewById(R.id.list_result_game)
            resultList?.let {
                it.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
                it.adapter = gameAdapter
                // The empty layout shows inside the header list when no games are set.
                gameAdapter.setEmptyView(R.layout.item_search_empty, recyclerView)

                gameAdapter.setOnItemClickListener { adapter, view, position ->
                    val game = adapter.getItem(position) as GameDetail
                    // Rows whose gameId is null do nothing.
                    GameDetailActivity.start(view.context, game.gameId ?: return@setOnItemClickListener)
                }
            }
        }

        return headerView
    }

    private val gameAdapter = GameAdapter()

    fun setGames(gameList: List<GameDetail>) {
        gameAdapter.setNewData(gameList)
    }

    fun setKeyword(keyword: String) {
        gameAdapter.setKeyword(keyword)
    }

}
