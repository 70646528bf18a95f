/*
 * Stand-in for LitePal's DataSupport (org.litepal.crud), which no registry serves here: a replacement
 * written from the app's callers, with only the members they use. A model extends DataSupport; its fields
 * are stored in a table named after the class (see ModelTable). Conditions are LitePal's: the first string
 * is an SQL where clause with '?' placeholders, the others are its arguments,
 * e.g. where("shop_id = ? and is_discount = ?", shopId, "1").
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

    private static final String TAG = "LitePal";

    /** id of the model's row; 0 while the model is not saved. */
    long baseObjId;

    /**
     * Inserts the model as a new row, or, once saved, writes all its fields to its row.
     *
     * @return false if the database refused it
     */
    public synchronized boolean save() {
        try {
            ModelTable table = ModelTable.of(getClass());
            SQLiteDatabase db = table.database();
            ContentValues values = table.values(this, false);
            if (isSaved() && db.update(ModelTable.quote(table.name), values, ModelTable.ID + " = ?",
                    new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            long id = db.insert(ModelTable.quote(table.name), ModelTable.ID, values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            table.setId(this, id);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "save " + getClass().getSimpleName() + " failed", e);
            return false;
        }
    }

    /** Whether the model has a row: it was saved or read from the database. */
    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Writes the fields of this model that differ from a newly constructed one into every row that
     * matches the conditions (all rows without conditions).
     *
     * @return the number of rows changed
     */
    public synchronized int updateAll(String... conditions) {
        ModelTable table = ModelTable.of(getClass());
        ContentValues values = table.values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return table.database().update(ModelTable.quote(table.name), values, clause(conditions), args(conditions));
    }

    /** Starts a query restricted by the conditions. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    /** Starts a query that reads only the given columns (and the id). */
    public static ClusterQuery select(String... columns) {
        ClusterQuery query = new ClusterQuery();
        query.columns = columns;
        return query;
    }

    /** All rows of the model's table, in order of saving, or only those with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        ClusterQuery query = new ClusterQuery();
        if (ids != null && ids.length > 0) {
            StringBuilder in = new StringBuilder(ModelTable.ID).append(" in (");
            for (int i = 0; i < ids.length; i++) {
                in.append(i == 0 ? "" : ",").append(ids[i]);
            }
            query.where(in.append(')').toString());
        }
        query.order(ModelTable.ID);
        return query.find(modelClass);
    }

    /**
     * Deletes the rows of the model's table that match the conditions (all rows without conditions).
     *
     * @return the number of rows deleted
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        ModelTable table = ModelTable.of(modelClass);
        String where = clause(conditions);
        // SQLiteDatabase.delete counts the rows only with a where clause
        return table.database().delete(ModelTable.quote(table.name), where == null ? "1" : where, args(conditions));
    }

    /**
     * Sets the given column values in every row of the model's table that matches the conditions.
     *
     * @return the number of rows changed
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        ModelTable table = ModelTable.of(modelClass);
        return table.database().update(ModelTable.quote(table.name), values, clause(conditions), args(conditions));
    }

    /** The where clause of LitePal conditions, or null for none. */
    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    /** The arguments of LitePal conditions, or null for none. */
    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Reads every row of the cursor as a model, closing the cursor. */
    static <T> List<T> readAll(ModelTable table, Cursor cursor, Class<T> modelClass) {
        List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                models.add(table.read(cursor, modelClass));
            }
        } finally {
            cursor.close();
        }
        return models;
    }
}
