/*
 * Base for the ActiveAndroid models here, adding a persisted name, JSON output through
 * Exclude.gson and a helper that loads every row of a model class ordered by id.
 */
package com.valvodex.appTimer.domain;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;

import java.util.List;

public class MyBaseEntity<T> extends Model {
    /**
     * Not annotated as a column, so it is not stored, though toJson writes it.
     */
    public Long domainVersion = 3l;

    @Column
    public String name;

    public MyBaseEntity(Context context) {
    }

    public MyBaseEntity(String name) {
        this.name = name;
    }

    public MyBaseEntity() {
    }

    public String toJson() {
        String json = Exclude.gson.toJson(this);
        return json;
    }

    public static List listAll(Class modelClass) {
            List re = new Select().from(modelClass).orderBy("id").execute();
            return re;
    }

}
