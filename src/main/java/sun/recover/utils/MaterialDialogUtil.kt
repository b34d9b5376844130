/*
 * Shows Material-style dialogs (plain content, a yes/no prompt, a download prompt with a progress
 * area, and a loading dialog) and drives a file download whose progress fills that prompt. One
 * shared instance, reached through me(), keeps the most recently created dialog and the current
 * download's Disposable. The outer downloadFile shows the prompt on the UI thread; confirming runs
 * the inner downloadFile on a pool thread. That call's callbacks fill the progress views, dismiss
 * the dialog on finish or error, and pass the saved file to SystemUtil.installNormal.
 */
package sun.recover.utils

import android.content.Context
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import cc.shinichi.library.tool.ui.ToastUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.cjt2325.cameralibrary.util.LogUtil

import eltenor.tenet.com.testapp.network.DownloadCallback
import eltenor.tenet.com.testapp.network.DownloadFactory
import eltenor.tenet.com.testapp.network.DownloadUtil
import eltenor.tenet.com.testapp.utils.pool.ThreadPoolFactory

import io.reactivex.disposables.Disposable

import java.io.File

import sun.recover.im.R
import sun.recover.im.SunApp
import sun.recover.im.act.BaseActivity

/**
 * Members act on shared mutable fields, so calls are normally made through me() to hit the same
 * dialog and task.
 */
class MaterialDialogUtil {
    // 外部存储根目录
    val MAIN_PATH = Environment.getExternalStorageDirectory().path
    // 存放下载安装包的目录
    val FILE_PATH = "$MAIN_PATH/yanhui/"

    /**
     * Only the latest dialog is kept: each show or get call overwrites it, so
     * dismissMaterialDialog closes the newest one and earlier ones stay open.
     */
    var materialDialog: MaterialDialog? = null
    /**
     * Stays null until the download's onStart callback runs; cancelling before then passes null to
     * DownloadFactory.
     */
    var mDownloadTask: Disposable? = null


    companion object {
        /**
         * The getter creates the instance on first read, and again after it is set to null, so
         * reads never return null.
         */
        var instance: MaterialDialogUtil? = null
            get() {
                if (field == null)
                    field = MaterialDialogUtil()
                return field
            }
            set

        /**
         * The !! cannot throw because the instance getter above always returns a non-null value.
         */
        fun me(): MaterialDialogUtil {
            return instance!!
        }
    }


    /**
     * 根据view展示dialog
     */
    fun showMaterialDialog(context: Context?, view: View, isTouchCancel: Boolean) {
        // Throws NullPointerException when context is null, although the parameter type allows it.
        materialDialog = MaterialDialog(context!!)
        materialDialog?.setContentView(view)
        materialDialog?.cancelOnTouchOutside(isTouchCancel)
        materialDialog?.show()
    }

    /**
     * 隐藏
     */
    fun dismissMaterialDialog() {
        // Returns early when no dialog was ever created; otherwise it dismisses only if that
        // dialog is showing.
        if (materialDialog?.isShowing ?: return)
            materialDialog?.dismiss()
    }

    /**
     * 展示tips提示
     */
    fun showTipsMaterialDialog(context: Context?, title: String, isTouchCancel: Boolean, onClick: OnItemClickListener) {
        val tipsView = LayoutInflater.from(context).inflate(R.layout.dialog_tips, null)
        tipsView.findViewById<TextView>(R.id.title).text = title
        tipsView.findViewById<TextView>(R.id.sure).setOnClickListener { onClick.onSure() }
        tipsView.findViewById<TextView>(R.id.cancel).setOnClickListener { onClick.onCancle() }
        showMaterialDialog(context, tipsView, isTouchCancel)
    }

    /**
     * 展示下载提示
     */
    fun showDownloadMaterialDialog(context: Context?, title: String, content: String, isTouchCancel: Boolean, onClick: OnDownloadClickListener) {
        val tipsView = LayoutInflater.from(context).inflate(R.layout.dialog_download, null)
        tipsView.findViewById<TextView>(R.id.title).text = title
        tipsView.findViewById<TextView>(R.id.content).text = content
        // Confirming hides the title and shows the progress area in place. The listener then gets
        // the four progress views so it can update this same dialog.
        tipsView.findViewById<TextView>(R.id.sure).setOnClickListener {
            tipsView.findViewById<TextView>(R.id.title).visibility = View.GONE
            tipsView.findViewById<LinearLayout>(R.id.download_l).visibility = View.VISIBLE
            onClick.onSure(tipsView.findViewById(R.id.pb_progress), tipsView.findViewById(R.id.tv_total_m),
                    tipsView.findViewById(R.id.tv_download_m), tipsView.findViewById(R.id.tv_progress))
        }
        tipsView.findViewById<TextView>(R.id.cancel).setOnClickListener { onClick.onCancle() }
        showMaterialDialog(context, tipsView, isTouchCancel)
    }

