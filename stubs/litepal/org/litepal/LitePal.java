/*
 * Stand-in for LitePal (org.litepal), which no registry serves here: a replacement written from the
 * app's callers. It keeps the app's LitePal models in one SQLite database of the app, a table per model.
 * Call LitePal.initialize(context) once (from the Application) before any model is saved or queried.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {

    /** File name of the database, in the app's databases folder. */
    private static final String DB_NAME = "litepal.db";
    private static final int DB_VERSION = 1;

    private static Context context;
    private static SQLiteOpenHelper helper;

    /** Gives LitePal the app's context; the database is opened on first use. */
    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app == context) {
            return;
        }
        if (helper != null) {
            helper.close();
            helper = null;
        }
        context = app;
    }

    /** The app's LitePal database, opened (and created) on first call. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(context) must be called before using the database");
        }
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are created per model class on first use
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
