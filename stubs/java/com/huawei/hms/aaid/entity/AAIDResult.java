// Stand-in for Huawei HMS push (not served): a plain stand-in with only the members this app calls.
package com.huawei.hms.aaid.entity;

public class AAIDResult {
    private final String id;

    public AAIDResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
