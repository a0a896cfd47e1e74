/*
 * Event carrying one User, set at construction and read back through getUser.
 */
package com.fenlelia.android.events;

import com.fenlelia.android.model.User;

public class UserFavoriteEvent {

    private User user;

    public User getUser() {
        return user;
    }

    public UserFavoriteEvent(User user) {
        this.user = user;
    }
}
