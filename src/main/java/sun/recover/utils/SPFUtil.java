/*
 * Wraps one private SharedPreferences file behind a singleton made on first use. Every access goes
 * through SunApp.sunApp, so the application object must be set before the first call. Numbers and
 * strings are stored directly, while lists are written by fastjson as a JSON array string and
 * parsed back into the given class. Every write uses commit, which writes to disk synchronously
 * and blocks the calling thread until it is done.
 */
package sun.recover.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.bean.MicroApp;
import sun.recover.im.db.BeanGroupList;
import sun.recover.im.db.USer;

/**
 * 应用设置（键名见 SPFConfig）；列表存为 json；字符串没有值时返回 ""（会写进 protobuf）
 */
public class SPFUtil {
    private static final String NAME = "spf_config";
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile SPFUtil instance;

    public static SPFUtil getInstance() {
        if (instance == null) {
            synchronized (SPFUtil.class) {
                if (instance == null) {
                    instance = new SPFUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Fetched on each call; the platform returns the same cached SharedPreferences object for the
     * same name.
     */
    private SharedPreferences sp() {
        return SunApp.sunApp.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 设备类型，默认 2（安卓） */
    public int getDeviceType() {
        return sp().getInt(SPFConfig.DEVICE_TYPE, 2);
    }

    public void setDeviceType(int type) {
        sp().edit().putInt(SPFConfig.DEVICE_TYPE, type).commit();
    }

    public String getDeviceToken() {
        return sp().getString(SPFConfig.DEVICE_TOKEN, "");
    }

    public void setDeviceToken(String token) {
        sp().edit().putString(SPFConfig.DEVICE_TOKEN, token).commit();
    }

    public void setAAID(String aaid) {
        sp().edit().putString(SPFConfig.DEVICE_AAID, aaid).commit();
    }

    public List<MicroApp> getSystemAppList() {
        return getList(SPFConfig.SYSTEM_APP_LIST, MicroApp.class);
    }

    public void setSystemAppList(List<MicroApp> list) {
        setList(SPFConfig.SYSTEM_APP_LIST, list);
    }

    public List<MicroApp> getAllAppList() {
        return getList(SPFConfig.MICRO_APP_LIST, MicroApp.class);
    }

    public void setAllAppList(List<MicroApp> list) {
        setList(SPFConfig.MICRO_APP_LIST, list);
    }

    public List<BeanGroupList> getGroupList() {
        return getList(SPFConfig.GROUP_LIST, BeanGroupList.class);
    }

    public void setGroupList(List<BeanGroupList> list) {
        setList(SPFConfig.GROUP_LIST, list);
    }

    public List<USer> getMeetingUsers() {
        return getList(SPFConfig.MEETING_USERS, USer.class);
    }

    public void setMeetingUsers(List<USer> list) {
        setList(SPFConfig.MEETING_USERS, list);
    }

    /** 没有保存过时返回空列表 */
    private <T> List<T> getList(String key, Class<T> cls) {
        String json = sp().getString(key, "");
        // An empty string covers both a key that was never saved and a null list stored by
        // setList, so both read back as a new empty list.
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        List<T> list = JSON.parseArray(json, cls);
        // The null check means callers always get a list they can iterate.
        return list == null ? new ArrayList<T>() : list;
    }

    private void setList(String key, List<?> list) {
        // A null list is stored as the empty string, not as JSON, so that getList turns it into an
        // empty list.
        sp().edit().putString(key, list == null ? "" : JSON.toJSONString(list)).commit();
    }
}
