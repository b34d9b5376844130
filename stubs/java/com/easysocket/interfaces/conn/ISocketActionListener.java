// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.interfaces.conn;

import com.easysocket.entity.OriginReadData;
import com.easysocket.entity.SocketAddress;

/** Connection events and the frames read, called on the library's threads. */
public interface ISocketActionListener {
    void onSocketConnSuccess(SocketAddress socketAddress);

    void onSocketConnFail(SocketAddress socketAddress, Boolean isNeedReconnect);

    void onSocketDisconnect(SocketAddress socketAddress, Boolean isNeedReconnect);

    void onSocketResponse(SocketAddress socketAddress, OriginReadData originReadData);
}
