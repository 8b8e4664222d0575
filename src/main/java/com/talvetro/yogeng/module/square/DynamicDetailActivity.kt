/*
 * Shows one post with its comments. The post arrives as JSON in the launching intent, a
 * DynamicViewHolder renders it as the list header, and the base list activity pages comments in
 * through loadData. The header's callbacks open the author's profile or the image list, or send a
 * like. The send action on the input posts a comment, and the header changes only after the server
 * reports success.
 */
package com.talvetro.yogeng.module.square

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.BaseListActivity
import com.gsd.talvetro.weplay.util.JsonUtils
import com.gsd.talvetro.weplay.util.KeyboardUtils
import com.gsd.talvetro.weplay.util.ToastUtil
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.other.ImageListActivity
import com.talvetro.yogeng.module.personal.OtherCenterActivity
import com.talvetro.yogeng.module.square.adapter.DynamicCommentAdapter
import com.talvetro.yogeng.module.square.api.DynamicApi
import com.talvetro.yogeng.module.square.model.CommentInfo
import com.talvetro.yogeng.module.square.model.DynamicInfo
import com.talvetro.yogeng.videotest.UserManager
import com.sydanex.weplay.store.http.api.JsonResponseListener
import kotlinx.android.synthetic.main.activity_dynamic_detail.*

/**
 * 动态详情
 */
class DynamicDetailActivity : BaseListActivity<CommentInfo>() {

    // Serializes the whole post with Gson under the "data" extra, which getIntentData reads back.
    companion object Navigator {
        fun launch(context: Context, dynamicInfo: DynamicInfo) {
            val intent = Intent(context, DynamicDetailActivity::class.java)
            intent.putExtra("data", Gson().toJson(dynamicInfo))

            context.startActivity(intent)
        }
    }

    private var dynamicInfo: DynamicInfo? = null

    override fun addTitleBar(): Boolean {
        return false
    }

    override fun enableImmersionBar(): Boolean {
        return false
    }

    // If the extra is missing, Gson returns null and dynamicInfo stays null.
    override fun getIntentData(intent: Intent?) {
        intent?.let {
            val json = it.getStringExtra("data")
            dynamicInfo = Gson().fromJson(json, DynamicInfo::class.java)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_dynamic_detail
    }

    // The header and the empty view show together, so the post stays visible when there are no
    // comments.
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        val adapter = DynamicCommentAdapter()
        adapter.setHeaderAndEmpty(true)
        adapter.setOnItemChildClickListener(CommentItemClickListener)
        return adapter
    }

    private var headerHelper: DynamicViewHolder? = null

    // Blocks repeated like requests. It is set when a request starts and cleared only on failure,
    // so after a successful like further taps send nothing.
    private var liking = false

    override fun loadData(page: Int) {
        // Requires the post and its dynamicId; the !! throws otherwise.
        val dynamicId = dynamicInfo?.dynamic?.dynamicId!!
        DynamicApi.loadComments("DynamicDetailActivity", dynamicId, page, object : JsonResponseListener() {
            override fun onSuccess(json: String?) {
                val commentInfo = JsonUtils.parseList(CommentInfo::class.java, json)
                setData(commentInfo, false)
            }

            override fun onError(code: Int, message: String?) {
                ToastUtil.show(message)
                // On failure the message is shown as a toast and paging stops.
                setNoMoreData()
            }
        })
    }

    override fun onBeforeLoadData() {
        super.onBeforeLoadData()

        // A new header is built and bound here, and it must exist before addHeaderView below
        // attaches its view.
        headerHelper = DynamicViewHolder()
        headerHelper?.let { helper ->
            helper.bind(recyclerview, dynamicInfo)

            helper.setListener(object : DynamicViewHolder.Listener {

                override fun onUserClick() {
                    dynamicInfo?.let {
                        OtherCenterActivity.start(this@DynamicDetailActivity, it.userInfo.uid)
                    }
                }

                override fun onImageClick() {
                    ImageListActivity.start(this@DynamicDetailActivity, dynamicInfo?.dynamic?.contentImg)
                }

                override fun onLikeClick() {
                    if (!UserManager.requireLogin(this@DynamicDetailActivity)) {
                        return
                    }
                    if (liking) return
                    liking = true

                    // The like mark on the header is set only after the server accepts the like.
                    val dynamicId = dynamicInfo?.dynamic?.dynamicId!!
                    DynamicApi.praiseDynamic("DynamicDetailActivity", dynamicId, true, object : JsonResponseListener() {
                        override fun onSuccess(json: String?) {
                            headerHelper?.markLiked()
                        }

                        override fun onError(code: Int, message: String?) {
                            liking = false
                            ToastUtil.show(message)
                        }
                    })
                }
            })
        }

        mAdapter.addHeaderView(headerHelper?.getItemView())

        iv_title_left.setOnClickListener { finish() }

        // Returning true consumes the send action; any other IME action falls through to the
        // default handling.
        et_comment.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    sendComment()
                    return@setOnEditorActionListener true
                }
                else -> return@setOnEditorActionListener false
            }
        }

        applyTransparentStatusBar()
    }

    /**
     * 发送评论
     */
    private fun sendComment() {
        // The keyboard is hidden before the login and empty checks, so it closes even when nothing
        // is sent.
        KeyboardUtils.hideSoftInput(et_comment)

        if (!UserManager.requireLogin(this)) {
            return
        }

        val content = et_comment.text.toString()
        // Only zero-length text returns early; text made only of whitespace is still sent.
        if (TextUtils.isEmpty(content)) return

        // The field is cleared and the progress is shown before the request; neither callback puts
        // the text back.
        et_comment.setText("")
        showProcee()

        dynamicInfo?.let {
            DynamicApi.commentDynamic("DynamicDetailActivity", it.dynamic.dynamicId!!, content, object : JsonResponseListener() {
                override fun onSuccess(json: String?) {
                    refreshLayout.i()
                    headerHelper?.markCommented()
                    dismissProcess()
                }

                override fun onError(code: Int, message: String?) {
                    ToastUtil.show(message)
                    dismissProcess()
                }
            })
        }
    }

    private fun applyTransparentStatusBar() {
        val window = window
        // Window.statusBarColor exists from Lollipop on; older versions keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // This flag lets the window draw the bar background; without it statusBarColor has no
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // The literal is larger than Int.MAX_VALUE, so Kotlin types it as Long; toInt keeps
            // the bits, which gives an opaque ARGB colour with alpha FF.
            window.statusBarColor = 0xFF161823.toInt()
            val decorView = window.decorView
            // Sets the flags to 0, which clears any others, such as a light status bar.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    // A singleton that holds no activity reference; it takes its context from the clicked view.
    private object CommentItemClickListener : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            val commentInfo = adapter.getItem(position) as CommentInfo
            // Only the avatar and name ids are handled. Other child clicks do nothing, and so do
            // comments with no userInfo.
            when (view.id) {
                // 头像/昵称点击
                R.id.ic_head, R.id.tv_name -> {
                    commentInfo.userInfo?.let { OtherCenterActivity.start(view.context, it.uid) }
                }
            }
        }
    }

}
