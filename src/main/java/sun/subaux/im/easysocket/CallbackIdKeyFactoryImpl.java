/*
 * Tells EasySocket the key under which a callback id is looked up; it defaults to "callbackId"
 * until setCallBackIdKey replaces it.
 */
package sun.subaux.im.easysocket;

import com.easysocket.config.CallbakcIdKeyFactory;

public class CallbackIdKeyFactoryImpl extends CallbakcIdKeyFactory {
    private String callBackIdKey = "callbackId";
    public void setCallBackIdKey(String callBackIdKey){
        this.callBackIdKey = callBackIdKey;
    }
    @Override
    public String getCallbackIdKey() {
        return callBackIdKey;
    }
}
