/*
 * Single-method contract through which callers ask the implementer to end its refreshing state.
 */
package com.fenlelia.android.interfaces;

public interface SwipeRefreshInterface {
    void stopRefreshing();
}
