// Stand-in for the vendored LitePal ORM (com.dorlavex.litepal, absent from the tree): an in-memory
// store of the SDK's records, one list per class, with the calls the SDK makes (where/order/find,
// findAll, count, deleteAll).
package com.dorlavex.litepal;

import android.content.Context;

import com.dorlavex.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LitePal {
    private static final Map<Class<?>, List<Object>> TABLES = new HashMap<>();
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    static synchronized List<Object> table(Class<?> clazz) {
        List<Object> rows = TABLES.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            TABLES.put(clazz, rows);
        }
        return rows;
    }

    /**
     * This always returns true, and a record already held (by equals) is not added twice. The list
     * keeps the caller's object itself, so later field changes are seen without another save,
     * unlike LitePal, which writes rows to SQLite.
     */
    public static synchronized boolean save(LitePalSupport record) {
        List<Object> rows = table(record.getClass());
        if (!rows.contains(record)) {
            rows.add(record);
        }
        return true;
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> clazz) {
        return new FluentQuery(null).find(clazz);
    }

    public static <T> T findLast(Class<T> clazz) {
        List<T> all = findAll(clazz);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public static synchronized int count(Class<?> clazz) {
        return table(clazz).size();
    }

    public static synchronized int deleteAll(Class<?> clazz, String... conditions) {
        List<Object> rows = table(clazz);
        int n = 0;
        for (Object row : new ArrayList<>(rows)) {
            if (matches(row, conditions)) {
                rows.remove(row);
                n++;
            }
        }
        return n;
    }

    /**
     * Conditions are LitePal's: "col = ? and col2 = ?" followed by the values in order.
     */
    static boolean matches(Object row, String[] conditions) {
        if (conditions == null || conditions.length == 0) {
            return true;
        }
        // Only equality tests joined by "and" are understood here, unlike LitePal, which hands the
        // clause to SQLite. Each column is matched to a field by name, ignoring case, and compared
        // by its string form.
        String[] parts = conditions[0].split("(?i)\\s+and\\s+");
        for (int i = 0; i < parts.length; i++) {
            String column = parts[i].replace("?", "").replace("=", "").trim();
            String want = i + 1 < conditions.length ? conditions[i + 1] : null;
            Object value = column(row, column);
            if (value == null ? want != null : !String.valueOf(value).equals(want)) {
                return false;
            }
        }
        return true;
    }

    static Object column(Object row, String column) {
        for (Class<?> c = row.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase(column)) {
                    try {
                        f.setAccessible(true);
                        return f.get(row);
                    } catch (IllegalAccessException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    public static class FluentQuery {
        private final String[] conditions;
        private String order;

        FluentQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public FluentQuery order(String order) {
            this.order = order;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> List<T> find(Class<T> clazz) {
            List<T> result = new ArrayList<>();
            synchronized (LitePal.class) {
                for (Object row : table(clazz)) {
                    if (matches(row, conditions)) {
                        result.add((T) row);
                    }
                }
            }
            if (order != null) {
                String[] o = order.trim().split("\\s+");
                final String col = o[0];
                final boolean desc = o.length > 1 && o[1].equalsIgnoreCase("desc");
                // Values are compared as strings, so 9 sorts after 10 in ascending order, unlike
                // SQLite, which orders number columns by value.
                Collections.sort(result, new Comparator<T>() {
                    @Override
                    public int compare(T a, T b) {
                        String va = String.valueOf(column(a, col));
                        String vb = String.valueOf(column(b, col));
                        return desc ? vb.compareTo(va) : va.compareTo(vb);
                    }
                });
            }
            return result;
        }

        public <T> T findFirst(Class<T> clazz) {
            List<T> list = find(clazz);
            return list.isEmpty() ? null : list.get(0);
        }
    }
}
