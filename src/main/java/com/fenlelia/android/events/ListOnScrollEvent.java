/*
 * Event carrying one flag, fixed at construction, telling whether swipe refresh should be enabled.
 */
package com.fenlelia.android.events;

public class ListOnScrollEvent {
    boolean enableSwipeRefresh = false;
    public ListOnScrollEvent(boolean enableSwipeRefresh){
        this.enableSwipeRefresh = enableSwipeRefresh;
    }

    public boolean getEnableSwipeRefresh() {
        return enableSwipeRefresh;
    }
}
