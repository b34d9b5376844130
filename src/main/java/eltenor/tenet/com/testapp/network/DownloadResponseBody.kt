/*
 * Passes a response body's type and length through to the wrapped body. Reports the raw body to
 * the listener while it is being constructed. Serves reads through a source that counts the bytes.
 */
package eltenor.tenet.com.testapp.network

import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

class DownloadResponseBody(private val responseBody: ResponseBody, listener: DownloadListener?) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    /**
     * Runs during construction, so the listener gets the unwrapped body before anything reads
     * through this wrapper.
     */
    init {
        listener?.onStart(responseBody)
    }

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun source(): BufferedSource? {
        // Built once and cached, so repeated source() calls share one read position.
        if (bufferedSource == null) {
            val source = responseBody.source()
            bufferedSource = Okio.buffer(getSource(source))
        }
        return bufferedSource
    }


    private fun getSource(source: Source): Source {
        return object : ForwardingSource(source) {
            var downloadBytes: Long = 0

            @Throws(IOException::class)
            override fun read(buffer: Buffer?, byteCount: Long): Long {
                val singleRead = super.read(buffer, byteCount)//当前读取到的字节数
                // -1 marks end of stream and must not be added to the running total.
                if (-1L != singleRead) {
                    downloadBytes += singleRead
                }
                return singleRead
            }
        }
    }
}
