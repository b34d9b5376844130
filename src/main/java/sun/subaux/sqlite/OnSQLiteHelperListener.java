/*
 * Callback for database creation and for upgrades from an old to a new version.
 */
package sun.subaux.sqlite;

import android.database.sqlite.SQLiteDatabase;

public interface OnSQLiteHelperListener {
    public void onCreate(SQLiteDatabase sqLiteDatabase);
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);
}
