/*
 * Launch screen that forces an English locale, makes sure six runtime permissions are granted,
 * then after a delay routes to the introduction or the device list. If any permission is missing
 * it requests all of them; onRequestPermissionsResult then either continues with a near-zero delay
 * or sends the user to app settings. Before routing, toActivity wipes all stored devices,
 * intervals and the user setting when the stored domain version is missing or below 3. Back
 * presses are swallowed while the screen waits.
 */
package com.valvodex.appTimer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.actionbarsherlock.app.SherlockActivity;
import com.valvodex.appTimer.domain.Device;
import com.valvodex.appTimer.domain.Interval;
import com.valvodex.appTimer.domain.UserSetting;

import introscreen.IntroductionActivity;

import java.util.ArrayList;
import java.util.Locale;

public class SplashActivity extends SherlockActivity {

    /**
     * Delay in milliseconds before routing; it is lowered to 10 when permissions come back granted
     * from the request dialog.
     */
    private int SPLASH_TIME = 2000;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 100;
    private final String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Sets both the JVM default locale and the base context's resource configuration to
        // English.
        Locale locale = new Locale("en");

        Locale.setDefault(locale);

        Configuration config = new Configuration();

        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config,

                getBaseContext().getResources().getDisplayMetrics());
        // When all six permissions are already granted, routing starts with the full delay;
        // otherwise it waits for the request result.
        if (checkPermission()) {
            toActivity();
        } else {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }

    }

    private void toActivity() {
        // The Handler is created on the main thread, so the routing runnable runs there after
        // SPLASH_TIME milliseconds.
        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {

                // Start your app main activity
                Intent in;
                UserSetting userSetting = UserSetting.getOne();

                // Data with no domain version, or one below 3, is discarded: each device's
                // intervals, then the device, then the setting itself, after which getOne is
                // called again for a fresh setting. Example: domainVersion 2 wipes everything,
                // while 3 or more keeps it.
                if (userSetting.domainVersion == null || userSetting.domainVersion < 3) {
                    ArrayList<Device> devices = Device.findAll();
                    for (Device device : devices) {
                        ArrayList<Interval> intervals = Interval.getAll(device);

                        for (Interval interval : intervals)
                            interval.delete();

                        device.delete();
                    }

                    userSetting.delete();
                    userSetting = UserSetting.getOne();
                }
                // With no setting, or with firstInit set, the user goes to the introduction;
                // otherwise readedTutorial chooses the device list over the introduction.
                if(userSetting == null || userSetting.firstInit) {

                    in = new Intent(SplashActivity.this, IntroductionActivity.class);
                } else {
                    if(userSetting.readedTutorial) {

                        in = new Intent(SplashActivity.this, DeviceListActivity.class);
                    } else {
                        in = new Intent(SplashActivity.this, IntroductionActivity.class);
                    }
                }
                // finish removes the splash from the back stack, so Back from the next screen does
                // not return here.
                startActivity(in);

                // close this activity

                finish();

            }

        }, SPLASH_TIME);
    }

    private boolean checkPermission() {
        // All six checks must pass, and && stops at the first missing permission.
        return PermissionUtils.checkPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionUtils.checkPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionUtils.checkPermission(SplashActivity.this, Manifest.permission.CAMERA)
                && PermissionUtils.checkPermission(SplashActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionUtils.checkPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtils.checkPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        switch (requestCode) {
            case permissionRequestCode:
                // Only the first result, for READ_EXTERNAL_STORAGE, is checked; an empty result
                // array, which Android delivers when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SPLASH_TIME = 10;
                    toActivity();
                } else {
                    // On denial the user is handed to PermissionUtils.toAppSetting, and this
                    // activity stays on screen without routing.
                    PermissionUtils.toAppSetting(this);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // back is ignored while the splash screen is shown
    }
}
