/*
 * Opens a SQLite database through Android's SQLiteOpenHelper and, when the database is first
 * created, builds a SearchHistory table with an auto-numbered id and one text column for each
 * saved search.
 */
package com.dorronor.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryDbHelp extends SQLiteOpenHelper {


    /**
     * SQLite assigns h_id on insert, so callers only need to supply h_text.
     */
    static final String CREATE_DB = "create table SearchHistory(" +
            "h_id integer primary key autoincrement," +
            "h_text text)";

    public SearchHistoryDbHelp(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DB);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }

}
