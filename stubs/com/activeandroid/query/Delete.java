/* Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), which no registry serves: DELETE from a model's table. */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, From.Kind.DELETE, null);
    }
}
