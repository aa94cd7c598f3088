/*
 * Drives the tutorial pager and the device list under Robolectric, with native graphics so bitmaps
 * are really drawn, compressed and decoded. Each test builds an activity, clicks its views and
 * reads results from several places: the intents it started, UserSetting, the saved Device and
 * Interval rows and freshly built list rows. Dialogs are reached through the list's d field, the
 * fragment tagged actionSheet or the latest AlertDialog, with the main looper idled where their
 * work is posted. The photo tests feed a generated two-colour JPEG in as a gallery or camera
 * result and decode the stored thumbnail to check its size and turn.
 */
package com.valvodex.appTimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvodex.appTimer.domain.Device;
import com.valvodex.appTimer.domain.Interval;
import com.valvodex.appTimer.domain.UserSetting;

import introscreen.IntroductionActivity;
import V.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Jobs 2 and 3: the tutorial and the device list, as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialAndDeviceListTest {

    /**
     * Runs the tasks posted to the main looper, such as showing a dialog or committing a fragment.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next started intent, so a second call sees a later start, not the same one again.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tutorialStepsThroughItsPagesAndLeavesForTheDeviceList() {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        assertEquals("V46 03/12/18", ((TextView) intro.findViewById(R.id.versionLabel)).getText().toString());
        MyViewPager pager = (MyViewPager) intro.findViewById(R.id.pager);
        View left = intro.findViewById(R.id.btn_tutor_left_arrow);
        View right = intro.findViewById(R.id.btn_tutor_right_arrow);

        // On page 0 the left arrow does nothing: the pager stays at 0.
        left.performClick();
        assertEquals(0, pager.getCurrentItem());
        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        // the indicator passes the page change on: the left arrow turns blue
        assertEquals(R.drawable.tutor_left_arrow_blue, shadowOf(left.getBackground()).getCreatedFromResId());
        right.performClick();
        assertEquals(2, pager.getCurrentItem());

        CheckBox doNotShow = (CheckBox) intro.findViewById(R.id.doNotShow);
        // Ticking the box saves readedTutorial at once, before the tutorial is left.
        doNotShow.performClick();
        assertTrue(UserSetting.getOne().readedTutorial);

        // Right on the last page (2) starts the device list and clears firstInit.
        right.performClick();
        assertEquals(DeviceListActivity.class.getName(), startedClass(intro));
        assertFalse(UserSetting.getOne().firstInit);

        // a long swipe on the last page leaves too, once
        swipeLeft(pager, 150);
        // startedClass pops the swipe's intent, so the null that follows shows no second start.
        assertEquals(DeviceListActivity.class.getName(), startedClass(intro));
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aShortSwipeOffTheLastPageOfAFirstStartGoesOnToTheDeviceList() {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        MyViewPager pager = (MyViewPager) intro.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        // Jumps straight to the last page; a 50 px swipe, a third of the 150 px one above, still
        // leaves on a first start.
        swipeLeft(pager, 50);
        assertEquals(DeviceListActivity.class.getName(), startedClass(intro));
        assertFalse(UserSetting.getOne().firstInit);
    }

    /**
     * Sends only DOWN at x 400 and UP 50 ms later at x 400 minus length, both at y 200 and with no
     * MOVE between; a length of 150 lifts at x 250.
     */
    private static void swipeLeft(MyViewPager pager, int length) {
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 400 - length, 200, 0));
    }

    @Test
    public void tutorialOpenedFromTheDeviceListClosesBackToIt() {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        list.findViewById(R.id.btn_tutorial).performClick();
        Intent tutorial = shadowOf(list).getNextStartedActivity();
        // The tutorial learns it was opened from the list through the caller extra.
        assertEquals("DeviceListActivity", tutorial.getStringExtra("caller"));

        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, tutorial).setup().get();
        // Finish then just closes the tutorial and starts nothing, leaving the list beneath it.
        intro.findViewById(R.id.btn_finish).performClick();
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    private static ListView rows(DeviceListActivity list) {
        return (ListView) list.findViewById(R.id.swipelistView);
    }

    private static View row(DeviceListActivity list, int position) {
        // A fresh row view from the adapter with no view to reuse, so it shows the data as it is
        // now and carries the adapter's click listeners.
        return rows(list).getAdapter().getView(position, null, rows(list));
    }

    /**
     * Types the name into the open name dialog and taps Done.
     */
    private static void enterName(DeviceListActivity list, String name) {
        ((EditText) list.d.findViewById(R.id.edt_devicename)).setText(name);
        list.d.findViewById(R.id.btn_done).performClick();
        idle();
    }

    private static void confirmDelete(DeviceListActivity list, int button) {
        // The action sheet is shown as a fragment, so the looper must run before it can be found
        // by tag.
        idle();
        Dialog sheet = ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("actionSheet")).getDialog();
        // The sheet's first content child holds its buttons; in these tests index 0 confirms the
        // delete and 1 keeps the device.
        ViewGroup panel = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        panel.getChildAt(button).performClick();
        idle();
    }

    @Test
    public void deviceListAddsRenamesDeletesAndOpensDevices() {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_nodeviceadded).getVisibility());

        list.findViewById(R.id.btn_newdevice).performClick();
        // The dialog suggests Device 1 when no device exists yet.
        assertEquals("Device 1", ((EditText) list.d.findViewById(R.id.edt_devicename)).getText().toString());
        enterName(list, "Device 1");
        list.findViewById(R.id.btn_newdevice).performClick();
        // A name of only spaces adds nothing, so one device remains.
        enterName(list, "   ");
        assertEquals(1, Device.findAll().size());
        Device added = Device.findAll().get(0);
        // 600 = 10 × 60 and 1080 = 18 × 60, matching the 10:00AM and 06:00PM the test screen first
        // shows.
        assertEquals(600, added.randomStartRaw);
        assertEquals(1080, added.randomEndRaw);
        assertEquals(60, added.countDownDefault);
        assertTrue(added.useDst);
        assertEquals(View.GONE, list.findViewById(R.id.txt_nodeviceadded).getVisibility());
        assertEquals("Device 1", ((TextView) row(list, 0).findViewById(R.id.txt_device_name)).getText().toString());

        row(list, 0).findViewById(R.id.img_edit).performClick();
        enterName(list, "Porch");
        row(list, 0).findViewById(R.id.img_edit).performClick();
        enterName(list, " ");
        assertEquals("Porch", Device.findAll().get(0).name);

        list.findViewById(R.id.btn_info).performClick();
        assertTrue(Phone.infoText().startsWith("Tap \"+ New Device\""));

        // A row tap opens the grid and makes that device the app's current one.
        rows(list).performItemClick(null, 0, 0);
        assertEquals(GridActivity.class.getName(), startedClass(list));
        assertEquals("Porch", MyApplication.application.gblDevice.name);

        row(list, 0).findViewById(R.id.img_delete).performClick();
        confirmDelete(list, 1);
        assertEquals(1, Device.findAll().size());
        row(list, 0).findViewById(R.id.img_delete).performClick();
        confirmDelete(list, 0);
        assertEquals(0, Device.findAll().size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_nodeviceadded).getVisibility());
    }

    @Test
    public void suggestionSkipsNamesInUseAndDeleteTakesOnlyThatDevicesIntervals() {
        Device first = Phone.addDevice("Device 1");
        Device third = Phone.addDevice("Device 3");
        for (Device device : new Device[]{first, third}) {
            Interval interval = new Interval();
            interval.deviceUuid = device.uuid;
            interval.save();
        }
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        list.findViewById(R.id.btn_newdevice).performClick();
        // Device 1 and Device 3 exist, so the suggestion is the first unused number, 2.
        assertEquals("Device 2", ((EditText) list.d.findViewById(R.id.edt_devicename)).getText().toString());

        row(list, 0).findViewById(R.id.img_delete).performClick();
        // Row 0 is Device 1 here; only its interval goes, and Device 3 keeps its one.
        confirmDelete(list, 0);
        assertEquals(0, Interval.getAll(first).size());
        assertEquals(1, Interval.getAll(third).size());
    }

    /**
     * A 600x600 JPEG, red above and blue below.
     */
    private static byte[] photo() {
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 600, 300, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 300, 600, 600, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 95 shifts the colours slightly, which is why the checks go through
        // nearest.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static Bitmap storedPhoto() {
        byte[] jpeg = Base64.decode(Device.findAll().get(0).image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * Taps the row's thumbnail, picks an item of the photo dialog and returns the activity started
     * for a result, or null when none was. In these tests item 0 is the camera, 1 the gallery and
     * 2 the default image.
     */
    private static ShadowActivity.IntentForResult choosePhotoItem(DeviceListActivity list, int item) {
        row(list, 0).findViewById(R.id.img_device).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
        return shadowOf(list).getNextStartedActivityForResult();
    }

    @Test
    public void aPickedPhotoBecomesTheDevicesThumbnailUntilTheDefaultIsChosen() {
        Phone.addDevice("Porch");
        ActivityController<DeviceListActivity> phone = Robolectric.buildActivity(DeviceListActivity.class).setup();
        DeviceListActivity list = phone.get();
        ShadowActivity.IntentForResult pick = choosePhotoItem(list, 1);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves the photo's bytes at the picked URI, where the activity
        // reads the chosen image.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(photo()));
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Bitmap thumbnail = storedPhoto();
        // 600 × 600 comes back as 150 × 150, a quarter on each side.
        assertEquals(150, thumbnail.getWidth());
        assertEquals(150, thumbnail.getHeight());
        // (75, 10) lies in rows 0 to 74, which scale from the red rows 0 to 299 of the source.
        assertEquals(Color.RED, nearest(thumbnail.getPixel(75, 10)));
        // After pause and resume the row shows the stored bitmap, still 150 px wide and red on
        // top.
        phone.pause().resume();
        Bitmap shown = ((BitmapDrawable) ((ImageView) row(list, 0).findViewById(R.id.img_device)).getDrawable()).getBitmap();
        assertEquals(150, shown.getWidth());
        assertEquals(Color.RED, nearest(shown.getPixel(75, 10)));

        // The default item starts nothing and drops the stored image.
        assertNull(choosePhotoItem(list, 2));
        assertNull(Device.findAll().get(0).image);
    }

    @Test
    public void aCameraPhotoIsTurnedByItsExifOrientation() throws Exception {
        Phone.addDevice("Porch");
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // The camera writes to temp1.jpg in the external cache, so the file is made before the
        // result arrives and the result carries no data.
        ShadowActivity.IntentForResult take = choosePhotoItem(list, 0);
        File file = new File(list.getExternalCacheDir(), "temp1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo());
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // ROTATE_90 asks for a quarter turn clockwise: the red top of the photo ends on the right,
        // the blue bottom on the left.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(list).receiveResult(take.intent, Activity.RESULT_OK, null);

        Bitmap thumbnail = storedPhoto();
        assertEquals(150, thumbnail.getWidth());
        assertEquals(Color.RED, nearest(thumbnail.getPixel(140, 75)));
        assertEquals(Color.BLUE, nearest(thumbnail.getPixel(10, 75)));
    }

    /**
     * Red or blue, whichever the JPEG pixel is closer to.
     */
    private static int nearest(int pixel) {
        // Green is ignored; only red and blue are compared, so every pixel falls to one of the
        // two.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
