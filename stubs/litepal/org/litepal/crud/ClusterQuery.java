/*
 * Stand-in for LitePal's ClusterQuery (org.litepal.crud), which no registry serves here: a replacement
 * written from the app's callers. A query built by DataSupport.where / select, run by find or sum.
 */
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {

    /** columns to read, or null for all */
    String[] columns;
    private String[] conditions;
    private String orderBy;

    ClusterQuery() {
    }

    /** Restricts the query by LitePal conditions: a where clause, then its arguments. */
    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** Orders the rows, e.g. "diffprice desc". */
    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    /** The matching rows as models; fields of columns not selected keep their default value. */
    public <T> List<T> find(Class<T> modelClass) {
        ModelTable table = ModelTable.of(modelClass);
        String[] projection = null;
        if (columns != null && columns.length > 0) {
            List<String> list = new ArrayList<>();
            list.add(ModelTable.ID);
            for (String column : columns) {
                if (!ModelTable.ID.equalsIgnoreCase(column)) {
                    list.add(column);
                }
            }
            projection = list.toArray(new String[0]);
        }
        Cursor cursor = table.database().query(ModelTable.quote(table.name), projection,
                DataSupport.clause(conditions), DataSupport.args(conditions), null, null, orderBy);
        return DataSupport.readAll(table, cursor, modelClass);
    }

    /** The sum of a column over the matching rows, as columnType (0 when no row matches). */
    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        ModelTable table = ModelTable.of(modelClass);
        String where = DataSupport.clause(conditions);
        String sql = "select sum(" + columnName + ") from " + ModelTable.quote(table.name)
                + (where == null ? "" : " where " + where);
        try (Cursor cursor = table.database().rawQuery(sql, DataSupport.args(conditions))) {
            cursor.moveToFirst(); // an aggregate gives one row, NULL (read as 0) when no row matches
            return box(columnType, ModelTable.readValue(cursor, 0, columnType));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T box(Class<T> type, Object value) {
        return (T) value;
    }
}
