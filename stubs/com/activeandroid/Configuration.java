/*
 * Stand-in for ActiveAndroid's Configuration (ActiveAndroid is not served by Maven Central): the
 * context and the model classes whose tables ActiveAndroid.initialize creates.
 */
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Configuration {
    final Context context;
    final List<Class<? extends Model>> modelClasses;

    private Configuration(Context context, List<Class<? extends Model>> modelClasses) {
        this.context = context;
        this.modelClasses = modelClasses;
    }

    public static class Builder {
        private final Context context;
        private final List<Class<? extends Model>> modelClasses = new ArrayList<Class<? extends Model>>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addModelClasses(Class<? extends Model>... classes) {
            modelClasses.addAll(Arrays.asList(classes));
            return this;
        }

        /**
         * With no classes added, no tables are made here; ActiveAndroid would search the app for
         * Model classes.
         */
        public Configuration create() {
            return new Configuration(context, modelClasses);
        }
    }
}
