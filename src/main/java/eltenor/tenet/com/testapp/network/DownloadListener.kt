/*
 * Hook handed the raw response body once a download response is wrapped.
 */
package eltenor.tenet.com.testapp.network

import okhttp3.ResponseBody

interface DownloadListener {
    fun onStart(responseBody: ResponseBody?)
}
