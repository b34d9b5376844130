/*
 * Streams an HTTP response body to a file on OkHttp's background thread and reports each stage on
 * the main thread through a Handler. enqueue builds the request and checks url and path, the
 * Callback sends failures and non-success codes to failure, and save copies the stream while
 * throttling progress. A call cancelled by tag through MyOkHttp.cancel reports onCancel rather
 * than onFailure, because both error paths check call.isCanceled.
 */
package sun.subaux.oknet.builder;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.response.DownloadResponseHandler;
import sun.subaux.oknet.util.LogUtils;

/**
 * 下载到 filePath，回调在主线程：onStart(总长度)、onProgress、onFinish(文件)、onFailure、onCancel
 */
public class DownloadBuilder {
    private final MyOkHttp myOkHttp;
    private String url;
    private String filePath;
    private Object tag;
    private Handler mainHandler;
    private DownloadResponseHandler responseHandler;

    public DownloadBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    public DownloadBuilder url(String url) {
        this.url = url;
        return this;
    }

    public DownloadBuilder filePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public DownloadBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void enqueue(DownloadResponseHandler downloadResponseHandler) {
        responseHandler = downloadResponseHandler;
        // Created before any check so failure can post callbacks even when the request is rejected
        // before sending.
        mainHandler = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (tag != null) {
                builder.tag(tag);
            }
            request = builder.build();
        } catch (Exception e) {
            failure("bad url " + url);
            return;
        }
        if (filePath == null) {
            failure("no file path");
            return;
        }
        myOkHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    cancel();
                } else {
                    failure(e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Non-2xx responses are closed to release the connection and reported with their
                // status, such as http 404.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    failure("http " + response.code());
                    return;
                }
                save(call, response);
            }
        });
    }

    private void save(Call call, Response response) {
        final File file = new File(filePath);
        // contentLength is -1 when the server sends no length, and that value reaches onStart and
        // onProgress unchanged.
        final long total = response.body().contentLength();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onStart(total);
            }
        });
        long current = 0;
        long lastPost = 0;
        // try-with-resources closes both streams, which also releases the response; an existing
        // file at the path is overwritten.
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                // Posts progress at most about every 100 ms; lastPost starts at 0, so the first
                // chunk always reports.
                if (now - lastPost >= 100) {
                    lastPost = now;
                    progress(current, total);
                }
            }
        } catch (IOException e) {
            // Reading fails with an IOException once the call is cancelled mid-download, so this
            // check separates cancel from real errors; the partial file stays on disk.
            if (call.isCanceled()) {
                cancel();
            } else {
                failure(e.toString());
            }
            return;
        }
        // Final report so listeners see the full byte count even if the last chunk fell inside a
        // throttle window.
        progress(current, total);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onFinish(file);
            }
        });
    }

    private void progress(final long current, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onProgress(current, total);
            }
        });
    }

    private void failure(final String msg) {
        LogUtils.e("download: " + msg);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onFailure(msg);
            }
        });
    }

    private void cancel() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onCancel();
            }
        });
    }
}
