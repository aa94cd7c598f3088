/*
 * Stand-in for the SwipeMenuListView library (not served under this package): a plain ListView
 * that takes the menu-click listener the app sets. The app registers no SwipeMenuCreator, so no
 * row has a menu, and opening or closing one changes nothing.
 */
package baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void smoothOpenMenu(int position) {
    }

    public void closeMenu() {
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
