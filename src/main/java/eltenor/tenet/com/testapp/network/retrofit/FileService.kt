/*
 * Declares a streamed Retrofit download from a full URL, with a caller-supplied range header,
 * returned as an Observable.
 */
package eltenor.tenet.com.testapp.network.retrofit

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FileService {
    @Streaming
    @GET
    fun download(@Header("range") range: String, @Url url: String): Observable<ResponseBody>
}
