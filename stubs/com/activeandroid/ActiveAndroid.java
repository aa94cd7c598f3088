/*
 * Stand-in for ActiveAndroid (not served by Maven Central): opens the app's SQLite database and
 * creates one table per model class, with an Id INTEGER PRIMARY KEY and a column per @Column
 * field (text for strings, integers for numbers, booleans as 0/1 and dates as milliseconds).
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

public final class ActiveAndroid {
    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    public static void initialize(Configuration configuration) {
        database = configuration.context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        for (Class<? extends Model> type : configuration.modelClasses) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(Model.tableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Model.columns(type)) {
                sql.append(", ").append(field.getName())
                        .append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
            database.execSQL(sql.append(")").toString());
        }
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void dispose() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public static void beginTransaction() {
        database.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public static void endTransaction() {
        database.endTransaction();
    }
}
