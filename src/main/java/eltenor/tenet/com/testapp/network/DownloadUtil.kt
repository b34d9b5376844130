/*
 * Downloads a URL into a temp file beside the target, named from the URL's MD5, then renames it to
 * the target. download checks its inputs and any existing file, then calls DownloadFactory with
 * the temp file's length. The listener passes the body to saveFile, which appends it through
 * writeFileToDisk and posts the outcome to the main thread. byteFormat labels a byte count in MB
 * or KB.
 */
package eltenor.tenet.com.testapp.network

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.cjt2325.cameralibrary.util.LogUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.math.BigDecimal
import java.security.MessageDigest
import kotlin.experimental.and
import okhttp3.ResponseBody

class DownloadUtil {
    companion object {
        fun download(url: String, filePath: String, isDeleteOldFile: Boolean, callback: DownloadCallback?) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
                callback?.onError("url or path empty")
                return
            }
            val oldFile = File(filePath)
            // An existing target either ends the call with onFinish and no request, or is deleted
            // when isDeleteOldFile is true.
            if (oldFile.exists()) {
                if (!isDeleteOldFile) {
                    callback?.onFinish(oldFile)
                    return
                }
                oldFile.delete()
            }

            val listener = object : DownloadListener {
                override fun onStart(responseBody: ResponseBody?) {
                    // saveFile runs on whichever thread calls onStart. DownloadResponseBody calls
                    // it from its constructor, so writing happens while the wrapped response is
                    // being built.
                    saveFile(responseBody!!, url, filePath, callback)
                }
            }
            // File.length() gives 0 for a temp file that does not exist yet, so a fresh download
            // passes 0 here.
            DownloadFactory.me().downloadFile(url, getTempFile(url, filePath).length(), listener, object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {
                    callback?.onStart(d)
                }

                override fun onNext(t: ResponseBody) {
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    LogUtil.e("onError " + e.message)
                    callback?.onError(e.message)
                }

                override fun onComplete() {
                    LogUtil.e("download onComplete ")
                }
            })
        }

        fun saveFile(responseBody: ResponseBody, url: String, filePath: String, callback: DownloadCallback?) {
            var downloadSuccss: Boolean = true
            val tempFile: File = getTempFile(url, filePath)
            // A failed write skips the rename and leaves the partial temp file in place, so the
            // next call with the same URL starts from its length.
            try {
                writeFileToDisk(responseBody, tempFile.absolutePath, callback)
            } catch (e: Exception) {
                e.printStackTrace()
                downloadSuccss = false
                // Results are posted to the main looper, so callbacks run on the main thread
                // whatever thread wrote the file.
                Handler(Looper.getMainLooper()).post {
                    callback?.onError(e.message)
                }
            }
            if (downloadSuccss) {
                // renameTo reports failure by returning false rather than throwing, so a failure
                // becomes an onError callback.
                val renameSuccess = tempFile.renameTo(File(filePath))
                Handler(Looper.getMainLooper()).post {
                    if (renameSuccess) {
                        callback?.onFinish(File(filePath))
                    } else {
                        callback?.onError("rename file failed")
                    }
                }
            }
        }

        @SuppressLint("DefaultLocale")
        @Throws(IOException::class)
        fun writeFileToDisk(responseBody: ResponseBody, filePath: String, callback: DownloadCallback?) {
            val totalByte = responseBody.contentLength()
            var downloadByte = 0L;
            val file = File(filePath)
            if (file.parentFile.exists().not()) {
                file.parentFile.mkdirs();
            }

            val buffer = ByteArray(4096)
            var len = 0
            // rwd mode writes each update to the file's content synchronously to storage.
            val randomAccessFile = RandomAccessFile(file, "rwd")
            // append after the bytes the temp file already holds, so a download can resume
            try {
                val tempFileLen = file.length()
                randomAccessFile.seek(tempFileLen)
                while (responseBody.byteStream().read(buffer).also { len = it } != -1) {
                    randomAccessFile.write(buffer, 0, len);
                    downloadByte += len;
                    // Totals include the bytes already in the temp file. With 1000 held and
                    // contentLength 9000, the first 4096-byte read reports 5096 of 10000.
                    callbackProgress(tempFileLen + totalByte, tempFileLen + downloadByte, callback);
                }
            } finally {
                randomAccessFile.close();
            }
        }

        fun callbackProgress(totalByte: Long, downloadByte: Long, callback: DownloadCallback?) {
            Handler(Looper.getMainLooper()).post {
                // Integer percentage, 0 when the total is zero or negative; 5096 of 10000 gives
                // 50.
                val progress = if (totalByte > 0) (downloadByte * 100 / totalByte).toInt() else 0
                callback?.onProgress(totalByte, downloadByte, progress)
            }
        }

        /**
         * The same URL and directory give the same temp name: the hex of the MD5 of the URL's UTF-8
         * bytes plus ".temp", 37 characters for a URL of any length. For example, "ab" becomes
         * "187ef4436122d1cc2f40dc2b92f0eba0.temp".
         */
        fun getTempFile(url: String, filePath: String?): File {
            val parentFile = File(filePath).parentFile
            val md5: String? = bytes2HexString(MessageDigest.getInstance("MD5").digest(url.toByteArray(Charsets.UTF_8)))
            return File(parentFile.absolutePath, "$md5.temp")
        }

        fun bytes2HexString(src: ByteArray?): String? {
            var stringBuilder: StringBuilder = StringBuilder("")
            // Null or empty input gives null, not an empty string.
            if (src == null || src.size <= 0) {
                return null
            }
            for (b in src) {
                val v: Int = b.toInt() and 0xFF
                var hv: String = Integer.toHexString(v)
                // Pads to two digits so every byte becomes two characters; 10 becomes 0a.
                if (hv.length < 2) {
                    stringBuilder.append(0)
                }
                stringBuilder.append(hv)
            }
            return stringBuilder.toString()
        }


        fun byteFormat(bytes: Long): String? {
            val fileSize = BigDecimal(bytes)
            val megabyte = BigDecimal(1024 * 1024)
            // Rounding mode 0 is BigDecimal.ROUND_UP, so 1500 bytes gives 0.01 MB here and then
            // 1.47 KB below.
            var returnValue = fileSize.divide(megabyte, 2, 0).toFloat()
            // The test is strictly greater than 1, so exactly 1048576 bytes falls through and
            // prints 1024.0KB.
            if (returnValue > 1) {
                return (returnValue)
                        .toString() + "MB"
            }
            val kilobyte = BigDecimal(1024)
            returnValue = fileSize.divide(kilobyte, 2, 0).toFloat()
            return returnValue.toString() + "KB"
        }
    }
}
