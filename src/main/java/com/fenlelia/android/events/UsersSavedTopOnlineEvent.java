/*
 * Subclass of UsersSavedDataEvent without own fields; subscribers match on its type.
 */
package com.fenlelia.android.events;

public class UsersSavedTopOnlineEvent extends UsersSavedDataEvent  {
    public UsersSavedTopOnlineEvent() {
    }
}
