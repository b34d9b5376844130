/*
 * Keeps the current company's id and name in the private "company" shared-preferences store, under
 * the keys "companyid" and "companyname". The getters read them back through SharedPreferencesUtil
 * from the same store and keys.
 */
package sun.recover.im.company;

import android.content.Context;

import sun.recover.im.SunApp;
import sun.recover.utils.SharedPreferencesUtil;

public class InfoCompany {


    public static String getCompanyName() {
        return SharedPreferencesUtil.getStringSharedPreferences(SunApp.sunApp, "company", "companyname");
    }

    public static String getCompanyId() {
        return SharedPreferencesUtil.getStringSharedPreferences(SunApp.sunApp,"company","companyid");
    }

    /**
     * Both setters need SunApp.sunApp to be set before they run. commit() writes synchronously on
     * the calling thread.
     */
    public static void setCompanyId(String id){
        SunApp.sunApp.getSharedPreferences("company", Context.MODE_PRIVATE)//私有数据
                .edit()//编辑模式
                .putString("companyid", id)
                .commit();
    }

    public static void setCompanyName(String id){
        SunApp.sunApp.getSharedPreferences("company", Context.MODE_PRIVATE)//私有数据
                .edit()//编辑模式
                .putString("companyname", id)
                .commit();
    }

}
