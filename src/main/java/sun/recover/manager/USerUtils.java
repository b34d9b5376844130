/*
 * Static accessors for the signed-in user's data, each reading or writing one key in the userinfo
 * SharedPreferences file through the application instance SunApp.sunApp, which must be set before
 * any call. Getters go through SharedPreferencesUtil. Most setters open an editor directly and
 * call commit(), while the token setters delegate to SharedPreferencesUtil.
 */
package sun.recover.manager;

import sun.recover.im.SunApp;
import sun.recover.utils.SharedPreferencesUtil;
import sun.subaux.im.usermanager.MeUtils;

public class USerUtils {
    public static boolean getLoginStatus(){
        return SharedPreferencesUtil.getBooleanSharedPreferences(SunApp.sunApp,ContantsManager.USERINFO,ContantsManager.LOGINSTATUS);
    }
    public static void setLoginStatus(boolean flag){
        // Mode 0 is Context.MODE_PRIVATE; commit() writes before returning, so a getter called
        // right after reads the new value.
        boolean commit = SunApp.sunApp.getSharedPreferences(ContantsManager.USERINFO, 0).edit().putBoolean(ContantsManager.LOGINSTATUS, flag).commit();
    }
    public static String getUserName(){
        return SharedPreferencesUtil.getStringSharedPreferences(SunApp.sunApp,ContantsManager.USERINFO,ContantsManager.NAME);
    }
    public static void setUserName(String name){
        boolean commit = SunApp.sunApp.getSharedPreferences(ContantsManager.USERINFO, 0).edit().putString(ContantsManager.NAME, name).commit();

    }
    public static String getUSerId(){
        return SharedPreferencesUtil.getStringSharedPreferences(SunApp.sunApp,ContantsManager.USERINFO,ContantsManager.ID);
    }
    public static void setUserId(String id){
        boolean commit = SunApp.sunApp.getSharedPreferences(ContantsManager.USERINFO, 0).edit().putString(ContantsManager.ID,id).commit();

    }
    public static String getToken(){
        return    SharedPreferencesUtil.getStringSharedPreferences(SunApp.sunApp, ContantsManager.USERINFO, ContantsManager.TOKEN);
    }
    /**
     * The access and refresh tokens are written through SharedPreferencesUtil rather than an
     * editor here, so how they are saved depends on that helper.
     */
    public static void setToken(String accessToken) {
        SharedPreferencesUtil.setStringSharedPreferences(SunApp.sunApp, ContantsManager.USERINFO, ContantsManager.TOKEN,accessToken);
    }
    public static String getreToken(){
        return    SharedPreferencesUtil.getStringSharedPreferences(SunApp.sunApp, ContantsManager.USERINFO, ContantsManager.RETOKEN);
    }
    public static void setreToken(String getRefreshToken) {
        SharedPreferencesUtil.setStringSharedPreferences(SunApp.sunApp, ContantsManager.USERINFO, ContantsManager.RETOKEN,getRefreshToken);

    }

    public static String getLoginPass(){
        return  SharedPreferencesUtil.getStringSharedPreferences(SunApp.sunApp,ContantsManager.USERINFO,ContantsManager.LOGINPASS);
    }

    public static void setLoginPass(String pass){
        boolean commit = SunApp.sunApp.getSharedPreferences(ContantsManager.USERINFO, 0).edit().putString(ContantsManager.LOGINPASS,pass).commit();

    }

    /**
     * The login name is kept under the LOGINID key, apart from the display name stored under NAME.
     */
    public static String getLoginName(){
        return  SharedPreferencesUtil.getStringSharedPreferences(SunApp.sunApp,ContantsManager.USERINFO,ContantsManager.LOGINID);
    }

    public static void setLoginName(String name){
        boolean commit = SunApp.sunApp.getSharedPreferences(ContantsManager.USERINFO, 0).edit().putString(ContantsManager.LOGINID,name).commit();
    }

    /**
     * Builds a per-user key by appending MeUtils.getId() to "history", e.g. id 42 gives
     * "history42", so each account's history is kept apart.
     */
    public static String getSeeHistory(){
        return    "history"+ MeUtils.getId();

    }

}
