/*
 * Empty event; its type alone identifies the notification to subscribers.
 */
package com.fenlelia.android.events;

public class CitiesChangeEvent {
    public CitiesChangeEvent() {
    }
}
