// Stand-in for the EasySocket library (not served): a small working TCP client with only the members this app calls.
package com.easysocket.utils;

/** Log lines of the library, printed to standard output. */
public class LogUtil {
    public static void e(String msg) {
        System.out.println("EasySocket E: " + msg);
    }

    public static void d(String msg) {
        System.out.println("EasySocket D: " + msg);
    }
}
