/*
 * Lets a logged-in user write a post with text, at most one image and some topics, then publishes
 * it. On start, an optional preset topic arrives as JSON, the topic chips and text box are set up,
 * and all topics are fetched. selectedPositions holds indexes into that fetched list, in the same
 * order as the topic chips, and the chips end with an add button whenever fewer than three topics
 * are chosen. Publishing runs submitPost, then an optional image upload, then publishPost. The
 * submitting flag blocks a second run until a reply arrives.
 */
package com.talvetro.yogeng.module.square

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.BaseActivity
import com.gsd.talvetro.weplay.utils.ImagePicker
import com.gsd.talvetro.weplay.util.JsonUtils
import com.gsd.talvetro.weplay.util.KeyboardUtils
import com.gsd.talvetro.weplay.util.ToastUtil
import com.gsd.talvetro.weplay.widget.NearTitleBar
import com.talvetro.yogeng.R
import com.talvetro.yogeng.videotest.UserManager
import com.talvetro.yogeng.module.square.model.DynamicEvents
import com.talvetro.yogeng.module.square.model.Topic
import com.talvetro.yogeng.module.square.adapter.TopicAdapter
import com.talvetro.yogeng.module.square.api.DynamicApi
import com.sydanex.weplay.store.http.api.JsonResponseListener
import com.sydanex.weplay.store.http.api.RequestHeaders
import kotlinx.android.synthetic.main.activity_dynamic_post.*
import org.json.JSONObject
import java.io.File

/**
 * 动态发布
 */
@SuppressLint("CheckResult")
class DynamicPostActivity : BaseActivity() {
    /**
     * Request code for the topic picker. Any other result reaching onActivityResult is treated as
     * an image pick.
     */
    private val REQUEST_CODE = 200

    /**
     * The picked image. When it is set, submitPost uploads it before publishing.
     */
    private var imageUri: Uri? = null

    private var submitting: Boolean = false //发布流程是否进行中
    private var topic: Topic? = null // 话题时进入则带该值

    private var topicAdapter = TopicAdapter()
    /**
     * Indexes into topics, one per topic chip and in chip order, so chip n and
     * selectedPositions[n] stay paired. The add button has no entry.
     */
    private var selectedPositions = ArrayList<Int>()
    /**
     * Empty until loadTopics succeeds, so the picker cannot open before then.
     */
    private val topics = ArrayList<Topic>()

    override fun getContentLayoutId(): Int {
        return R.layout.activity_dynamic_post
    }

    override fun addTitleBar(): Boolean {
        return true
    }

