// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.callback;

/** A callback without a dialog. */
public abstract class SimpleCallBack<T> extends SuperCallBack<T> {
    public SimpleCallBack(String callbackId) {
        super(callbackId);
    }
}
