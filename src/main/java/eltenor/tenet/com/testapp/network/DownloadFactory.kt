/*
 * Downloads a file through Retrofit over a copy of the shared MyOkHttp client that carries a
 * DownloadInterceptor for progress, resuming from a given byte offset. downloadFile builds a
 * one-off Retrofit service per call and subscribes the caller's observer. The observer's
 * Disposable is what cancel later disposes. me() hands out one lazily created instance.
 */
package eltenor.tenet.com.testapp.network

import eltenor.tenet.com.testapp.network.retrofit.FileService
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import sun.subaux.oknet.MyOkHttp

/**
 * 下载：Retrofit + OkHttp（MyOkHttp 的客户端加上 DownloadInterceptor），从 startPos 断点续传
 */
class DownloadFactory private constructor() {

    fun downloadFile(url: String, startPos: Long, listener: DownloadListener, observer: Observer<ResponseBody>) {
        val baseUrl: HttpUrl
        try {
            // Keeps only the scheme, host and port with path "/", which Retrofit needs as its base
            // URL; the full url still goes to download below.
            baseUrl = HttpUrl.get(url).newBuilder().encodedPath("/").query(null).build()
        } catch (e: IllegalArgumentException) {
            // An unparseable url never reaches the network: the observer gets onSubscribe first,
            // as RxJava requires, then the parse error.
            observer.onSubscribe(Disposables.empty())
            observer.onError(e)
            return
        }
        // newBuilder copies the shared client's settings, so the interceptor is added only to this
        // download's client.
        val client = MyOkHttp.getInstance().okHttpClient.newBuilder()
                .addInterceptor(DownloadInterceptor(listener))
                .build()
        // For a startPos of 1024 the range is "bytes=1024-", meaning from byte 1024 to the end.
        // Work runs on io threads and results arrive on the main thread.
        Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(FileService::class.java)
                .download("bytes=$startPos-", url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * 取消下载
     */
    fun cancel(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    companion object {
        private var instance: DownloadFactory? = null

        @Synchronized
        fun me(): DownloadFactory {
            if (instance == null) {
                instance = DownloadFactory()
            }
            return instance!!
        }
    }
}
