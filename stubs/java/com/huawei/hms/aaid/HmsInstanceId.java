// Stand-in for Huawei HMS push (not served): a plain stand-in with only the members this app calls.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.entity.AAIDResult;

import java.util.UUID;

/**
 * Instance id of this app on the device: an AAID made once per process (until deleteAAID), and a
 * push token derived from the app id and the AAID. An empty app id or scope fails like HMS does.
 */
public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();
    private String aaid;

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized Task<AAIDResult> getAAID() {
        if (aaid == null) {
            aaid = UUID.randomUUID().toString();
        }
        return Task.success(new AAIDResult(aaid));
    }

    public synchronized void deleteAAID() {
        aaid = null;
    }

    public synchronized String getToken(String appId, String scope) throws Exception {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new Exception("invalid app id or scope");
        }
        getAAID();
        return UUID.nameUUIDFromBytes((appId + scope + aaid).getBytes("UTF-8")).toString();
    }

    public void deleteToken(String appId, String scope) throws Exception {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new Exception("invalid app id or scope");
        }
    }
}
