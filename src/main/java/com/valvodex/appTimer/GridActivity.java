/*
 * Main control screen for the device held in MyApplication.gblDevice. onCreate sizes a six-tile
 * grid, shows the device name and a daylight-saving toggle, and wires each tile either to a sound
 * action on toner or to a dialog fragment. If no device is selected, it forwards to
 * DeviceListActivity and finishes before any of that wiring happens. The clear tile's dialog can
 * reset the stored device through doAppClear and then call toner.playClear. A headset receiver,
 * registered only between onResume and onPause, tracks plug state in headsetPlugged and the static
 * disconnected flag, and raises the music volume on plug-in.
 */
package com.valvodex.appTimer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.valvodex.appTimer.adapters.GridViewAdapter;
import com.valvodex.appTimer.domain.Interval;
import com.valvodex.appTimer.fragments.CountDownFragment;
import com.valvodex.appTimer.fragments.SyncDeviceFragment;
import com.valvodex.appTimer.fragments.TimeRangeFragment;
import com.valvodex.appTimer.fragments.TimerListFragment;
import com.valvodex.appTimer.sound.LocationUt;
import com.valvodex.appTimer.sound.Toner;

import java.util.ArrayList;

public class GridActivity extends SherlockFragmentActivity {
    public static boolean  playSound=false;
    /**
     * Set to true by the headset receiver when a headset is unplugged; nothing in this class sets
     * it back to false.
     */
    public static boolean disconnected=false;
    /**
     * Holds the most recently created GridActivity, assigned in onCreate and returned by
     * getInstance.
     */
    private static GridActivity instance;
    FragmentManager fm = getSupportFragmentManager();
    /**
     * Tile images in grid order; a tile's index in this array is the position value the item click
     * switch receives.
     */
    int[] Imageid = {R.drawable.btn_on, R.drawable.btn_dust, R.drawable.btn_random, R.drawable.btn_program, R.drawable.buton_countdown, R.drawable.btn_clear};
    Button btn_info2;
    GridView grid;
    Button btn_devicelist;
    TextView txt_devicename;

