// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.entity.basemsg;

/** A message the library writes as it is: pack() gives the bytes of the whole frame. */
public interface ISender {
    byte[] pack();
}
