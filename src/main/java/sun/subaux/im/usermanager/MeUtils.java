/*
 * Static accessors for an id, nickname and real name kept in the "meinfo" shared preferences, each
 * going through SunApp.sunApp; SQLiteUtils.getTable reads getId to name the per-user MsgChat
 * table.
 */
package sun.subaux.im.usermanager;

import sun.recover.im.SunApp;
import sun.recover.utils.SharedPreferencesUtil;

public class MeUtils {
    /**
     * Preferences file name shared by every getter and setter here; changing it would hide values
     * saved under the old name.
     */
    public static final String MEINFO = "meinfo";
    public static final String ID = "id";
    public static final String NICKNAME = "nickName";
    public static final String REALNAME = "realName";

    public static long getId() {
        return SharedPreferencesUtil.getLongSharedPreferences(SunApp.sunApp, MEINFO, ID);
    }

    public static void setId(long id) {
         SharedPreferencesUtil.setLongSharedPreferences(SunApp.sunApp, MEINFO, ID, id);
    }

    public static String getNickname() {
        return SharedPreferencesUtil.getStringSharedPreferences(SunApp.sunApp, MEINFO, NICKNAME);
    }

    public static void setNickname(String nickname) {
         SharedPreferencesUtil.setStringSharedPreferences(SunApp.sunApp, MEINFO, NICKNAME,nickname);
    }

    public static String getRealname() {
        return SharedPreferencesUtil.getStringSharedPreferences(SunApp.sunApp, MEINFO, REALNAME);
    }

    public static void setRealname(String realname) {
        SharedPreferencesUtil.setStringSharedPreferences(SunApp.sunApp, MEINFO, REALNAME,realname);
    }
}
