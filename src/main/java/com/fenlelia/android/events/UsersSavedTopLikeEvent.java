/*
 * Adds nothing to UsersSavedDataEvent; its type alone identifies it to subscribers.
 */
package com.fenlelia.android.events;

public class UsersSavedTopLikeEvent extends UsersSavedDataEvent {

    public UsersSavedTopLikeEvent() {
    }
}
