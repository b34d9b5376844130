/*
 * Stores objects in a table whose name the caller gives, rather than one taken from the class,
 * again through the SQLiteHelper singleton. addData first calls createTable, which builds the
 * table from the class's declared field names when it is missing. It then inserts a row built by
 * getContentValues, which stores every non-null field as its String.valueOf text.
 */
package sun.subaux.sqlite;

import android.content.ContentValues;

import java.lang.reflect.Field;

import sun.recover.im.SunApp;
import sun.recover.log.Nlog;

/**
 * <F1 > ============       SQLite数据处理       ============</F1 >
 */

public class SQLiteUtilsNoName {

    // 基本操作
    /**
     * <F1 > ============创建表单============</F1 >
     *
     * @param
     * @return
     */
    public static boolean createTable(String dbname, Class<?> c) {
        try {
            // Returns true whether the table was just created or already existed, and false only
            // when an exception was caught, so addData skips its insert only in that case.
            if(!SQLiteHelper.getInstance(SunApp.sunApp).queryTable(dbname)) {
                Nlog.show("正在創建數據庫");
                SQLiteHelper.getInstance(SunApp.sunApp).createTable(dbname, getNewString(c));
                return true;
            }else {
                Nlog.show("已經存在數據庫");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <F1 > ============删除表单============</F1 >
     *
     * @param dbname
     * @return
     */
    public static boolean deleData(String dbname) {
        try {
            // The DROP statement goes through SQLiteHelper.delete(String); the result is true
            // unless that call throws.
            SQLiteHelper.getInstance(SunApp.sunApp).delete("drop table " + dbname);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <F1 > ============增加数据============</F1 >
     *
     * @param c
     */
    public static void addData(String dbname, Object c) {
        // A null object throws here, since c.getClass() runs before any check.
        if(createTable(dbname,c.getClass())){
            SQLiteHelper.getInstance(SunApp.sunApp).insert(dbname, getContentValues(c));
        }

    }

    /**
     * <F1 > ============得到字段============</F1 >
     *
     * @return
     */
    public static String[] getNewString(Class c) {
        try {
            Class<?> clas = Class.forName(c.getName());
            Field[] declaredFields = clas.getDeclaredFields();
            System.out.println(declaredFields.length);
            String[] xxx = new String[declaredFields.length ];
            int index=0;
            for(int i = 0 ;i < declaredFields.length ;i++){
                String val = declaredFields[i].getName();
                // Only CREATOR is skipped here, so a declared serialVersionUID becomes a column
                // too.
                if(val.equals("CREATOR")){
                }else {
                    xxx[index] = val;
                    index++;
                }
            }
            // Always true, so the names are returned in an array trimmed to the count kept.
            if(index<=declaredFields.length){
                String[] nx=new String[index];
                for (int i = 0; i < nx.length; i++) {
                    nx[i]=xxx[i];
                }
                return nx;
            }
            return xxx;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * <F1 > ============得到插入数据============</F1 >
     *
     * @return
     */
    public static ContentValues getContentValues(Object c) {
        try {
            ContentValues contentValues = new ContentValues();
            Class<?> clas = Class.forName(c.getClass().getName());
            Field[] declaredFields = clas.getDeclaredFields();
            for (int i = 0; i < declaredFields.length; i++) {
                String val = declaredFields[i].getName();
                if(val.equals("CREATOR")){
                }else {
                    declaredFields[i].setAccessible(true);
                    Object vs = declaredFields[i].get(c);
                    if (vs==null ){
                    }else {
                        // Every value becomes text: int 5 is stored as "5" and boolean true as
                        // "true", and null fields are left out.
                        contentValues.put(val, String.valueOf(vs));
                    }
                }
            }
            return contentValues;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
