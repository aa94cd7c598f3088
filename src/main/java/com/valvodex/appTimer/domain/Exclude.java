/*
 * Builds one shared pretty-printing Gson that leaves out the same fields when writing and reading
 * JSON, so MyBaseEntity.toJson can serialize ActiveAndroid models.
 */
package com.valvodex.appTimer.domain;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class Exclude implements ExclusionStrategy {
    private static Exclude ex = new Exclude();
    public static Gson gson =
            new GsonBuilder()
                    .addDeserializationExclusionStrategy(ex)
                    .setPrettyPrinting()
                    .addSerializationExclusionStrategy(ex).create();

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // Matches on field name alone, in any class; a field with one of these four names is never
        // serialized or deserialized.
        return f.getName().equals("context") ||
                f.getName().equals("application") ||
                f.getName().equals("database") ||
                f.getName().equals("mTableInfo");
    }
}
