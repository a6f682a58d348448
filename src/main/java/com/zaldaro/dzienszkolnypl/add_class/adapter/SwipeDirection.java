package com.zaldaro.dzienszkolnypl.add_class.adapter;

/**
 * Swipe restriction used by CustomViewPager.
 */

public enum SwipeDirection {
    /**
     * left and right each refuse one drag direction; all and none ignore direction entirely.
     */
    all, left, right, none ;
}
