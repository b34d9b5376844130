/*
 * Maps plain Java objects onto SQLite tables by reflection, sending every statement through the
 * SQLiteHelper singleton. Table names come from getTable, which uses the simple class name, or for
 * MsgChat that name plus the id from MeUtils. Columns come from getNewString and row values from
 * getContentValues; both are built from the class's declared fields minus CREATOR and
 * serialVersionUID. The update methods run an UPDATE keyed on one field and insert instead when no
 * row changed. DbMsg rows go to a per-conversation table that is created on first use.
 */
package sun.subaux.sqlite;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.bean.DbMsg;
import sun.recover.im.db.MsgChat;
import sun.recover.log.Nlog;
import sun.subaux.im.usermanager.MeUtils;

/**
 *
 * <F1 > ============       SQLite数据处理       ============</F1 >
 */

public class SQLiteUtils {

    // 基本操作
    public static String getTable(Class c){
    //私信表单单独处理
     if(c.getName().equals(MsgChat.class.getName())){
         // The id is appended, so id 42 gives "MsgChat42"; it is read on each call, so after
         // MeUtils.setId later calls use another table.
         return c.getSimpleName()+ MeUtils.getId();
     }else {
         return c.getSimpleName();
     }
    }

    /**
     * 跟新列表
     * @param t
     * @param filed
     * @param value
     */
    public static void updateItem(Object t ,String filed,String value){
       if(t==null){
           return;
       }
       // DbMsg objects ignore filed and value and are routed to upItemDbMsg, which keys on msgId
       // instead.
       if(t instanceof DbMsg){//消息在会话表 db<id> 里
           upItemDbMsg((DbMsg) t);
           return;
       }
        // Upsert: the whole object is written over every row whose filed equals value, and if zero
        // rows change it is inserted as a new row. The value is escaped, so it's becomes 'it''s'.
        if(SQLiteHelper.getInstance(SunApp.sunApp).update(getTable(t.getClass()), getContentValues(t),filed + " = '" + escapeLiteral(value) + "'", null) == 0) {
            addData(t);
        }
    }

    public static String getDbMsgTable(String id){
        // Table name for one conversation: id "1001" gives "db1001".
        return "db"+id;
    }

