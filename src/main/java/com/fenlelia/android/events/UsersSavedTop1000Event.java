/*
 * Subclass of UsersSavedDataEvent with no data of its own; distinguished by type.
 */
package com.fenlelia.android.events;

public class UsersSavedTop1000Event extends UsersSavedDataEvent {

    public UsersSavedTop1000Event() {
    }
}