    /**
     * 获取loading弹窗
     */
    fun getProgressMaterialDialog(context: Context?, title: String, isTouchCancel: Boolean): MaterialDialog {
        // Does not call show(); the caller must. It still replaces materialDialog, so
        // dismissMaterialDialog will close this loading dialog.
        val tipsView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_1, null)
        tipsView.findViewById<TextView>(R.id.tipTextView).text = title
        materialDialog = MaterialDialog(context!!)
        materialDialog?.setContentView(tipsView)
        materialDialog?.cancelOnTouchOutside(isTouchCancel)
        return materialDialog as MaterialDialog
    }


    /**
     * 统一的 下载文件的方法
     * 先弹出下载提示，确定后在子线程中下载
     */
    fun downloadFile(context: Context, url: String, fileName: String, title: String, content: String, isTouchCancel: Boolean, isDeleteOldFile: Boolean) {
        LogUtil.e("开始下载文件咯")
        (context as BaseActivity).runUiThread(Runnable {
            showDownloadMaterialDialog(context, title, content, isTouchCancel, object : OnDownloadClickListener {
                override fun onSure(progressBar: ProgressBar, totalTv: TextView, downloadTv: TextView, progress: TextView) {
                    // Runs the download off the UI thread. If getDefaultThreadPool() returns null,
                    // the safe call skips it and nothing is downloaded.
                    ThreadPoolFactory.me().getDefaultThreadPool()?.execute(object : Runnable {
                        override fun run() {
                            downloadFile(context, url, fileName, isDeleteOldFile, progressBar, totalTv, downloadTv, progress)
                        }
                    })
                }

                // Closes the prompt and cancels whatever task onStart last stored.
                override fun onCancle() {
                    me().dismissMaterialDialog()
                    downloadCancle()
                }
            })
        })
    }


    /**
     * 统一的 下载文件的方法
     *
     */
    fun downloadFile(context: Context, url: String, fileName: String,isDeleteOldFile: Boolean, progressBar: ProgressBar, totalTv: TextView, downloadTv: TextView,progressTv:TextView) {
        // For example, fileName "a.apk" gives FILE_PATH followed by File.separator and then
        // "a.apk".
        val path = FILE_PATH + File.separator + fileName
        DownloadUtil.download(url, path,isDeleteOldFile, object : DownloadCallback {
            override fun onStart(d: Disposable?) {
                // Saved so that downloadCancle can later stop this download.
                mDownloadTask = d
                LogUtil.e("onStart $d")
                ToastUtil.getInstance()._short(SunApp.sunApp,"开始下载")
            }

            override fun onProgress(totalByte: Long, currentByte: Long, progress: Int) {
                if (progress % 1 == 0) {
                    progressBar.progress = progress
                    progressTv.text = "$progress%"
                    totalTv.text = DownloadUtil.byteFormat(totalByte)
                    downloadTv.text = DownloadUtil.byteFormat(currentByte)
                }
            }

            // The !! below throws if the callback passes a null file.
            override fun onFinish(file: File?) {
                LogUtil.e("onFinish ${file?.absolutePath}")
                ToastUtil.getInstance()._short(SunApp.sunApp,"下载完成")
                progressBar.progress = 100
                progressTv.text = "100%"

                // The dialog is closed before the installer is started for the saved file.
                me().dismissMaterialDialog()
                SystemUtil.installNormal(context, file!!)
            }

            override fun onError(msg: String?) {
                LogUtil.e("onError $msg")
                ToastUtil.getInstance()._short(SunApp.sunApp,"下载失败:$msg")
                me().dismissMaterialDialog()
            }
        })

    }


    /**
     * 取消下载
     */
    fun downloadCancle() {
        // Hands over the last stored task, which may be null or belong to a download that has
        // already ended.
        DownloadFactory.me().cancel(mDownloadTask)
    }


    /**
     * Used by showTipsMaterialDialog; the dialog stays open after a button tap unless the listener
     * dismisses it.
     */
    interface OnItemClickListener {
        fun onSure()//确定
        fun onCancle()//取消
    }

    /**
     * onSure receives the progress views so the caller can start a download and report its
     * progress in the dialog.
     */
    interface OnDownloadClickListener {
        fun onSure(progressBar: ProgressBar, totalTv: TextView, downloadTv: TextView, progress: TextView)//确定
        fun onCancle()//取消
    }


}
