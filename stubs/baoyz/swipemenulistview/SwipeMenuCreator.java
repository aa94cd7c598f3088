/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuCreator: fills a row's menu.
 */
package baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
