/*
 * Contract for a host that swaps the shown fragment, optionally onto the back stack, plus a form
 * that also takes a view to animate, marked for KitKat.
 */
package com.fenlelia.android.interfaces;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

public interface ContentInterface {

    void changeContent(Fragment f, boolean addToStack);

    @TargetApi(Build.VERSION_CODES.KITKAT)
    void changeContentWithEffects(Fragment f, View animatedView, boolean addToStack);
}
