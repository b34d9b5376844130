// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.config;

/** Names the key of the callback id (the spelling is the library's). */
public abstract class CallbakcIdKeyFactory {
    public abstract String getCallbackIdKey();
}
