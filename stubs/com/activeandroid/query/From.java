/*
 * Stand-in for ActiveAndroid's From (ActiveAndroid is not served by Maven Central): the where
 * clause and order of a Select or Delete, run with its values bound as parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> table;
    private final boolean delete;
    private String where;
    private Object[] args = new Object[0];
    private String orderBy;

    From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = clause;
        this.args = args;
        return this;
    }

    public From orderBy(String column) {
        orderBy = column;
        return this;
    }

    /**
     * The matching rows, or for a Delete none, after deleting them.
     */
    public <T extends Model> List<T> execute() {
        return run(null);
    }

    /**
     * The first matching row, or null when none matches.
     */
    public <T extends Model> T executeSingle() {
        List<T> list = run("1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T extends Model> List<T> run(String limit) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(Model.toSql(args[i]));
        }
        List<T> list = new ArrayList<T>();
        if (delete) {
            ActiveAndroid.getDatabase().delete(Model.tableName(table), where, values);
            return list;
        }
        Cursor cursor = ActiveAndroid.getDatabase().query(Model.tableName(table), null, where, values,
                null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(Model.<T>load(table, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
