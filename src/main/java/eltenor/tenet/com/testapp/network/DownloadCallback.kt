/*
 * Receives a download's start with its Disposable, byte progress, finished file or error message.
 */
package eltenor.tenet.com.testapp.network

import io.reactivex.disposables.Disposable
import java.io.File

interface DownloadCallback {
    fun onStart(d: Disposable?)
    fun onProgress(totalByte: Long, currentByte: Long, progress: Int)
    fun onFinish(file: File?)
    fun onError(msg: String?)
}
