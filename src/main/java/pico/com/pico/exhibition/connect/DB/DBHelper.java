/*
 * Opens the named database with the default cursor factory and lays out its schema from the
 * statements in DbUtil.dbColumn.
 */
package pico.com.pico.exhibition.connect.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables of DbUtil.dbColumn. Every statement is CREATE TABLE IF NOT EXISTS, so an
 * upgrade runs them again and keeps the stored rows.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, int version) {
        // Passing null selects SQLite's default cursor factory.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : DbUtil.dbColumn) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading only replays onCreate. A new table reaches existing installs only when its
        // statement is in DbUtil.dbColumn and the version passed to the constructor is raised.
        onCreate(db);
    }
}
