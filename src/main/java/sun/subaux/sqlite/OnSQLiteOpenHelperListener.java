/*
 * Declares two callbacks: one receives a database on creation, the other receives it on upgrade
 * with two integers.
 */
package sun.subaux.sqlite;

import android.database.sqlite.SQLiteDatabase;

public abstract interface OnSQLiteOpenHelperListener
{
    public abstract void onCreate(SQLiteDatabase paramSQLiteDatabase);

    public abstract void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2);
}
