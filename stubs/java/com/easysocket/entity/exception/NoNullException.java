// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.entity.exception;

/** Thrown when a message is sent while no connection exists. */
public class NoNullException extends RuntimeException {
    public NoNullException(String message) {
        super(message);
    }
}
