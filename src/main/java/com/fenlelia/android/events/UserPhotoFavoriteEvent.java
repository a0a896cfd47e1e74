/*
 * Event carrying one UserPhoto, set at construction and only readable afterwards, since no setter
 * exists.
 */
package com.fenlelia.android.events;

import com.fenlelia.android.model.UserPhoto;

public class UserPhotoFavoriteEvent {
    private UserPhoto userPhoto;

    public UserPhotoFavoriteEvent(UserPhoto userPhoto) {
        this.userPhoto = userPhoto;
    }

    public UserPhoto getUserPhoto() {
        return userPhoto;
    }
}
