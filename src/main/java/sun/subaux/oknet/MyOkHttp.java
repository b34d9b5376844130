/*
 * Holds one lazily created OkHttpClient shared by every request builder, so all requests reuse its
 * connection pool, dispatcher and timeouts. Builders receive this instance, build a Request and
 * run it on the shared client, and cancel finds calls by tag through the same dispatcher. An
 * interceptor rewrites each request's host through HostUtil before it is sent.
 */
package sun.subaux.oknet;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import sun.recover.utils.HostUtil;
import sun.subaux.oknet.builder.DeleteBuilder;
import sun.subaux.oknet.builder.DownloadBuilder;
import sun.subaux.oknet.builder.GetBuilder;
import sun.subaux.oknet.builder.PostBuilder;
import sun.subaux.oknet.builder.PutBuilder;

/**
 * OkHttp 封装：一个共用的客户端，各种请求由 builder 构建
 */
public class MyOkHttp {
    /**
     * volatile is required for double-checked locking, so other threads never see a partly
     * constructed instance.
     */
    private static volatile MyOkHttp instance;
    private final OkHttpClient okHttpClient;

    private MyOkHttp() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // 写死的服务器地址换成设置的地址（HostUtil）
                        Request request = chain.request();
                        HttpUrl url = request.url();
                        String host = HostUtil.host(url.host());
                        // A request is rebuilt only when HostUtil.host returns a different host;
                        // scheme, port, path and query are kept and only the host is swapped.
                        if (!host.equals(url.host())) {
                            request = request.newBuilder().url(url.newBuilder().host(host).build()).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    public static MyOkHttp getInstance() {
        if (instance == null) {
            synchronized (MyOkHttp.class) {
                if (instance == null) {
                    instance = new MyOkHttp();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public PostBuilder post() {
        return new PostBuilder(this);
    }

    public GetBuilder getBuilder() {
        return new GetBuilder(this);
    }

    public PutBuilder put() {
        return new PutBuilder(this);
    }

    public DeleteBuilder delete() {
        return new DeleteBuilder(this);
    }

    public DownloadBuilder download() {
        return new DownloadBuilder(this);
    }

    /**
     * 取消 tag 相同的请求
     */
    public void cancel(Object tag) {
        // Both queued and running calls are scanned, since a call sits in one list or the other; a
        // null tag throws NullPointerException.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
