/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuItem: one menu button's width and icon.
 */
package baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    private int width;
    private int icon;

    public SwipeMenuItem(Context context) {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
