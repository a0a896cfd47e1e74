/*
 * A plain holder for a list of users: the poster fills it with setData, and each subscriber reads
 * the same list reference back through getData.
 */
package com.fenlelia.android.events;

import com.fenlelia.android.model.User;

import java.util.List;

/**
 * Posted once a list of ladies is stored; it carries that list.
 */
public class UsersSavedDataEvent {

    private List<User> data;

    public List<User> getData() {
        return data;
    }

    public void setData(List<User> data) {
        this.data = data;
    }
}
