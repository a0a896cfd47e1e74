/*
 * Creates a UserPageFragment for every photo when the adapter is constructed, and hands the pages
 * to the pager from a map, so no page is built on demand.
 */
package com.fenlelia.android.ui.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlelia.android.model.UserPhoto;
import com.fenlelia.android.ui.profile.gallery.UserPageFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds every page of the own profile's photos up front, keyed by index from 0 to photos.size() - 1.
 */
public class UserPhotoPagerAdapter extends FragmentPagerAdapter {

    /**
     * Key i holds the page for photos.get(i), which is made with index i.
     */
    Map<Integer, UserPageFragment> pages = new HashMap<>();

    public UserPhotoPagerAdapter(List<UserPhoto> photos, FragmentManager fm) {
        super(fm);

        // An empty list leaves the map empty, and the pager then has no pages.
        for (int i = 0; i < photos.size(); i++){
            pages.put(i, UserPageFragment.getInstance(photos.get(i), i));
        }

    }

    @Override
    public UserPageFragment getItem(int position) {

        // Pages come from the prebuilt map, so the count stays fixed after construction.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
