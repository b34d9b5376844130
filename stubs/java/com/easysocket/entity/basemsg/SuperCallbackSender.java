// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.entity.basemsg;

/** A message that waits for a reply: the reply is matched to it by its callback id. */
public abstract class SuperCallbackSender implements ISender {
    private String callbackId;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
