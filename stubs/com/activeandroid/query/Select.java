/* Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), which no registry serves: SELECT over a model's table. */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    private final String[] mColumns;

    public Select() {
        mColumns = null;
    }

    public Select(String... columns) {
        mColumns = columns;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, From.Kind.SELECT, mColumns);
    }
}
