package com.valvodex.appTimer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.deploygate.sdk.DeployGate;
import com.valvodex.appTimer.domain.Device;
import com.valvodex.appTimer.domain.Interval;
import com.valvodex.appTimer.domain.UserSetting;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

public class MyApplication extends Application {
    public static MyApplication application;

    private Context context;

    public Context getAppContext() {
        return context;
    }
    /**
     * Casts the activity's application object, so it only works while this class is the app's
     * declared Application.
     */
    public static MyApplication I(Activity activity) {
        return (MyApplication) activity.getApplication();
    }
    public Device gblDevice;

    @Override
    public void onCreate() {
        // The locale is applied first, before super.onCreate and before the database is set up.
        updateLanguage(this);

        super.onCreate();
        initBugly();

        DeployGate.install(this);

        application = this;
        context = getApplicationContext();

        Configuration.Builder config = new Configuration.Builder(this);
        // Each model class used through ActiveAndroid is registered here before initialize is
        // called.
        config.addModelClasses(Device.class, UserSetting.class, Interval.class);
        ActiveAndroid.initialize(config.create());
    }

    private void initBugly() {
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
    }

    public static void updateLanguage(Context ctx)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // An empty string is returned when no override has been saved.
        String lang = prefs.getString("locale_override","");
        updateLanguage(ctx, lang);
    }

    public static void updateLanguage(Context ctx, String lang)
    {
        android.content.res.Configuration cfg = new android.content.res.Configuration();

        // English is always used; the requested language is ignored.
        Locale locale = Locale.US;

        cfg.locale = locale;

        ctx.getResources().updateConfiguration(cfg, null);
        ctx.getResources().updateConfiguration(cfg, ctx.getResources().getDisplayMetrics());
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the ActiveAndroid database; Android calls onTerminate only in emulated
        // processes, not on production devices.
        ActiveAndroid.dispose();
    }

}
