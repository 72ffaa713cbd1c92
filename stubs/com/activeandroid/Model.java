/* Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), which no registry serves: a row of a model's table. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    void setIdInternal(long id) {
        mId = id;
    }

    /** Inserts the row, or updates it once it has an id; returns the id. */
    public final Long save() {
        TableInfo info = Cache.tableFor(getClass());
        SQLiteDatabase db = Cache.openDatabase();
        ContentValues values = info.values(this);
        if (mId == null) {
            mId = db.insert("\"" + info.name + "\"", null, values);
        } else {
            db.update("\"" + info.name + "\"", values, "\"" + info.idName + "\"=?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = Cache.tableFor(getClass());
        Cache.openDatabase().delete("\"" + info.name + "\"", "\"" + info.idName + "\"=?", new String[]{String.valueOf(mId)});
        mId = null;
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = Cache.tableFor(type);
        return new com.activeandroid.query.Select().from(type).where("\"" + info.idName + "\"=?", id).executeSingle();
    }

    /** The rows of type whose column foreignKey refers to this row (ActiveAndroid's one-to-many). */
    protected final <T extends Model> java.util.List<T> getMany(Class<T> type, String foreignKey) {
        return new com.activeandroid.query.Select().from(type)
                .where("\"" + Cache.tableFor(type).name + "\".\"" + foreignKey + "\"=?", getId()).execute();
    }

    static String tableName(Class<? extends Model> type) {
        return Cache.tableFor(type).name;
    }
}
