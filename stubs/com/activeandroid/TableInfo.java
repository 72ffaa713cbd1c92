/* Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), which no registry serves: a model class's table and columns. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {

    private static final Map<Class<?>, TableInfo> INFOS = new ConcurrentHashMap<>();

    public final Class<? extends Model> type;
    public final String name;
    public final String idName;
    final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        idName = table != null ? table.id() : "Id";
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column col = f.getAnnotation(Column.class);
                if (col == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                columns.put(col.name().isEmpty() ? f.getName() : col.name(), f);
            }
        }
    }

    static TableInfo of(Class<? extends Model> type) {
        return INFOS.computeIfAbsent(type, t -> new TableInfo(type));
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == java.util.Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        if (Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        return "TEXT";
    }

    /** Creates the table, or adds the columns it lacks. */
    void ensure(SQLiteDatabase db) {
        // Columns are created with a name and type only: length, notNull, unique, index, onDelete
        // and onUpdate from @Column are never applied, unlike ActiveAndroid, which writes them
        // into the table definition.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (\"")
                .append(idName).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            sb.append(", \"").append(e.getKey()).append("\" ").append(sqlType(e.getValue().getType()));
        }
        db.execSQL(sb.append(')').toString());
        Set<String> have = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + name + "\")", null)) {
            while (c.moveToNext()) {
                have.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            if (!have.contains(e.getKey())) {
                // Missing columns are added on each call here, unlike ActiveAndroid, which adds
                // them only through its migration scripts.
                db.execSQL("ALTER TABLE \"" + name + "\" ADD COLUMN \"" + e.getKey() + "\" " + sqlType(e.getValue().getType()));
            }
        }
    }

    ContentValues values(Model model) {
        ContentValues cv = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                Object v = e.getValue().get(model);
                String k = e.getKey();
                if (v == null) {
                    cv.putNull(k);
                } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                    cv.put(k, ((Number) v).intValue());
                } else if (v instanceof Long) {
                    cv.put(k, (Long) v);
                } else if (v instanceof Boolean) {
                    cv.put(k, (Boolean) v ? 1 : 0);
                } else if (v instanceof Float) {
                    cv.put(k, (Float) v);
                } else if (v instanceof Double) {
                    cv.put(k, (Double) v);
                } else if (v instanceof byte[]) {
                    cv.put(k, (byte[]) v);
                } else if (v instanceof java.util.Date) {
                    cv.put(k, ((java.util.Date) v).getTime());
                } else if (v instanceof Model) {
                    cv.put(k, ((Model) v).getId());
                } else {
                    cv.put(k, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    /** Reads the cursor's current row into a new model. */
    public <T extends Model> T load(Cursor c) {
        try {
            java.lang.reflect.Constructor<? extends Model> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            @SuppressWarnings("unchecked")
            T model = (T) ctor.newInstance();
            int idIdx = c.getColumnIndex(idName);
            if (idIdx >= 0 && !c.isNull(idIdx)) {
                model.setIdInternal(c.getLong(idIdx));
            }
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                int i = c.getColumnIndex(e.getKey());
                if (i < 0 || c.isNull(i)) {
                    continue;
                }
                Field f = e.getValue();
                Class<?> t = f.getType();
                Object v;
                if (t == int.class || t == Integer.class) {
                    v = c.getInt(i);
                } else if (t == long.class || t == Long.class) {
                    v = c.getLong(i);
                } else if (t == short.class || t == Short.class) {
                    v = c.getShort(i);
                } else if (t == byte.class || t == Byte.class) {
                    v = (byte) c.getInt(i);
                } else if (t == boolean.class || t == Boolean.class) {
                    v = c.getInt(i) != 0;
                } else if (t == float.class || t == Float.class) {
                    v = c.getFloat(i);
                } else if (t == double.class || t == Double.class) {
                    v = c.getDouble(i);
                } else if (t == byte[].class) {
                    v = c.getBlob(i);
                } else if (t == java.util.Date.class) {
                    v = new java.util.Date(c.getLong(i));
                } else if (t == String.class) {
                    v = c.getString(i);
                } else if (Model.class.isAssignableFrom(t)) {
                    v = Model.load(t.asSubclass(Model.class), c.getLong(i));
                } else {
                    // Fields of other types, enums among them, stay unset here although values
                    // writes them as text, unlike ActiveAndroid, which reads enums back by name
                    // and other types through its type serializers.
                    continue;
                }
                f.set(model, v);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + type.getName(), e);
        }
    }

    public static String[] toArgs(Object[] args) {
        List<String> out = new ArrayList<>();
        if (args != null) {
            for (Object a : args) {
                if (a instanceof Boolean) {
                    out.add((Boolean) a ? "1" : "0");
                } else if (a instanceof java.util.Date) {
                    out.add(String.valueOf(((java.util.Date) a).getTime()));
                } else {
                    out.add(String.valueOf(a));
                }
            }
        }
        return out.toArray(new String[0]);
    }
}
