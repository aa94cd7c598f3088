/*
 * Uses Robolectric's native graphics mode, so the drawn screens hold real pixels. The second
 * screen is found from the intent SplashActivity started, not named in the test.
 */
package com.valvodex.appTimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the app as the phone would (README: mvn test -Dtest=AppLauncher): launches
 * SplashActivity, taps Allow on the permission prompt, lets the splash time pass and opens the
 * screen it starts. Each screen is saved as target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash, 1);

        // Granting through the shadow first means a later checkSelfPermission reads granted,
        // matching the result passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartTest.PERMISSIONS);
        int[] allowed = new int[StartTest.PERMISSIONS.length];
        Arrays.fill(allowed, PackageManager.PERMISSION_GRANTED);
        // Delivers the result the system sends after Allow: each permission in
        // StartTest.PERMISSIONS marked granted, under request code 100.
        splash.onRequestPermissionsResult(100, StartTest.PERMISSIONS, allowed);
        // Runs the main-looper tasks posted up to two seconds ahead, which lets the splash delay
        // pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class comes from the intent's component, so the test opens whichever screen the
        // splash chose, built with that same intent.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        save(screen, 2);
    }

    static void save(Activity activity, int index) throws Exception {
        // Idled first so that pending layout and drawing run before the decor view is measured and
        // copied.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + index + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
