/*
 * Lists online users. It starts the ladies_top_online loader, reads the users DAO's online query,
 * and supplies the online tab title and icon. A UsersSavedTopOnlineEvent reloads the list from the
 * database, and a flushed search restarts the loader.
 */
package com.fenlelia.android.ui.ladies;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.fenlelia.android.DreamApp_;
import com.fenlelia.android.R;
import com.fenlelia.android.events.UsersSavedEvent;
import com.fenlelia.android.events.UsersSavedTopOnlineEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.User;

import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frag_list)
public class LadiesListOnlineFragment extends LadiesListFragment {

    public static LadiesListOnlineFragment getInstance() {
        return LadiesListOnlineFragment_.builder().build();
    }

    @Override
    public void initLoader() {
        LoadersHelper.startLoader(this, R.id.ladies_top_online, Bundle.EMPTY);
    }

    @Override
    public List<User> getData() {
        return HelperFactory.getDatabaseHelper().getUsersDao().getOnline();
    }

    @Override
    public CharSequence getTitle() {
        return DreamApp_.getInstance().getResources().getString(R.string.tab_online);
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(DreamApp_.getInstance(), R.drawable.ic_online);
    }

    public void onEventMainThread(UsersSavedTopOnlineEvent event) {
        // getData runs on a new thread, which keeps the DAO query off the main thread. Its rows
        // and true are then passed to initAdapter.
        new Thread(() -> initAdapter(getData(), true)).start();
    }

    /**
     * Empty override: a general UsersSavedEvent never reloads this list; only the top-online event
     * does.
     */
    @Override
    public void onEventMainThread(UsersSavedEvent event) {
    }

    @Override
    public void onFlushSearch() {
        // Clearing the search starts the online loader again rather than reading the database.
        initLoader();
    }
}