    /**
     * The clear-confirmation dialog last shown from the grid, kept so canelDialog can dismiss it
     * from inside its own button listener.
     */
    private AlertDialog lastDialog;
    public Toner toner;
    public static GridActivity getInstance() {
        return instance;
    }
    /**
     * Headset state from the latest ACTION_HEADSET_PLUG broadcast seen while resumed; it stays
     * false until one arrives, and connectedCable reads it.
     */
    boolean headsetPlugged=false;
HEadphoneReciever myReceiver ;
    private ToggleButton btn_daylightsaving;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        GridViewAdapter gridViewAdapter = new GridViewAdapter(this, Imageid);
        instance = this;
        MyApplication.I(this);
        MyApplication.application = (MyApplication)getApplication();
        toner = new Toner(this);
        myReceiver = new HEadphoneReciever();
        grid = (GridView) findViewById(R.id.grid);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Computes the column width in dp for two columns after a 30 dp margin. It then computes
        // the vertical spacing in px that spreads three rows of square cells of that width over
        // the height left after a 50 dp allowance, split across two gaps. Example at 1080x1920 px,
        // density 3: pw = (1080 - 90) / 2 / 3 = 165 dp, and pv = (1920 - 150 - 1485) / 2 = 142.5,
        // cast to 142 px. A negative result is passed to setVerticalSpacing as is.
        double pw = (metrics.widthPixels - 30 * metrics.density) / 2 / metrics.density;
        double pv = (metrics.heightPixels - 50 * metrics.density - pw * metrics.density * 3) / 2;
        grid.setVerticalSpacing((int) pv);
        btn_devicelist=(Button)findViewById(R.id.btn_devicelist);
        txt_devicename=(TextView)findViewById(R.id.txt_devicename);
        btn_daylightsaving=(ToggleButton) findViewById(R.id.btn_daylightsaving);
        // Nothing below can work without a selected device, so the screen hands over to the device
        // list and returns before listeners are attached; the return also skips the name lookup,
        // which would dereference gblDevice.
        if(MyApplication.I(this).gblDevice == null){
            Log.i("Info", "MyApplication.I(this).gblDevice==null ");
            Intent intent = new Intent(GridActivity.this, DeviceListActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        String name = MyApplication.I(this).gblDevice.name;
        // Names longer than limit characters are cut and given an ellipsis, and the limit drops
        // from 30 to 10 on screens narrower than 320 dp. Example: a 40-character name on a 360 dp
        // wide screen shows its first 30 characters plus "...", 33 characters in all.
        int limit=30;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        float pixelDensity = getResources().getDisplayMetrics().density;
        float dpWidth  = width / pixelDensity;
        if(dpWidth < 320.0f)
            limit = 10;

        if(name.length() > limit)
            name = name.substring(0, limit) + "...";
        txt_devicename.setText(name);

        btn_info2 = (Button)findViewById(R.id.btn_info2);
        grid.setAdapter(gridViewAdapter);
        btn_info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDailog("Tap the ON/OFF button to turn the timer ON/OFF manually.\n\n" +
                        "Tap the Dusk to Dawn button to automatically set your timer with your local sunset and sunrise times.\n\n" +
                        "Tap the Random button to set your timer to turn ON/OFF randomly throughout the chosen time range to create a “lived in” look while away from home. Random will run daily until another program is installed.\n\n" +
                        "Tap the Program button to set as many ON/OFF program times needed.\n\n" +
                        "Tap the Countdown button to set how long you want your light or electronic device to stay ON.\n\n" +
                        "Tap the Clear button to reset App & Timer to default settings or clear the all programming set in the timer only.\n\n" +
                        "Turn Daylight Saving Time off if your local area does not observe Daylight Saving Time.");
            }
        });
        // The toggle is set before its listener is attached, so loading the stored value does not
        // trigger a save.
        btn_daylightsaving.setChecked(MyApplication.I(this).gblDevice.useDst);
        btn_daylightsaving.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each change is written to the device record at once.
                MyApplication.I(GridActivity.this).gblDevice.useDst = b;
                MyApplication.I(GridActivity.this).gblDevice.save();
            }
        });
        btn_devicelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing goes back to whatever activity lies below this one on the back stack,
                // rather than starting a new device list.
                finish();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Position follows the Imageid order: 0 calls toner.playOn; 1, 2 and 3 open
                // SyncDeviceFragment, TimeRangeFragment and TimerListFragment; 4 opens
                // CountDownFragment; 5 asks before clearing.
                switch (position) {

                    case 0:
                        toner.playOn();
                        break;
                    case 1:
                        // Without a location from LocationUt, a warning is shown first. Its only
                        // button, Cancel, still opens the same fragment, so the warning delays the
                        // feature but does not block it.
                        if(!LocationUt.haveLocation()){
                            AlertDialog.Builder ad = new AlertDialog.Builder(GridActivity.this).setTitle("Cannot detect location").setMessage("The dusk to dawn feature cannot be used until the location feature is activated.\n");
                            ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    SyncDeviceFragment sf = new SyncDeviceFragment();
                                if (sf.isAdded() == false) {
                                    sf.show(fm, "Dailog Fragment");

                                }
                                }
                            });
                            ad.create().show();
                            break;
                        }
                        SyncDeviceFragment sf = new SyncDeviceFragment();
                        if (sf.isAdded() == false) {
                            sf.show(fm, "Dailog Fragment");

                        }
                        break;
                    case 2:
                        // Same warning-then-open pattern as tile 1, with the same message text,
                        // leading to TimeRangeFragment.
                        if(!LocationUt.haveLocation()){
                            AlertDialog.Builder ad = new AlertDialog.Builder(GridActivity.this).setTitle("Cannot detect location").setMessage("The dusk to dawn feature cannot be used until the location feature is activated.\n");
                            ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    TimeRangeFragment tf = new TimeRangeFragment();
                                    if (tf.isAdded() == false) {
                                        tf.show(fm, "Dailog Fragment");

                                    }
                                }
                            });
                            ad.create().show();
                            break;
                        }
                        TimeRangeFragment tf = new TimeRangeFragment();
                        if (tf.isAdded() == false) {
                            tf.show(fm, "Dailog Fragment");

                        }
                        break;
                    case 3:
                        // Same warning-then-open pattern again, leading to TimerListFragment.
                        if(!LocationUt.haveLocation()){
                            AlertDialog.Builder ad = new AlertDialog.Builder(GridActivity.this).setTitle("Cannot detect location").setMessage("The dusk to dawn feature cannot be used until the location feature is activated.\n");
                            ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    TimerListFragment tf2 = new TimerListFragment();
                                    if (tf2.isAdded() == false) {
                                        tf2.show(fm, "Dailog Fragment");

                                    }
                                }
                            });
                            ad.create().show();
                            break;
                        }
                        TimerListFragment tf2 = new TimerListFragment();
                        if (tf2.isAdded() == false) {
                            tf2.show(fm, "Dailog Fragment");

                        }
                        break;
                    case 4:
                        CountDownFragment df = new CountDownFragment();
                        if (df.isAdded() == false) {

                            df.show(fm, "down fragment");

                        }

                        break;

                    case 5:
                        // Three-way choice: "Clear the Timer" only calls doDeviceClear, "Restore
                        // to Default" first resets the stored device through doAppClear, and
                        // Cancel dismisses the dialog through lastDialog. The buttons are set on
                        // the created dialog rather than the builder, before show.
                        AlertDialog.Builder ad = new AlertDialog.Builder(GridActivity.this).setTitle("").setMessage("Do you really want to clear the timer?");
                        AlertDialog d = ad.create();

                        d.setButton(DialogInterface.BUTTON_POSITIVE, "Clear the Timer", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                doDeviceClear();
                            }
                        });

                        d.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                canelDialog();
                            }
                        });
                        d.setButton(DialogInterface.BUTTON_NEUTRAL, "Restore to Default", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                doAppClear();
                                doDeviceClear();
                            }
                        });
                        d.show();
                        // Stored after show so canelDialog can reach it; it is overwritten each
                        // time tile 5 is tapped.
                        lastDialog = d;
                        break;
                }


            }
        });
    }
    /**
     * Does nothing when no clear dialog has been shown yet.
     */
    private void canelDialog(){
        if(lastDialog!=null)
        {
            lastDialog.dismiss();
        }
    }
    private void doAppClear(){
        // Deletes every Interval of the current device, then resets the device's fields to fixed
        // defaults, saves it, and resets the shown name to match.
        ArrayList<Interval> intervalArray = Interval.getAll(MyApplication.application.gblDevice);
        for(Interval in:intervalArray) in.delete();

        if(MyApplication.application.gblDevice != null) {
            MyApplication.application.gblDevice.countDown = null;
            MyApplication.application.gblDevice.countDownDefault = 60;
            MyApplication.application.gblDevice.useDst = true;
            MyApplication.application.gblDevice.dustBooleanString = "1111111";
            MyApplication.application.gblDevice.randomStartRaw = 600;
            MyApplication.application.gblDevice.randomEndRaw = 1080;
            MyApplication.application.gblDevice.dustEndRaw = null;
            MyApplication.application.gblDevice.dustStartRaw = null;
            MyApplication.application.gblDevice.image = null;
            MyApplication.application.gblDevice.name = "New Timer";
            MyApplication.application.gblDevice.save();
            // If useDst was false, setChecked fires the toggle listener, which writes useDst and
            // saves the device a second time.
            btn_daylightsaving.setChecked(MyApplication.I(this).gblDevice.useDst);
        }
        txt_devicename.setText("New Timer");
    }
    private void doDeviceClear(){
        // The device-side clear is done entirely through toner.playClear; in "Restore to Default"
        // it runs after doAppClear.
        toner.playClear();
    }
    @Override
    public void onResume() {
        super.onResume();
        // the receiver is registered dynamically so that it only responds while the activity is in the foreground
 IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(myReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // don't forget to unregister, so that it will not listen if your activity is not in the foreground
        unregisterReceiver(myReceiver);
    }
    /**
     * Updates headsetPlugged and disconnected from the state extra of each headset plug broadcast.
     */
    private class HEadphoneReciever extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The state extra is 0 when unplugged and 1 when plugged; a missing extra gives
                // -1, which falls to default and leaves both flags unchanged.
                int state = intent.getIntExtra("state", -1);
                AudioManager    mAudioManager   = (AudioManager)    getSystemService(Context.AUDIO_SERVICE);
                switch (state) {
                    case 0:
                        Log.d("tag", "Headset is unplugged");
                        headsetPlugged=false;
                        disconnected=true;
                        break;
                    case 1:
                        Log.d("tag", "Headset is plugged");
                        headsetPlugged=true;
                        // On plug-in the music stream is pushed to its maximum volume; flags value
                        // 0 means no volume UI is shown.
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                                                                            0);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Shows info in a titleless dialog built from info_dialogfragment; dd is final so the close
     * button's listener can dismiss it.
     */
    public void infoDailog(String info){
        final Dialog dd=new Dialog(GridActivity.this);
        dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dd.setContentView(R.layout.info_dialogfragment);
        Button btn_cross=(Button)dd.findViewById(R.id.btn_cross);
        TextView infoText = (TextView)dd.findViewById(R.id.infoText);
        infoText.setText(info);
        btn_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dd.dismiss();

            }
        });
        dd.show();

    }
    /**
     * Takes a View so it can serve as an onClick handler declared in a layout; it opens
     * testActivity on top of this screen.
     */
    public void testView(View v){
        Intent in = new Intent(this, testActivity.class);
        startActivity(in);
    }

    /**
     * Returns the last headset state seen by the receiver; it stays false if no plug event arrived
     * while the screen was resumed.
     */
    public boolean connectedCable(){
        return headsetPlugged;
    }

}
