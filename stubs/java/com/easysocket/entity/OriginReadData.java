// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.entity;

import java.nio.charset.Charset;
import java.util.Arrays;

/** One frame read from the socket: the 10-byte header and the body that follows it. */
public class OriginReadData {
    private final byte[] headerData;
    private final byte[] bodyData;

    public OriginReadData(byte[] headerData, byte[] bodyData) {
        this.headerData = headerData;
        this.bodyData = bodyData;
    }

    public byte[] getHeaderData() {
        return headerData;
    }

    public byte[] getBodyData() {
        return bodyData;
    }

    public String getBodyString() {
        return new String(bodyData, Charset.forName("UTF-8"));
    }

    @Override
    public String toString() {
        return "OriginReadData{header=" + Arrays.toString(headerData) + ", body=" + bodyData.length + " bytes}";
    }
}