    private static String escapeLiteral(Object value) {
        // Doubles each single quote so the text can sit inside a '...' SQL literal; a null value
        // becomes the text "null" through String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

    public static void upItemDbMsg(DbMsg dbMsg){
        if(dbMsg==null){
            return;
        }
        //检测是否存在 如果不存在则创建表单
        String id = "";
        // Group messages use the team id and all other messages the receiver id, giving one db<id>
        // table per group or receiver.
        if(dbMsg.isGroup()){
            id = dbMsg.getTeamId()+"";
        }else {
            id = dbMsg.getReceiId()+"";
        }
        if(!SQLiteHelper.getInstance(SunApp.sunApp).queryTable(getDbMsgTable(id))){
            Nlog.show("getDbMsgTable:"+getDbMsgTable(id));
            // msgId is left out of the column names from getNewString and is passed to createTable
            // separately as the third argument.
            SQLiteHelper.getInstance(SunApp.sunApp).createTable(getDbMsgTable(id),getNewString(dbMsg.getClass(),"msgId"),"msgId");
        }
        // Same update-then-insert as updateItem, keyed on msgId. It inserts through SQLiteHelper
        // directly, because addData would take the table name from the class, not from the
        // conversation id.
        if(SQLiteHelper.getInstance(SunApp.sunApp).update(getDbMsgTable(id), getContentValues(dbMsg),"msgId = '" + escapeLiteral(dbMsg.getMsgId()) + "'", null) == 0) {
            SQLiteHelper.getInstance(SunApp.sunApp).insert(getDbMsgTable(id), getContentValues(dbMsg));
        }
    }

    public static void updateItem(Object t ,String filed,int value){
        if(t==null){
            return;
        }
        // The number is still quoted: filed "status" with value 5 gives status = '5'.
        if(SQLiteHelper.getInstance(SunApp.sunApp).update(getTable(t.getClass()), getContentValues(t),filed + " = '" +  value + "'", null) == 0) {
            addData(t);
        }
    }
    public static void updateItem(Object t ,String filed,long value){
        if(t==null){
            return;
        }
        if(SQLiteHelper.getInstance(SunApp.sunApp).update(getTable(t.getClass()), getContentValues(t),filed + " = '" +  value + "'", null) == 0) {
            addData(t);
        }
    }

    /**
     * 删除列表
     *
     * @param o
     * @param fild
     */
    public static void deleteItem(Object o, String fild, String value) {

        // Deletes every matching row in the table of o's class; only the class of o is used, not
        // its field values, and the count from delete is only logged.
        String sql = fild + " = '" + escapeLiteral(value) + "'";
        long isSuccess = SQLiteHelper.getInstance(SunApp.sunApp).delete(getTable(o.getClass()), sql, null);
        Nlog.show(isSuccess + "deleteItem");
    }

    public static void deleteItem(String table, String fild, String value) {

        // Same as above, but against a table named directly, such as one from getDbMsgTable.
        String sql = fild + " = '" + escapeLiteral(value) + "'";
        long isSuccess = SQLiteHelper.getInstance(SunApp.sunApp).delete(table, sql, null);
        Nlog.show(isSuccess + "deleteItem");
    }

    public static void deleteItem(Object o,String fild,long value){
        String sql = fild + " = '" + value+ "'";
        Nlog.show(sql.toString());
        long isSuccess =SQLiteHelper.getInstance(SunApp.sunApp).delete(getTable(o.getClass()), sql, null);
        Nlog.show(isSuccess+"deleteItem");
    }
    public static void deleteItem(Class o, String fild, String value){
        Nlog.show(o.toString());
        String sql = fild + " = '" + escapeLiteral(value)+ "'";
        Nlog.show(sql.toString());
        long isSuccess =SQLiteHelper.getInstance(SunApp.sunApp).delete(getTable(o), sql, null);
        Nlog.show(isSuccess+"deleteItem");
    }
    /**
     * <F1 > ============创建表单============</F1 >
     *
     * @param c
     * @return
     */
    public static boolean createTable(Class<?> c) {
        // Returns false right after creating the table, and true when it already existed or when
        // any step threw, so true does not mean "created".
        try {
            if(!SQLiteHelper.getInstance(SunApp.sunApp).queryTable(getTable(c))) {
                SQLiteHelper.getInstance(SunApp.sunApp).createTable(getTable(c), getNewString(c));
                Nlog.show(getTable(c)+"創建成功");
            }else {

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * <F1 > ============创建表单============</F1 >
     *
     * @param c
     * @return
     */
    public static boolean createTable(Class<?> c,String mKey) {
        Nlog.show("正在创建"+getTable(c));
        try {
            // Unlike the one-argument form, this returns true both after creating the table and
            // when it already existed, and false only on an exception.
            if(!SQLiteHelper.getInstance(SunApp.sunApp).queryTable(getTable(c))) {
                SQLiteHelper.getInstance(SunApp.sunApp).createTable(getTable(c), getNewString(c,mKey),mKey);
                return true;
            }else {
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
     * @param c
     * @return
     */
    public static boolean deleTable(Class c) {
        try {
            // The DROP statement goes through SQLiteHelper.delete(String); the result is true
            // unless that call throws.
            SQLiteHelper.getInstance(SunApp.sunApp).delete("drop table " + getTable(c));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <F1 > ============删除表单数据============</F1 >
     *
     * @param c
     * @return
     */
    public static boolean deleTableData(Class c) {
        try {
            // Removes all rows but keeps the table and its columns.
            SQLiteHelper.getInstance(SunApp.sunApp).delete("delete  from  "+ getTable(c));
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
     * @return
     */
    public static boolean addData(Object c) {
        Nlog.show("------正在添加数据" + c);
        // A null object returns false before any table lookup; insert failures are caught and also
        // give false.
        if(c==null){
            return false;
        }
        try {
            SQLiteHelper.getInstance(SunApp.sunApp).insert(getTable(c.getClass()), getContentValues(c));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <F1 > ============增加数据============</F1 >
     *
     * @param cls
     * @return
     */
    public static <T> boolean addDatalist(Class cls,List<T> ts) {
        try {
            // Every item is converted first, then the whole list goes to one insert into the table
            // of cls, not of each item's own class; a null list or any exception returns false.
            List<ContentValues> contentValuesList=new ArrayList<>(ts.size());
            for (int i = 0; i < ts.size(); i++) {
                contentValuesList.add(i, getContentValues(ts.get(i)));
            }
            SQLiteHelper.getInstance(SunApp.sunApp).insert(getTable(cls), contentValuesList);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <F1 > ============查询数据============</F1 >
     *
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> List<T> qureyData(Class<T> cls) {
        List<T> list = null;
        try {
            String sql = "select * from " + getTable(cls);
            // Returns null rather than an empty list when the query throws, so callers must check
            // for both.
            list = SQLiteHelper.getInstance(SunApp.sunApp).query(cls, sql);
        } catch (Exception e) {
            e.printStackTrace();
            Nlog.show("發生錯誤");
            return null;
        }
        return list;
    }


    /**
     * <F1 > ============查询数据============</F1 >
     *
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> List<T> qureyDataLike(Class<T> cls,String filed,String queryStr) {
        List<T> list = null;
        try {
            // 转义单引号，避免搜索内容破坏SQL语句
            String sql = "select * from " + getTable(cls)+" where "+filed+"  like '%"+String.valueOf(queryStr).replace("'", "''")+"%' limit 200";
            list = SQLiteHelper.getInstance(SunApp.sunApp).query(cls, sql);
        } catch (Exception e) {
            e.printStackTrace();
            Nlog.show("發生錯誤");
            return null;
        }
        return list;
    }
    /**
     * <F1 > ============查询数据============</F1 >
     *
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> List<T> qureyUser(Class<T> cls) {
        List<T> list = null;
        try {
            // Only these four columns are selected from the class table.
            String sql = "select userId,realName,avatar,departmentId from " + getTable(cls);
            list = SQLiteHelper.getInstance(SunApp.sunApp).query(cls, sql);
        } catch (Exception e) {
            e.printStackTrace();
            Nlog.show("發生錯誤");
            return null;
        }
        return list;
    }

    /**
     * <F1 > ============查询数据============</F1 >
     *
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> List<T> qureyData(Class<T> cls, String db) {
        List<T> list = null;
        try {
            // db is the table name itself, so this can read any table, such as one named by
            // getDbMsgTable, into objects of cls.
            String sql = "select * from " + db;
            list = SQLiteHelper.getInstance(SunApp.sunApp).query(cls, sql);
        } catch (Exception e) {
            e.printStackTrace();
            Nlog.show("發生錯誤");
            return null;
        }
        return list;
    }

    /**
     * <F1 > ============查询数据============</F1 >
     *
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> List<T> qureyDataOrder(Class<T> cls, String order) {
        List<T> list = null;
        try {
            // order goes after ORDER BY exactly as written, for example "columnName desc".
            String sql = "select * from " + getTable(cls)+" order  by "+order;
            list = SQLiteHelper.getInstance(SunApp.sunApp).query(cls, sql);
        } catch (Exception e) {
            e.printStackTrace();
            Nlog.show("發生錯誤");
            return null;
        }
        return list;
    }


    /**
     * <F1 > ============查询数据============</F1 >
     *
     * @param cls
     * @return
     */
    public static <T> List<T> qureyData(Class<T> cls, String filed,String value) {

        // There is no try/catch here, so unlike the methods above, any exception from SQLiteHelper
        // reaches the caller.
        String sql = "select * from " + getTable(cls) + " where " + filed + " = '" + escapeLiteral(value) + "'";
        List<T> dataList = SQLiteHelper.getInstance(SunApp.sunApp).query(cls,sql);
        return dataList;
    }
    /**
     * <F1 > ============查询数据============</F1 >
     *
     * @param cls
     * @return
     */
    public static <T> List<T> qureyDataIn(Class<T> cls, String filed,String ids) {

        // ids is a comma-separated string that getInCond turns into quoted literals: "1,2" gives
        // filed in ('1','2').
        String sql = "select * from " + getTable(cls) + " where " + filed + " in (" +getInCond(ids)+ ")";
        List<T> dataList = SQLiteHelper.getInstance(SunApp.sunApp).query(cls,sql);
        return dataList;
    }
    /**
     * <F1 > ============查询数据============</F1 >
     *
     * @param cls
     * @return
     */
    public static <T> List<T> qureyDataTable(String tableName,Class cls, String filed,String value) {
        String sql = "select * from " + tableName + " where " + filed + " = '" + escapeLiteral(value) + "'";
        List<T> dataList = SQLiteHelper.getInstance(SunApp.sunApp).query(cls,sql);
        return dataList;
    }

    /**
     * <F1 > ============查询数据============</F1 >
     *
     * @param cls
     * @return
     */
    public static <T> List<T> qureyDataTableIds(Class cls, String filed,String value) {

        // value is inserted without quoting or escaping, so it must already be a valid IN list,
        // such as the output of getInCond.
        String sql = "select * from " + getTable(cls) + " where " + filed + " in (" + value + ")";

        Nlog.show("正在查詢"+sql);
        List<T> dataList = SQLiteHelper.getInstance(SunApp.sunApp).query(cls,sql);
        return dataList;
    }


    /**
     * <F1 > ============查询数据============</F1 >
     *
     * @param cls
     * @return
     */
    public static <T> List<T> qureyData(Class<T> cls, String filed,long value) {

        String sql = "select * from " + getTable(cls) + " where " + filed + " = '" + value + "'";
        List<T> dataList = SQLiteHelper.getInstance(SunApp.sunApp).query(cls,sql);
        return dataList;
    }


    public static String[] getNewString(Class c) {
        // Passing null means no key field is excluded.
        return getNewString(c,null);
    }

    /**
     * <F1 > ============得到字段============</F1 >
     *
     * @return
     */

    public static String[] getNewString(Class c,String mainkey) {
        try {
            // getDeclaredFields returns only fields declared on this class, not inherited ones,
            // and it includes static fields other than the two names filtered out below.
            Class<?> clas = Class.forName(c.getName());
            Field[] declaredFields = clas.getDeclaredFields();
            System.out.println(declaredFields.length);
            String[] xxx = new String[declaredFields.length ];
            int index=0;
            for(int i = 0 ;i < declaredFields.length ;i++){
                String val = declaredFields[i].getName();
                if(mainkey==null){
                    if(val.equals("CREATOR")||val.equals("serialVersionUID")){
                    }else {
                        xxx[index] = val;
                        index++;
                    }
                }else {
                    // With a mainkey, that field is dropped too: fields msgId, text and CREATOR
                    // with mainkey "msgId" yield just ["text"].
                    if(val.equals("CREATOR")||val.equals(mainkey)||val.equals("serialVersionUID")){
                    }else {
                        xxx[index] = val;
                        index++;
                    }
                }
            }
            // index never exceeds the field count, so this branch always runs and returns a copy
            // trimmed to the names actually kept.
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
     * <F1 > ============创建索引============</F1 >
     *
     * @param c
     */
    public static void createrIndex(Class c, String indexname) {
        // The statement is built from the index name and the class table name and run as given.
        String sql = "CREATE INDEX " + indexname + " ON " + getTable(c);
        SQLiteHelper.getInstance(SunApp.sunApp).execSQL(sql);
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
                if(val.equals("CREATOR")||val.equals("serialVersionUID")){
                }else {
                    declaredFields[i].setAccessible(true);
                    Object object = declaredFields[i].get(c);
                    // Null fields are skipped, so they are absent from the ContentValues and an
                    // update leaves those columns unchanged.
                    if (object ==null ){
                    }else  if (declaredFields[i].getType().getName().equals("java.lang.String")) {
                        contentValues.put(val, (String) object);
                    }else if (declaredFields[i].getType().getName().equals("int")){
                        contentValues.put(val, (int) object);
                    }else if (declaredFields[i].getType().getName().equals("long")) {
                        contentValues.put(val, (long) object);
                    }else if (declaredFields[i].getType().getName().equals("boolean")) {
                        contentValues.put(val, (boolean) object);
                    }else if (declaredFields[i].getType().getName().equals("byte")) {
                        contentValues.put(val, (byte) object);
                    }
                }
            }
            return contentValues;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null on any reflection failure, including a null argument, whose getClass call
        // throws inside the try.
        return null;
    }

    /**
     * <F1> ============得到in条件============</F1 >
     * @param str
     * @return
     */
    public static String getInCond(String str) {
        // "a,b" gives 'a','b', and an empty string gives one '' literal because split returns a
        // single empty element; a null str throws.
        String[] strArr = str.split(",");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strArr.length; i++) {
            if (i == strArr.length - 1) {// 最后一个
                sb.append("'" + escapeLiteral(strArr[i]) + "'");
            } else {
                sb.append("'" + escapeLiteral(strArr[i]) + "',");
            }
        }
        return sb.toString();
    }
}
