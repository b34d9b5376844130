// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.callback;

/**
 * Callback of one message that waits for a reply. The connection calls onStart when the message is
 * sent, then either onResponse (reply arrived) or onError (timeout, or no connection), and
 * onCompleted after either.
 */
public abstract class SuperCallBack<T> {
    private final String callbackId;

    public SuperCallBack(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void onStart() {
    }

    public void onCompleted() {
    }

    public abstract void onResponse(String callbackId, T data);

    public void onError(Exception e) {
    }
}
