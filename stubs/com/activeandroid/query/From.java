/* Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), which no registry serves: the FROM part of a SELECT or DELETE. */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Clauses are the caller's SQL text; the values for its "?" are bound as parameters.
 */
public final class From {

    enum Kind { SELECT, DELETE }

    private final Class<? extends Model> mType;
    private final Kind mKind;
    private final String[] mColumns;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();
    private String mOrderBy;
    private String mGroupBy;
    private String mLimit;
    private String mOffset;

    From(Class<? extends Model> type, Kind kind, String[] columns) {
        mType = type;
        mKind = kind;
        mColumns = columns;
    }

    public From where(String clause, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        if (args != null) {
            mArgs.addAll(Arrays.asList(args));
        }
        return this;
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From or(String clause, Object... args) {
        if (mWhere.length() == 0) {
            return where(clause, args);
        }
        mWhere.append(" OR (").append(clause).append(')');
        if (args != null) {
            mArgs.addAll(Arrays.asList(args));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    public From limit(String limit) {
        mLimit = limit;
        return this;
    }

    public From offset(int offset) {
        mOffset = String.valueOf(offset);
        return this;
    }

    private String tail() {
        StringBuilder sb = new StringBuilder();
        if (mWhere.length() > 0) {
            sb.append(" WHERE ").append(mWhere);
        }
        if (mGroupBy != null) {
            sb.append(" GROUP BY ").append(mGroupBy);
        }
        if (mOrderBy != null) {
            sb.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null) {
            sb.append(" LIMIT ").append(mLimit);
            if (mOffset != null) {
                sb.append(" OFFSET ").append(mOffset);
            }
        }
        return sb.toString();
    }

    private String selectSql(TableInfo info, String what) {
        return "SELECT " + what + " FROM \"" + info.name + "\"" + tail();
    }

    /** Rows of a SELECT as models; for a DELETE, deletes the rows and returns an empty list. */
    public <T extends Model> List<T> execute() {
        TableInfo info = Cache.tableFor(mType);
        List<T> out = new ArrayList<>();
        if (mKind == Kind.DELETE) {
            Cache.openDatabase().execSQL("DELETE FROM \"" + info.name + "\"" + tail(), TableInfo.toArgs(mArgs.toArray()));
            // ActiveAndroid returns null here instead of a list, and also notifies content
            // observers of the table's URI, which this stub does not.
            return out;
        }
        String what = mColumns == null || mColumns.length == 0 ? "*" : String.join(", ", mColumns);
        try (Cursor c = Cache.openDatabase().rawQuery(selectSql(info, what), TableInfo.toArgs(mArgs.toArray()))) {
            while (c.moveToNext()) {
                out.add(info.load(c));
            }
        }
        return out;
    }

    public <T extends Model> T executeSingle() {
        if (mKind == Kind.DELETE) {
            execute();
            return null;
        }
        String keep = mLimit;
        mLimit = "1";
        List<T> list = execute();
        mLimit = keep;
        return list.isEmpty() ? null : list.get(0);
    }

    public int count() {
        TableInfo info = Cache.tableFor(mType);
        try (Cursor c = Cache.openDatabase().rawQuery(selectSql(info, "COUNT(*)"), TableInfo.toArgs(mArgs.toArray()))) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public boolean exists() {
        return count() > 0;
    }
}
