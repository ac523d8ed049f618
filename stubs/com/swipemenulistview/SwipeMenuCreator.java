// Stands in for the swipe-menu list view library (com.swipemenulistview), which no registry serves.
package com.swipemenulistview;

/**
 * Fills the menu that a row shows when swiped left.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
