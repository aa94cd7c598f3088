/*
 * Tests SplashActivity's routing. With the six permissions granted, it opens the tutorial on first
 * run after a delay, and it opens the device list once UserSetting marks the tutorial read.
 * Without permissions, it asks for them with request code 100. It opens the app's system settings
 * page when they are refused and goes on to the tutorial when they are granted.
 */
package com.valvodex.appTimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.valvodex.appTimer.domain.UserSetting;

import introscreen.IntroductionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Job 1: the splash screen checks the six permissions and routes on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    private Intent startAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of idle covers the splash delay before the next activity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void grantedPermissionsOpenTheTutorialFirstThenTheDeviceList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        assertEquals(IntroductionActivity.class.getName(), startAfterSplash().getComponent().getClassName());

        // Both flags must change before the splash skips the tutorial.
        UserSetting setting = UserSetting.getOne();
        setting.firstInit = false;
        setting.readedTutorial = true;
        setting.save();
        assertEquals(DeviceListActivity.class.getName(), startAfterSplash().getComponent().getClassName());
    }

    @Test
    public void askedPermissionsGoOnWhenGrantedAndOpenTheSettingsWhenRefused() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);

        // A single denied result is enough to send the user to this app's details page in
        // Settings.
        splash.onRequestPermissionsResult(100, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.valvodex.appTimer", settings.getDataString());

        splash.onRequestPermissionsResult(100, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only 10 ms of idling is needed here, far less than the two seconds startAfterSplash
        // waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(IntroductionActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
