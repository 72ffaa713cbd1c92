/* Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), which no registry serves: UPDATE of a model's table. */
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Update {

    private final Class<? extends Model> mType;

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    /** The SET part as written by the caller ("a=?,b=?"), its values bound as parameters. */
    public Set set(String set, Object... args) {
        return new Set(set, args);
    }

    public final class Set {
        private final String mSet;
        private final List<Object> mArgs = new ArrayList<>();
        private String mWhere;

        Set(String set, Object[] args) {
            mSet = set;
            if (args != null) {
                mArgs.addAll(Arrays.asList(args));
            }
        }

        public Set where(String where, Object... args) {
            mWhere = where;
            if (args != null) {
                mArgs.addAll(Arrays.asList(args));
            }
            return this;
        }

        public void execute() {
            TableInfo info = Cache.tableFor(mType);
            String sql = "UPDATE \"" + info.name + "\" SET " + mSet + (mWhere != null ? " WHERE " + mWhere : "");
            Cache.openDatabase().execSQL(sql, TableInfo.toArgs(mArgs.toArray()));
        }
    }
}
