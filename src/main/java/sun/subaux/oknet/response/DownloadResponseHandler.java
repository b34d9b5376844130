/*
 * Callback base for one download: onFinish, onFailure and onProgress must be implemented, while
 * onStart and onCancel default to doing nothing.
 */
package sun.subaux.oknet.response;

import java.io.File;

public abstract class DownloadResponseHandler {

    //开始下载时调用
    public void onStart(long totalBytes) {

    }

    //成功完成数据交互时调用
    public abstract void onFinish(File response);

    //在数据交互期间发生错误时调用
    public abstract void onFailure(String error_msg);

    //下载进度回调
    public abstract void onProgress(long currentBytes, long totalBytes);

    //当下载网络请求被取消时调用
    public void onCancel() {

    }
}
