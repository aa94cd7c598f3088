/*
 * Persists one schedule entry for a device: a channel, start and end as minutes of the day, the
 * integer fields mode0 to mode6 with a mode code and string, an order and an enabled flag. Each
 * entry is tied to its device by deviceUuid rather than by Id, and getAll loads every entry whose
 * deviceUuid matches the given device's uuid.
 */
package com.valvodex.appTimer.domain;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Table(name = "Interval")
public class Interval extends MyBaseEntity<Interval> {

    @Column
    public int channel;
    @Column
    public Date createDate;
    @Column
    public Date created;
    @Column
    public String deviceUuid;
    @Column
    public boolean dirty;
    @Column
    public boolean enabled;
    @Column
    public int endTimeRaw; //60 = 60m=1h
    @Column
    public int mode0;
    @Column
    public int mode1;
    @Column
    public int mode2;
    @Column
    public int mode3;
    @Column
    public int mode4;
    @Column
    public int mode5;
    @Column
    public int mode6;

    @Column
    public int modeCode;
    @Column
    public String modeString;

    @Column
    public int orderInt;

    @Column
    public int startTimeRaw; //60 = 60m=1h

    //for active android
    public Interval() {
    }

    public int gotStartTimeInDST(){
        return startTimeRaw;
    }

    public int gotEndTimeInDST(){
        return endTimeRaw;
    }

    /**
     * Returns entries in Id order; a null device or a null query result both give an empty list,
     * so callers never receive null.
     */
    public static ArrayList<Interval> getAll(Device gdev) {
        ArrayList<Interval> re ;
        if (gdev == null) {
            re = new ArrayList<Interval>();
        } else {
            List list = new Select().from(Interval.class).where("deviceUuid = ? ",gdev.uuid).orderBy("Id").execute();
            if(list==null){
                re = new ArrayList<Interval>();
            } else {
                re = new ArrayList<Interval>(list);
            }
        }
        return re;
    }
}
