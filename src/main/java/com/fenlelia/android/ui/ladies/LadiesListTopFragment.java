/*
 * Loads the top-1000 list with its own loader id and shows it in the list that LadiesListFragment
 * provides. The reply arrives as UsersSavedTop1000Event, which replaces the kept list and rebuilds
 * the adapter on a background thread. The general UsersSavedEvent is overridden to do nothing, so
 * saves from other lists never replace this one.
 */
package com.fenlelia.android.ui.ladies;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.fenlelia.android.DreamApp_;
import com.fenlelia.android.R;
import com.fenlelia.android.events.UsersSavedEvent;
import com.fenlelia.android.events.UsersSavedTop1000Event;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.User;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;

/**
 * The top-1000 tab: the ladies in the order the server ranks them.
 */
@EFragment(R.layout.frag_list)
public class LadiesListTopFragment extends LadiesListFragment {

    /**
     * Empty until the first reply, so before that getData gives an empty copy.
     */
    private List<User> top = new ArrayList<>();

    public static LadiesListTopFragment getInstance() {
        return LadiesListTopFragment_.builder().build();
    }

    @Override
    public void initLoader() {
        LoadersHelper.startLoader(this, R.id.ladies_top1000, Bundle.EMPTY);
    }

    /**
     * The ranking is the server's, so the list of the last top-1000 reply is kept as it came; the
     * adapter and the filter get a copy, since the adapter refills its list in place.
     */
    @Override
    public List<User> getData() {
        return new ArrayList<>(top);
    }

    @Override
    public CharSequence getTitle() {
        return DreamApp_.getInstance().getResources().getString(R.string.tab_top);
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(DreamApp_.getInstance(), R.drawable.ic_top);
    }

    public void onEventMainThread(UsersSavedTop1000Event event) {
        top = event.getData();
        // The new thread keeps adapter building off the main thread, and it gets its own fresh
        // copy of the list.
        new Thread(() -> initAdapter(getData(), true)).start();
    }

    @Override
    public void onEventMainThread(UsersSavedEvent event) {
    }

    @Override
    public void onFlushSearch() {
        initLoader();
    }
}
