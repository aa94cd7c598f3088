package V;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that reports a drag past its first or last page.
 */
public class MyViewPager extends ViewPager {

  public interface OnSwipeOutListener {
    void onSwipeOutAtStart();

    void onSwipeOutAtEnd();
  }

  private OnSwipeOutListener swipeOutListener;
  private float startX;

  public MyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnSwipeOutListener(OnSwipeOutListener listener) {
    swipeOutListener = listener;
  }

  /**
   * Seen before any touch listener or child: the page is read before the pager settles on UP, so
   * only a drag that starts on the first or last page counts.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        startX = ev.getX();
        break;
      case MotionEvent.ACTION_UP:
        float dx = ev.getX() - startX;
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (swipeOutListener != null && getAdapter() != null) {
          if (getCurrentItem() == 0 && dx > slop) {
            swipeOutListener.onSwipeOutAtStart();
          } else if (getCurrentItem() == getAdapter().getCount() - 1 && dx < -slop) {
            swipeOutListener.onSwipeOutAtEnd();
          }
        }
        break;
    }
    return super.dispatchTouchEvent(ev);
  }
}
