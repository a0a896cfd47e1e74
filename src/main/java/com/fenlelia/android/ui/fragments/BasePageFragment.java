/*
 * Abstract fragment whose subclasses must supply a page title and an icon.
 */
package com.fenlelia.android.ui.fragments;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

public abstract class BasePageFragment extends Fragment {

    public abstract CharSequence getTitle();

    public abstract Drawable getIcon();

}
