/*
 * Stand-in for ActiveAndroid's Model (ActiveAndroid is not served by Maven Central): save inserts
 * or updates the row of this object and sets its id, delete removes it. Values are always bound
 * as parameters.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    /**
     * Here save returns nothing and a failed insert throws; ActiveAndroid's save returns the id,
     * and its insert yields -1 on failure.
     */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String value = toSql(field.get(this));
                if (value == null) {
                    values.putNull(field.getName());
                } else {
                    values.put(field.getName(), value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insertOrThrow(tableName(getClass()), null, values);
        } else {
            ActiveAndroid.getDatabase().update(tableName(getClass()), values, "Id = ?", new String[]{toSql(mId)});
        }
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(tableName(getClass()), "Id = ?", new String[]{toSql(mId)});
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    /**
     * The @Column fields of the class and its superclasses.
     */
    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * A Model-typed field is stored as its toString text here; ActiveAndroid stores the referenced
     * row's id.
     */
    public static String toSql(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return value == null ? null : value.toString();
    }

    public static <T extends Model> T load(Class<? extends Model> type, Cursor cursor) {
        try {
            Model model = type.getDeclaredConstructor().newInstance();
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndexOrThrow(field.getName());
                Class<?> t = field.getType();
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (t == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (t == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (t == long.class || t == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else {
                    field.set(model, cursor.getInt(index));
                }
            }
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
