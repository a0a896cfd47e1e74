/*
 * Hosts the profile photo gallery screen: it installs the toolbar with an up arrow and, on first
 * creation only, shows a photo grid for the user passed in the "user" extra. A flag saved into the
 * instance state marks a re-creation, such as after rotation, so the grid is not added again over
 * the fragment that is restored.
 */
package com.fenlelia.android.ui.profile.gallery;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.fenlelia.android.R;
import com.fenlelia.android.model.User;
import com.fenlelia.android.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_gallery)
public class GalleryActivity extends BaseActivity {
    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @Extra("user")
    User user;

    /**
     * Read back only from the saved state, so it stays false on a fresh start and afterView adds
     * the grid exactly then.
     */
    private boolean isOrientationChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            isOrientationChanged = savedInstanceState.getBoolean("isOrientationChanged");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Always stores true, because any later restore of this bundle means the activity is being
        // re-created rather than started new.
        outState.putBoolean("isOrientationChanged", true);
        super.onSaveInstanceState(outState);
    }

    @AfterViews
    public void afterView() {
        // Installed first so that getSupportActionBar, here and in the gallery fragments, refers
        // to this toolbar.
        setSupportActionBar(toolbar);

//        Activate the home (up) button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The grid is only added on first creation; after a configuration change the fragment is restored
        if(!isOrientationChanged) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                changeContent(GalleryGridFragment.getInstance(user), false);

            } else {
                changeContent(GalleryGridFragment.getInstance(user), false);
            }
        }

    }

    /**
     * The toolbar's up arrow is routed to the same handling as the system back key.
     */
    @OptionsItem(android.R.id.home)
    public void onBack(){
        onBackPressed();
    }

}
