/*
 * Holds the app-wide user settings as a single ActiveAndroid row. getOne returns the first stored
 * row; when the table is empty, it creates one, sets firstInit and saves it, so later calls get
 * that same row.
 */
package com.valvodex.appTimer.domain;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

@Table(name = "UserSetting")
public class UserSetting extends MyBaseEntity<UserSetting> {

    @Column
    public boolean useDst;

    @Column
    public boolean allowNoPassword;

    @Column
    public boolean firstInit;

    @Column
    public boolean readedTutorial;

    @Column
    public boolean showHelpNotice;

    @Column
    public Long editingDeviceId;


    @Column
    public String lastInputPassword;

    public static UserSetting getOne() {
        List<UserSetting> list = listAll(UserSetting.class);
        UserSetting re;
        if (list.size() > 0) {
            re = list.get(0);
        } else {
            re = new UserSetting();
            re.firstInit = true;
            re.save();
        }
        return re;
    }
}
