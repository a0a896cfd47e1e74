/*
 * Empty event posted by both DAO saveAll methods after their batch finishes.
 */
package com.fenlelia.android.events;

public class UsersSavedEvent {
    public UsersSavedEvent() {
    }
}
