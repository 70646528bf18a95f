/*
 * Stand-in for LitePal (org.litepal), which no registry serves here: a replacement written from the
 * app's callers. ModelTable maps one model class to its table: a column per supported field (the class's
 * own and inherited ones, lower-cased names, like LitePal's default), plus LitePal's "id" primary key.
 * The table is created on first use and gains a column when the model gains a field.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class ModelTable {

    static final String ID = "id";

    private static final Map<Class<?>, ModelTable> TABLES = new HashMap<>();
    /** Tables already created or checked in {@link #checkedDb}. */
    private static final Set<String> CHECKED = new HashSet<>();
    private static SQLiteDatabase checkedDb;

    final String name;
    private final Class<?> modelClass;
    /** column name (lower case) -> field */
    private final Map<String, Field> columns = new LinkedHashMap<>();
    /** the model's own id field, if it declares one */
    private Field idField;
    /** a freshly constructed model: its field values are the "default" ones */
    private Object blank;

    private ModelTable(Class<?> modelClass) {
        this.modelClass = modelClass;
        this.name = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Fields whose type has no SQL type here, such as another model class or a list of
                // models, get no column and are never saved or read, whereas LitePal maps such
                // fields to associations between tables.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                String column = f.getName().toLowerCase(Locale.ROOT);
                if (ID.equals(column)) {
                    Class<?> t = f.getType();
                    if (t == long.class || t == Long.class || t == int.class || t == Integer.class) {
                        idField = f;
                    }
                    continue;
                }
                columns.put(column, f);
            }
        }
    }

    static synchronized ModelTable of(Class<?> modelClass) {
        ModelTable table = TABLES.get(modelClass);
        if (table == null) {
            table = new ModelTable(modelClass);
            TABLES.put(modelClass, table);
        }
        return table;
    }

    /** The database, with this model's table in it. */
    SQLiteDatabase database() {
        synchronized (ModelTable.class) {
            SQLiteDatabase db = LitePal.getDatabase();
            if (db != checkedDb) {
                CHECKED.clear();
                checkedDb = db;
            }
            if (!CHECKED.contains(name)) {
                createOrUpgrade(db);
                CHECKED.add(name);
            }
            return db;
        }
    }

    private void createOrUpgrade(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(quote(name))
                .append(" (").append(ID).append(" integer primary key autoincrement");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            sql.append(", ").append(quote(e.getKey())).append(' ').append(sqlType(e.getValue().getType()));
        }
        db.execSQL(sql.append(')').toString());

        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("pragma table_info(" + quote(name) + ")", null)) {
            int nameIndex = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        }
        // Only missing columns are added here: a column whose field was removed from the model
        // stays in the table, whereas LitePal's upgrade drops the columns of removed fields.
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            if (!existing.contains(e.getKey())) {
                db.execSQL("alter table " + quote(name) + " add column " + quote(e.getKey()) + ' '
                        + sqlType(e.getValue().getType()));
            }
        }
    }

    /**
     * The model's field values. With skipDefaults, fields still holding the value of a newly constructed
     * model are left out (LitePal's rule for updates).
     */
    ContentValues values(Object model, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        Object defaults = skipDefaults ? blank() : null;
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            Field f = e.getValue();
            Object value = get(f, model);
            if (skipDefaults && isDefault(f, value, defaults)) {
                continue;
            }
            put(values, e.getKey(), value);
        }
        return values;
    }

    /** A model built from the current row; columns that the cursor lacks keep their default value. */
    <T> T read(Cursor cursor, Class<T> type) {
        T model = type.cast(newInstance());
        String[] names = cursor.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            String column = names[i].toLowerCase(Locale.ROOT);
            if (ID.equals(column)) {
                long id = cursor.getLong(i);
                ((DataSupport) model).baseObjId = id;
                setId(model, id);
                continue;
            }
            Field f = columns.get(column);
            if (f == null || cursor.isNull(i)) {
                continue;
            }
            set(f, model, readValue(cursor, i, f.getType()));
        }
        return model;
    }

    /** Copies a new row id into the model's own id field, if it has one. */
    void setId(Object model, long id) {
        if (idField == null) {
            return;
        }
        Class<?> t = idField.getType();
        set(idField, model, (t == int.class || t == Integer.class) ? (Object) (int) id : (Object) id);
    }

    private Object blank() {
        if (blank == null) {
            blank = newInstance();
        }
        return blank;
    }

    private Object newInstance() {
        try {
            Constructor<?> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(modelClass.getName() + " needs a constructor without arguments", e);
        }
    }

    private static boolean isDefault(Field f, Object value, Object defaults) {
        return Objects.equals(value, get(f, defaults));
    }

    private static Object get(Field f, Object model) {
        try {
            return f.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object model, Object value) {
        try {
            f.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Character) {
            values.put(column, value.toString());
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else {
            values.put(column, value.toString());
        }
    }

    /** The cursor's value at index, as the given Java type. */
    static Object readValue(Cursor cursor, int index, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            return s == null || s.isEmpty() ? '\0' : s.charAt(0);
        } else if (t == Date.class) {
            return new Date(cursor.getLong(index));
        }
        return cursor.getString(index);
    }

    /** SQLite type of a supported field type, or null for a type that is not stored. */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class
                || t == Date.class) {
            return "integer";
        } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        } else if (t == String.class || t == char.class || t == Character.class) {
            return "text";
        }
        return null;
    }

    static String quote(String identifier) {
        return '"' + identifier + '"';
    }
}
