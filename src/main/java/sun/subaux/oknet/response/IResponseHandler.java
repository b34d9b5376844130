package sun.subaux.oknet.response;

import okhttp3.Response;

/**
 * 请求回调：onSuccess 在请求线程上收到原始 Response（自己读 body），
 * 连接失败或 HTTP 状态码不是 2xx 时 onFailure
 */
public interface IResponseHandler {

    void onSuccess(Response response);

    void onFailure(int statusCode, String error_msg);

    void onProgress(long currentBytes, long totalBytes);
}
