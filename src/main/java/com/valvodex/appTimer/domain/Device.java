/*
 * Persists one timer device with ActiveAndroid: its countdown end time and default length, random
 * and dust windows stored as minutes of the day, a DST flag and a generated uuid that Interval
 * rows use to point at it. The dust getters move stored minutes back one hour unless the global
 * device has useDst set. The static helpers look rows up by Id, and getTestDevice creates and
 * saves a first row when none can be read.
 */
package com.valvodex.appTimer.domain;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.valvodex.appTimer.MyApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import lang.ut;

@Table(name = "Device")
public class Device extends MyBaseEntity<Device> {

    /**
     * Absolute moment a running countdown ends; null means no countdown runs, which
     * CountDownFragment uses to choose between start and stop.
     */
    @Column
    public Date countDown;
    @Column
    public int countDownDefault; //60 = 60m=1h

    @Column
    public Date createdAt;

    @Column
    public String image;

    @Column
    public int orderInt;

    @Column
    public int randomEndRaw;//60 = 60m=1h
    @Column
    public int randomStartRaw;//60 = 60m=1h

    //60 = 60m=1h
    @Column
    public Integer dustEndRaw;
    //60 = 60m=1h
    @Column
    public Integer dustStartRaw;

    @Column
    public String dustBooleanString;

    @Column
    public boolean useDst;

    @Column
    public String uuid;

    public Device(String name) {
        super(name);
    }

    //for active android
    public Device() {
    }

    /**
     * Returns the stored minute unchanged; unlike the dust getters, no one-hour shift is applied
     * here.
     */
    public int gotRandomStartInDST(){
        return randomStartRaw;
    }
    public int gotRandomEndInDST(){
        return  randomEndRaw;
    }

    /**
     * Reads the global device's useDst, not this one's. Without it, the stored minute moves back
     * 60 and wraps inside the 1440-minute day, so 90 gives 30 and 30 gives 1410.
     */
    public Integer gotDustStart() {
        if (dustStartRaw == null) {
            return null;
        }
        if (MyApplication.application.gblDevice != null &&
            MyApplication.application.gblDevice.useDst) {
            return dustStartRaw;
        }
        if (dustStartRaw >= 60) {
            return dustStartRaw - 60;
        } else {
            return dustStartRaw - 60 + 1440;
        }
    }

    /**
     * Same shift as gotDustStart, applied to dustEndRaw.
     */
    public Integer gotDustEnd() {
        if (dustEndRaw == null) {
            return null;
        }
        if (MyApplication.application.gblDevice != null &&
            MyApplication.application.gblDevice.useDst) {
            return dustEndRaw;
        }
        if (dustEndRaw >= 60) {
            return dustEndRaw - 60;
        } else {
            return dustEndRaw - 60 + 1440;
        }
    }

    /**
     * Returns the device with the lowest Id. When the query throws or finds no row, it builds a
     * new device with a creation date and a random uuid and saves it, so later calls find that
     * row.
     */
    public static Device getTestDevice() {
        Device d = null;
        try {
            d = new Select().from(Device.class).orderBy("Id").executeSingle();
        } catch (Exception ex) {
            ex.printStackTrace();
            d = new Device();
            d.createdAt = ut.newDateJ();
            d.uuid = UUID.randomUUID().toString();
            d.save();
        }
        if(d==null){
            d = new Device();
            d.createdAt = ut.newDateJ();
            d.uuid = UUID.randomUUID().toString();
            d.save();
        }
        return d;
    }

    @Override
    public String toString() {
        return "Device{" +
                "countDown=" + countDown +
                ", createdAt=" + createdAt +
                ", countDownDefault=" + countDownDefault +
                ", image='" + image + '\'' +
                ", orderInt=" + orderInt +
                ", randomEndRaw=" + randomEndRaw +
                ", randomStartRaw=" + randomStartRaw +
                ", dustEndRaw=" + dustEndRaw +
                ", dustStartRaw=" + dustStartRaw +
                ", dustBooleanString='" + dustBooleanString + '\'' +
                ", useDst=" + useDst +
                ", uuid='" + uuid + '\'' +
                ", domainVersion=" + domainVersion +
                ", name='" + name + '\'' +
                '}';
    }

    public static ArrayList<Device> findAll() {
        List list = new Select().from(Device.class).orderBy("Id").execute();
        return new ArrayList<Device>(list);
    }

    /**
     * executeSingle gives null when no row has this Id.
     */
    public static Device findById(Long id) {
        return new Select().from(Device.class).where("Id = ?", id).orderBy("Id").executeSingle();
    }
}
