package introscreen;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator shows a visual indicator of the number of pages and the current page.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
  /**
   * Bind the indicator to a ViewPager.
   */
  void setViewPager(ViewPager view);

  /**
   * Bind the indicator to a ViewPager, starting at the given position.
   */
  void setViewPager(ViewPager view, int initialPosition);

  /**
   * Set the current page.
   */
  void setCurrentItem(int item);

  /**
   * Set a page change listener.
   */
  void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

  /**
   * Notify the indicator that the data set has changed.
   */
  void notifyDataSetChanged();

}
