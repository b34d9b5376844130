// Stand-in for Huawei HMS push (not served): a plain stand-in with only the members this app calls.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
