/*
 * Shared base for the fluent request builders: setters return the concrete subclass through T,
 * each subclass supplies buildRequest for its HTTP method, and newRequest applies url, tag and
 * headers for all of them. enqueue runs the call on OkHttp's dispatcher threads while enqueueSync
 * blocks the current thread; both route the outcome through handle, which passes 2xx responses on
 * raw and reduces the rest to a code and message.
 */
package sun.subaux.oknet.builder;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.response.IResponseHandler;
import sun.subaux.oknet.util.LogUtils;

/**
 * 请求构建基类：url、tag、请求头、json 包体，异步 enqueue 和当前线程执行的 enqueueSync
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    protected final MyOkHttp myOkHttp;
    protected String url;
    protected Object tag;
    protected String json;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    OkHttpRequestBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    public T url(String url) {
        this.url = url;
        // Unchecked cast, valid because each subclass passes itself as T.
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        headers.put(key, val);
        return (T) this;
    }

    /** 包体：json 字符串原样发送 */
    public T jsonParams(String json) {
        this.json = json;
        return (T) this;
    }

    RequestBody jsonBody() {
        // A null json becomes an empty body with the json media type, so POST and PUT always carry
        // a body.
        return RequestBody.create(JSON, json == null ? "" : json);
    }

    /** 各请求方法的 Request */
    abstract Request buildRequest();

    Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // Headers with null values are skipped, since Request.Builder.addHeader rejects null.
            if (e.getValue() != null) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    /** 异步请求，回调在请求线程上 */
    public void enqueue(final IResponseHandler responseHandler) {
        final Request request;
        // buildRequest can throw for a bad or null url; this reports it as onFailure with code 0
        // instead of throwing from enqueue.
        try {
            request = buildRequest();
        } catch (Exception e) {
            LogUtils.e("bad request " + url + ": " + e);
            responseHandler.onFailure(0, e.toString());
            return;
        }
        myOkHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("onFailure " + request.url() + ": " + e);
                // Status 0 marks a transport failure with no HTTP response.
                responseHandler.onFailure(0, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                handle(response, responseHandler);
            }
        });
    }

    /** 在当前线程执行请求并回调 */
    public void enqueueSync(IResponseHandler responseHandler) {
        Response response;
        try {
            response = myOkHttp.getOkHttpClient().newCall(buildRequest()).execute();
        } catch (Exception e) {
            LogUtils.e("onFailure " + url + ": " + e);
            responseHandler.onFailure(0, e.toString());
            return;
        }
        handle(response, responseHandler);
    }

    private static void handle(Response response, IResponseHandler responseHandler) {
        if (response.isSuccessful()) {
            // The response stays open here; the handler must read or close its body.
            responseHandler.onSuccess(response);
            return;
        }
        String msg;
        try {
            // Prefers the server's error body text and falls back to the HTTP status message.
            msg = response.body() == null ? response.message() : response.body().string();
        } catch (IOException e) {
            msg = response.message();
        }
        response.close();
        responseHandler.onFailure(response.code(), msg);
    }
}
