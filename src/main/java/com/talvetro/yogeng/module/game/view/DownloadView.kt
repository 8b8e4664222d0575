/*
 * Renders a download/open button for one game and drives its download, install and launch. bind
 * picks one of four states from the URL, the installed package and the game id, and wires click
 * handlers for that state. Aria delivers progress and completion to the annotated callbacks, but
 * only between onAttachedToWindow and onDetachedFromWindow. The callbacks act only on the task
 * whose key equals mUrl. The companion ApkInstaller turns the downloaded APK, or the cached one,
 * into an installer intent.
 */
package com.talvetro.yogeng.module.game.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadTask
import com.gsd.talvetro.weplay.util.ToastUtil
import com.talvetro.yogeng.R
import com.sydanex.weplay.store.WePlayGameApplication
import com.sydanex.weplay.store.manager.DlogManager
import kotlinx.android.synthetic.main.view_download.view.*
import java.io.File

class DownloadView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Set by bind. onRunning and onComplete compare each task's key with it, so this view reacts
    // only to the download for its own URL.
    var mUrl: String = ""
    // Filled only by resolveLaunchIntent when the package has a launch intent. launchApp reads it,
    // so bind must have taken the installed branch first.
    var launchIntentForPackage: Intent? = null

    init {
        // Inflating with this view as root attaches the layout's children here, which is where
        // tv_open, tv_download and progress_bar resolve from.
        LayoutInflater.from(context).inflate(R.layout.view_download, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with unRegister in onDetachedFromWindow. While detached, no annotated callback
        // runs for this view.
        Aria.download(this).register()
    }

    // Branches are checked in order: empty url, then installed package, then isAppOpenable, then
    // download. Each branch sets the visibility of all three views, so a later bind fully replaces
    // the earlier state.
    fun bind(url: String, pkg: String, gameId: String) {
        this.mUrl = url
        if (TextUtils.isEmpty(url)) {
            tv_open.visibility = View.GONE
            tv_download.visibility = View.VISIBLE
            tv_download.text = "想玩"
            progress_bar.visibility = View.GONE

            tv_download.setOnClickListener { openQqBizAgent(WePlayGameApplication.instance) }
        } else if (resolveLaunchIntent(pkg)) {
            tv_open.visibility = View.VISIBLE
            tv_download.visibility = View.GONE
            progress_bar.visibility = View.GONE

            tv_open.setOnClickListener { launchApp() }
        } else if (isAppOpenable(gameId)) {
            tv_open.visibility = View.VISIBLE
            tv_download.visibility = View.GONE
            progress_bar.visibility = View.GONE

            tv_open.setOnClickListener {
                // Installs from the same path the download branch writes to.
                ApkInstaller.install(File(buildFilePath(gameId)), context)
            }
        } else {
            tv_open.visibility = View.GONE
            tv_download.visibility = View.VISIBLE
            tv_download.text = "想玩"
            progress_bar.visibility = View.GONE

            tv_download.setOnClickListener {
                // On Android O and above, without permission to install unknown apps, this opens
                // the settings screen and returns. No download starts until the user grants the
                // permission and taps again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.packageManager.canRequestPackageInstalls()) {
                    ToastUtil.show("请授予游梗安装未知应用权限")
                    ApkInstaller.openUnknownSourcesSettings(context)
                    return@setOnClickListener
                }
                tv_download.visibility = View.GONE
                progress_bar.visibility = View.VISIBLE
                // Resets the bar so a restarted download does not show the previous percent before
                // the first onRunning.
                progress_bar.progress = 0

                // The target file is buildFilePath(gameId), the same path that the isAppOpenable
                // branch installs from.
                Aria.download(context)
                    .load(url)
                    .setFilePath(buildFilePath(gameId))
                    .start()

                DlogManager.report("game","down")
            }
            // Tapping the bar stops the task for the same URL and path and shows tv_download
            // again. Tapping that button runs the start call again with the same URL and path.
            progress_bar.setOnClickListener {
                tv_download.visibility = View.VISIBLE
                progress_bar.visibility = View.GONE
                tv_download.text = "继续"
                Aria.download(context)
                    .load(url)
                    .setFilePath(buildFilePath(gameId))
                    .stop()
            }
        }
    }

    private fun isAppOpenable(id:String):Boolean{
        return false
    }

    private fun buildFilePath(gameId: String): String {
        // For example, game id "42" gives "<external files dir>/42.apk".
        return "${getCacheDir()?.absolutePath}/$gameId.apk"
    }

    private fun getCacheDir(): File? {
        return WePlayGameApplication.instance.getExternalFilesDir(null)
    }

    private fun resolveLaunchIntent(pkg: String): Boolean {
        // Returns null when the package is not installed or has no launcher activity; that case
        // sends bind on to the next branch.
        val intent =
            WePlayGameApplication.instance.packageManager.getLaunchIntentForPackage(pkg)
        return if (intent != null) {
            launchIntentForPackage = intent
            true
        } else {
            false
        }
    }

    private fun launchApp() {
        context.startActivity(launchIntentForPackage)
    }

    override fun onDetachedFromWindow() {
        Aria.download(this).unRegister()
        super.onDetachedFromWindow()
    }

    @Download.onTaskStart()
    fun onStart(task: DownloadTask) {
        Log.d("DownloadView", "onStart")
    }

    @Download.onTaskRunning()
    fun onRunning(task: DownloadTask) {
        Log.d("DownloadView", "running:${task.percent}")
        // task.percent is written straight to the bar.
        if (task.key == mUrl) progress_bar?.progress = task.percent
    }

    @Download.onTaskResume()
    fun onResume(task: DownloadTask) {
        Log.d("DownloadView", "resume")
    }

    @Download.onTaskStop()
    fun onStop(task: DownloadTask) {
        Log.d("DownloadView", "stop")
    }

    @Download.onTaskCancel()
    fun onCancel(task: DownloadTask) {
        Log.d("DownloadView", "cancel")
    }

    @Download.onTaskFail()
    fun onFail(task: DownloadTask) {
        Log.d("DownloadView", "fail")
    }

    @Download.onTaskComplete
    fun onComplete(task: DownloadTask) {
        // Starts the installer as soon as the download ends, and rewires tv_open so the user can
        // run the install again from the downloaded path.
        if (task.key == mUrl) {
            val apkPath = task.downloadPath
            ApkInstaller.install(File(apkPath), context)
            tv_open.setOnClickListener { ApkInstaller.install(File(apkPath), context) }
            tv_open.visibility = View.VISIBLE
            progress_bar.visibility = View.GONE
        }
    }

    @Download.onWait()
    fun onWait(task: DownloadTask) {

    }

    @Download.onPre()
    fun onPre(task: DownloadTask) {

    }

    // Because the companion object is named ApkInstaller, the calls written ApkInstaller.install
    // and ApkInstaller.openUnknownSourcesSettings resolve to it.
    companion object ApkInstaller {

        @RequiresApi(Build.VERSION_CODES.O)
        fun openUnknownSourcesSettings(context: Context) {
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
            // NEW_TASK lets callers pass a non-Activity context, such as the application instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun install(file: File, context: Context) {
            // Same permission check as bind's download click, so installing from tv_open or
            // onComplete also routes the user to settings first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.packageManager.canRequestPackageInstalls()) {
                ToastUtil.show("请授予游梗安装未知应用权限")
                openUnknownSourcesSettings(context)
                return
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
                //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                val apkUri =
                    FileProvider.getUriForFile(
                        context,
                        "com.talvetro.yogeng.file.provider",
                        file
                    )
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The APK MIME type is what routes this ACTION_VIEW intent to the package
                // installer.
                intent.setDataAndType(
                    apkUri,
                    "application/vnd.android.package-archive"
                )
            } else {
                // Below API 24, a plain file Uri is passed to the installer with no provider and
                // no read grant.
                intent.setDataAndType(
                    Uri.fromFile(file),
                    "application/vnd.android.package-archive"
                )
            }
            context.startActivity(intent)

        }

        /**
         * Returns true when startActivity succeeds. If it throws, for example because no app
         * handles the scheme, it shows a toast and returns false. bind ignores the result.
         */
        fun openQqBizAgent(context: Context): Boolean {
            val url =
                ("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + "YOUR_QQ_GROUP_KEY")

            val intent = Intent()
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return try {
                context.startActivity(intent)
                true
            } catch (e: Exception) {
                ToastUtil.show("敬请期待")
                false
            }

        }
    }

}
