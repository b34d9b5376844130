package sun.subaux.im.easysocket;

import com.easysocket.entity.OriginReadData;

/**
 * description ：自定义回调接口
 */
public interface OnMsgCallListener {

    /**
     * 回调的消息内容
     *
     * @param callbackId 等同于CallbackSender.getCallbackId
     */
    void onResponse(String callbackId,OriginReadData response);

    /**
     * 执行失败时的错误信息
     *
     * @param callbackId 等同于CallbackSender.getCallbackId
     */
    void onError(String callbackId,Exception e);

}
