/*
 * OkHttp interceptor that rejects non-success responses and wraps each successful body in a
 * DownloadResponseBody, which notifies the listener as soon as it is built.
 */
package eltenor.tenet.com.testapp.network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class DownloadInterceptor(private val listener: DownloadListener) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        // The failed response is closed before throwing, which releases it; the listener is never
        // called.
        if (!originalResponse.isSuccessful) {
            val code = originalResponse.code()
            originalResponse.close()
            throw IOException("Unexpected HTTP status " + code)
        }
        val response = originalResponse.newBuilder()
                .body(DownloadResponseBody(originalResponse.body()!!, listener))
                .build()
        return response
    }
}