    override fun handleChildLogic(savedInstanceState: Bundle?) {
        val topicStr = intent?.getStringExtra("extra_topic")
        // Gson gives null for a missing extra, so topic stays null for a plain post.
        topic = Gson().fromJson(topicStr, Topic::class.java)
        setupTopicList()
        setupInputViews()
        iv_add_image.setOnClickListener { pickImage() }
        iv_close.setOnClickListener { clearImage() }
        DynamicApi.loadTopics(TAG, object : JsonResponseListener() {
            override fun onSuccess(msg: String) {
                topics.clear()
                topics.addAll(JsonUtils.parseList(Topic::class.java, msg))
                // The preset topic is matched by id so that it becomes selected entry 0, paired
                // with its chip at position 0. The return leaves onSuccess at the first match.
                topic?.let {
                    topics.forEachIndexed { index, _topic ->
                        if (_topic.topicId == it.topicId) {
                            selectedPositions.add(index)
                            return
                        }
                    }
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                ToastUtil.show(errorMsg)
            }
        })
    }

    /**
     * 输入相关 views 初始化
     */
    private fun setupInputViews() {
        getTitleBar()?.let { titleBar ->
            titleBar.setTitle("发布状态")
            titleBar.setRightText("发布")
            // Starts disabled because the watcher below only reacts to later edits.
            getTitleBar()?.rightTextEnable = false
            titleBar.titleListener = object : NearTitleBar.SimpleTitleBarListener() {
                override fun onRightTextClick(view: View) {
                    submitPost()
                }

                override fun onLeftClick(view: View) {
                    KeyboardUtils.hideSoftInput(et_content)
                    super.onLeftClick(view)
                }
            }
        }
        et_content.text.clear()
        // The counter shows the length against 400; for example, 12 characters reads "12/400".
        tv_length.text = String.format("%s/400", 0)
        et_content.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                tv_length.text = String.format("%s/400", str.length)
                // Any non-empty text enables posting, even text that is only spaces. An image
                // alone never does.
                if (TextUtils.isEmpty(str)) {
                    getTitleBar()?.rightTextEnable = false
                } else {
                    getTitleBar()?.rightTextEnable = true
                }
            }
        })
    }

    /**
     * 主要是上传图片
     */
    @SuppressLint("CheckResult")
    private fun submitPost() {
        // Drops repeated taps while a submit is running. The upload failure path and both publish
        // reply paths set submitting back to false.
        if (submitting) return
        submitting = true
        imageUri?.let {
            showProcee()
            // The image is sent first, and publishing starts only from this success callback,
            // using the returned URL.
            RequestHeaders.getInstance().uploadImage(TAG, imagePath(it), object : JsonResponseListener() {
                override fun onSuccess(msg: String) {
                    // optString gives an empty string when fileUrl is absent, and the post is then
                    // published the same way as one without an image.
                    val imgUrl = JSONObject(msg).optString("fileUrl")
                    publishPost(imgUrl)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    ToastUtil.show(errorMsg)
                    dismissProcess()
                    submitting = false
                }
            })
            return
        }
        publishPost("")
    }

    /**
     * 发布动态(上传图片已处理完毕)
     */
    private fun publishPost(imgUrl: String) {
        // Shown here as well so that the no-image path also gets the progress view.
        showProcee()
        val content = et_content.text.toString()
        val tids = ArrayList<String>()
        // Topic ids are sent in chip order; for example, selectedPositions [2, 0] sends topics[2]
        // and then topics[0].
        selectedPositions.forEach {
            tids.add(topics[it].topicId)
        }
        DynamicApi.publishDynamic(TAG, content, imgUrl, tids, object : JsonResponseListener() {
            override fun onSuccess(msg: String) {
                ToastUtil.show("发布成功")
                dismissProcess()
                submitting = false
                finish()
                DynamicEvents.postDynamicReset()
            }

            // On failure the page stays open with the text and image kept, and submitting is
            // cleared so the user can send again.
            override fun onError(errorCode: Int, errorMsg: String?) {
                ToastUtil.show(errorMsg)
                dismissProcess()
                submitting = false
            }
        })
    }

    private fun pickImage() {
        ImagePicker.getInstance().open(this)
    }

    /**
     * 绑定话题列表
     */
    private fun setupTopicList() {
        // Topic chips are laid out horizontally with scrolling on, and each chip is centred by
        // GravityResolver.
        val layoutManager = ChipsLayoutManager.newBuilder(this)
                .setChildGravity(Gravity.TOP)
                .setScrollingEnabled(true)
                .setGravityResolver(GravityResolver)
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .build()
        recyclerview_topic.layoutManager = layoutManager

        topicAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    R.id.iv_delete -> {
                        // Removing chip n also removes selectedPositions[n], which keeps the two
                        // lists paired.
                        topicAdapter.data.removeAt(position)
                        topicAdapter.notifyItemRemoved(position)
                        // A preset topic that the loaded topics didn't hold has no entry.
                        if (position < selectedPositions.size) selectedPositions.removeAt(position)
                        // With three topics chosen there is no add button, so dropping to two puts
                        // it back at the end: chips [A, B, C] with B deleted become [A, C, +].
                        // When two or fewer were chosen, the button is already there.
                        if (selectedPositions.size == 2) {
                            topicAdapter.data.add(createDefaultTopic())
                            topicAdapter.notifyItemInserted(2)
                        }
                    }
                    R.id.tv_topic -> {
                        val item = topicAdapter.getItem(position)
                        // An empty topicId marks the add button, as built by createDefaultTopic.
                        // Taps on real topic chips do nothing here.
                        if (TextUtils.isEmpty(item?.topicId)) {
                            // 添加话题按钮
                            if (topics.isEmpty()) return
                            // The picker receives the full list and the current indexes, and it
                            // answers through onActivityResult with REQUEST_CODE.
                            TopicSelectActivity.start(this@DynamicPostActivity, REQUEST_CODE, topics, selectedPositions)
                        }
                    }
                }
            }
        })

        recyclerview_topic.adapter = topicAdapter
        val list = ArrayList<Topic>()
        topic?.let {
            // 所基于的话题
            list.add(it)
        }
        list.add(createDefaultTopic()) // 添加话题按钮
        topicAdapter.setNewData(list)
    }

    private fun createDefaultTopic(): Topic {
        return Topic("", getString(R.string.dynamic_topic_default), false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any reply carrying select_list replaces the selection, whatever the result code. A reply
        // with no data leaves the chips as they were.
        if (requestCode == REQUEST_CODE) {
            val resultJson = data?.getStringExtra("select_list")
            resultJson?.let {
                // The list holds indexes into topics; for example, [0, 3] gives chips [topics[0],
                // topics[3], +].
                val select = JsonUtils.parseList(Int::class.java, it)
                selectedPositions.clear()
                val list = ArrayList<Topic>()
                select.forEach { index ->
                    selectedPositions.add(index)
                    list.add(topics[index])
                }
                if (select.size < 3) list.add(Topic("", getString(R.string.dynamic_topic_default), false))
                topicAdapter.setNewData(list)
            }
            return
        }
        val result = ImagePicker.parseResult(requestCode, resultCode, data)
        // Only the first picked uri is used. An empty or null result keeps the current image.
        if (!result.isNullOrEmpty()) {
            showImagePreview(result[0])
        }
    }

    /**
     * A file path for the picked image: a content:// uri has no file path of its own, so its
     * bytes are copied to the cache first.
     */
    private fun imagePath(uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        // Every copy reuses this one cache file, which overwrites the previous pick.
        val file = File(cacheDir, "dynamic_post_image")
        // A provider that gives no stream yields a null path.
        val input = contentResolver.openInputStream(uri) ?: return null
        input.use { file.outputStream().use { out -> it.copyTo(out) } }
        return file.absolutePath
    }

    private fun clearImage() {
        imageUri = null
        layout_preview.visibility = View.GONE
        iv_add_image.visibility = View.VISIBLE
    }

    private fun showImagePreview(uri: Uri) {
        // The preview and the add icon are shown one at a time, and the kept uri is what gets
        // uploaded.
        imageUri = uri
        layout_preview.visibility = View.VISIBLE
        iv_add_image.visibility = View.GONE
        Glide
                .with(iv_preview)
                .load(uri)
                .into(iv_preview)
    }

    companion object {

        @JvmOverloads
        fun start(activity: FragmentActivity, topic: Topic? = null) {
            // Returns without opening anything when requireLogin reports false.
            if (!UserManager.requireLogin(activity)) return
            val intent = Intent(activity, DynamicPostActivity::class.java)
            // The topic travels as JSON under extra_topic and is read back in handleChildLogic.
            topic?.let { intent.putExtra("extra_topic", Gson().toJson(topic)) }
            activity.startActivity(intent)
        }
    }
}
