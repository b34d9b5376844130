/*
 * Keeps one app-wide SQLite database whose tables are made on demand rather than in onCreate, with
 * every column typed text. Callers check queryTable, create the table with createTable, and then
 * write through insert, update and delete, each of which double-quotes the table name and column
 * names. query runs raw SQL and maps each row onto a new object by matching column names to field
 * names through reflection. update, the keyed delete and query catch SQLiteException, log it
 * through Nlog and answer 0 or an empty list. insert, createTable and the raw-SQL methods let the
 * exception propagate. The single instance is shared, so all callers use the same open helper.
 */
package sun.subaux.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import sun.recover.log.Nlog;

/**
 * <F1 > ============       SQLite数据库       ============</F1 >
 * 表按需创建（列名即字段名，列为 text：代码的条件都写成 = '值'，数字列也要这样才能匹配），查询结果按列名反射到对象的同名字段；
 * 表不存在时查询返回空列表，更新、删除返回 0
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    /**
     * The database file name and schema version. Raising the version would make the open helper
     * call onUpgrade, which does nothing.
     */
    private static final String DB_NAME = "sunrecover.db";
    private static final int DB_VERSION = 1;
    /**
     * Created lazily in getInstance. That method is synchronized, so concurrent first calls build
     * only one helper.
     */
    private static SQLiteHelper instance;

    private SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized SQLiteHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept when there is one, so the static instance does not
            // hold on to an Activity. The passed context is used only when getApplicationContext
            // gives null.
            instance = new SQLiteHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //表在使用时创建
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 表是否存在 */
    public boolean queryTable(String table) {
        // Looks the name up in sqlite_master through a bound parameter. The table name is matched
        // exactly as given, without the quoting the other methods add.
        Cursor cursor = getReadableDatabase().rawQuery(
                "select count(*) from sqlite_master where type = 'table' and name = ?", new String[]{table});
        try {
            // An empty cursor or a count of 0 gives false. The cursor is closed in either case.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public void createTable(String table, String[] columns) {
        createTable(table, columns, null);
    }

    /** 建表，primaryKey 为主键列 */
    public void createTable(String table, String[] columns, String primaryKey) {
        // Example: createTable("t", {"id", "name"}, "id") builds create table if not exists "t"
        // ("id" text primary key, "name" text). Because of if not exists, a repeated call does
        // nothing, even when the column list differs.
        StringBuilder sql = new StringBuilder("create table if not exists ").append(quote(table)).append(" (");
        boolean first = true;
        // first tracks whether a comma is needed before the next column. When a primary key is
        // given, it always comes first.
        if (primaryKey != null) {
            sql.append(quote(primaryKey)).append(" text primary key");
            first = false;
        }
        for (String column : columns) {
            // Null entries and the primary key column are skipped, so listing the key in columns
            // as well does not declare it twice.
            if (column == null || column.equals(primaryKey)) {
                continue;
            }
            if (!first) {
                sql.append(", ");
            }
            sql.append(quote(column)).append(" text");
            first = false;
        }
        sql.append(")");
        // Runs on the writable database, and an SQL error here reaches the caller.
        getWritableDatabase().execSQL(sql.toString());
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        try {
            // The table name and the ContentValues keys are quoted, but where is passed as
            // written. Quoting its column names and writing its text comparisons is left to the
            // caller.
            return getWritableDatabase().update(quote(table), quote(values), where, args);
        } catch (SQLiteException e) {
            // A failing update, for example on a table not created yet, is logged and counted as 0
            // rows.
            Nlog.show("update " + table + ": " + e.getMessage());
            return 0;
        }
    }

    public long insert(String table, ContentValues values) {
        // Answers the new row id from SQLiteDatabase.insert, which returns -1 on failure rather
        // than throwing.
        return getWritableDatabase().insert(quote(table), null, quote(values));
    }

    public void insert(String table, List<ContentValues> valuesList) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows go in one transaction. endTransaction in finally commits only if
        // setTransactionSuccessful was reached, so an exception part-way rolls back every row.
        db.beginTransaction();
        try {
            for (ContentValues values : valuesList) {
                db.insert(quote(table), null, quote(values));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long delete(String table, String where, String[] args) {
        try {
            // Same pattern as update: the where clause is passed raw, and a missing table gives 0.
            return getWritableDatabase().delete(quote(table), where, args);
        } catch (SQLiteException e) {
            Nlog.show("delete " + table + ": " + e.getMessage());
            return 0;
        }
    }

    /** 执行 drop table / delete from 语句 */
    public void delete(String sql) {
        // Unlike the keyed delete, the statement runs exactly as given and SQL errors propagate.
        getWritableDatabase().execSQL(sql);
    }

    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /**
     * 查询，每行生成一个 cls 对象（需无参构造），列名对应字段名
     */
    public <T> List<T> query(Class<T> cls, String sql) {
        // The list is returned empty when the raw query fails, for example because the table does
        // not exist yet.
        List<T> list = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = getReadableDatabase().rawQuery(sql, null);
        } catch (SQLiteException e) {
            Nlog.show("query: " + e.getMessage());
            return list;
        }
        try {
            // cls needs a no-argument constructor, and setAccessible lets a private one be used. A
            // missing constructor or a failing newInstance becomes an IllegalArgumentException
            // naming the class.
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            String[] names = cursor.getColumnNames();
            // Fields are looked up once per column, before any row is read. A column with no
            // matching field keeps a null slot and is ignored on every row.
            Field[] fields = new Field[names.length];
            for (int i = 0; i < names.length; i++) {
                fields[i] = findField(cls, names[i]);
            }
            while (cursor.moveToNext()) {
                // One new object is built per row, so list entries never share an instance.
                T t = constructor.newInstance();
                for (int i = 0; i < names.length; i++) {
                    // SQL NULL values are skipped, which leaves the field at whatever the
                    // constructor set.
                    if (fields[i] != null && !cursor.isNull(i)) {
                        setField(t, fields[i], cursor, i);
                    }
                }
                list.add(t);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot map rows to " + cls.getName(), e);
        } finally {
            // The cursor is closed both on success and on a mapping failure.
            cursor.close();
        }
        return list;
    }

    private static Field findField(Class<?> cls, String name) {
        // Walks up from cls through its superclasses, stopping before Object, and takes the first
        // class that declares the name. A subclass field therefore hides a field of the same name
        // higher up.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // If the first field found is static or final, the search ends with null instead
                // of looking further up, and that column stays unmapped.
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    return null;
                }
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static void setField(Object o, Field field, Cursor cursor, int i) throws IllegalAccessException {
        Class<?> type = field.getType();
        // Each value is read with the Cursor getter for the field's type. Since the columns are
        // text, numeric fields depend on the cursor converting the stored text. Field types
        // outside this list, such as char or an object, stay unset.
        if (type == String.class) {
            field.set(o, cursor.getString(i));
        } else if (type == int.class || type == Integer.class) {
            field.set(o, cursor.getInt(i));
        } else if (type == long.class || type == Long.class) {
            field.set(o, cursor.getLong(i));
        } else if (type == boolean.class || type == Boolean.class) {
            // A boolean is true only for "1" or for "true" in any letter case. Values such as "0",
            // "yes" or "true " with a trailing space give false.
            String v = cursor.getString(i);
            field.set(o, "1".equals(v) || "true".equalsIgnoreCase(v));
        } else if (type == byte.class || type == Byte.class) {
            // Cursor has no byte getter, so the int is narrowed: a stored 300 becomes 44.
            field.set(o, (byte) cursor.getInt(i));
        } else if (type == short.class || type == Short.class) {
            field.set(o, cursor.getShort(i));
        } else if (type == float.class || type == Float.class) {
            field.set(o, cursor.getFloat(i));
        } else if (type == double.class || type == Double.class) {
            field.set(o, cursor.getDouble(i));
        }
    }

    /** 列名加引号，字段名是 SQL 关键字时也能用 */
    private static ContentValues quote(ContentValues values) {
        // Copies each entry under its quoted key, using the typed put that matches the value's
        // class. A null value becomes an explicit SQL NULL. A value of any class not listed here
        // is not copied.
        ContentValues quoted = new ContentValues();
        for (String key : values.keySet()) {
            Object v = values.get(key);
            if (v == null) {
                quoted.putNull(quote(key));
            } else if (v instanceof String) {
                quoted.put(quote(key), (String) v);
            } else if (v instanceof Integer) {
                quoted.put(quote(key), (Integer) v);
            } else if (v instanceof Long) {
                quoted.put(quote(key), (Long) v);
            } else if (v instanceof Boolean) {
                quoted.put(quote(key), (Boolean) v);
            } else if (v instanceof Byte) {
                quoted.put(quote(key), (Byte) v);
            } else if (v instanceof Short) {
                quoted.put(quote(key), (Short) v);
            } else if (v instanceof Float) {
                quoted.put(quote(key), (Float) v);
            } else if (v instanceof Double) {
                quoted.put(quote(key), (Double) v);
            } else if (v instanceof byte[]) {
                quoted.put(quote(key), (byte[]) v);
            }
        }
        return quoted;
    }

    private static String quote(String name) {
        // Wraps the name in double quotes and doubles any quote inside it, so order becomes
        // "order" and a"b becomes "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
