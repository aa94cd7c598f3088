/*
 * Plain holder for a device name, an image string and an interval, with public fields for an
 * activity, a fragment and a device that callers assign directly.
 */
package com.valvodex.appTimer.models;

import com.valvodex.appTimer.DeviceListActivity;
import com.valvodex.appTimer.domain.Device;
import com.valvodex.appTimer.domain.Interval;
import com.valvodex.appTimer.fragments.TimerListFragment;

public class SwipeListViewModel {
    /**
     * Starts as an empty string, so getDeviceName returns "" rather than null before any set.
     */
    private String DeviceName = "";
   private String Image = "";
    private String ImageBase64 = "";
    public DeviceListActivity parent;
    public TimerListFragment parent2;

    public Device device;
    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setImage(String image) {
        Image = image;
    }


    public String getDeviceName() {
        return DeviceName;
    }

    public String getImage() {
        return Image;
    }

    public void setInterval(Interval interval) {
        this.interval = interval;
    }

    public Interval getInterval() {
        return interval;
    }

    /**
     * Null until setInterval is called.
     */
    private Interval interval;
    private Interval inteval;
}
