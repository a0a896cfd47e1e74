package com.fenlelia.android.ui.ladies;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.fenlelia.android.DreamApp_;
import com.fenlelia.android.R;
import com.fenlelia.android.events.UserFavoriteEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.User;
import com.fenlelia.android.ui.adapters.UsersRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frag_list)
public class LadiesListFavoriteFragment extends LadiesListFragment {

    public static LadiesListFavoriteFragment getInstance() {
        return LadiesListFavoriteFragment_.builder().build();
    }

    @Override
    public List<User> getData() {
        // Favorites come from the local database; the ladies_favorite loader refreshes them.
        return HelperFactory.getDatabaseHelper().getUsersDao().getFavorite();
    }

    @Override
    public void initLoader() {
        LoadersHelper.startLoader(this, R.id.ladies_favorite, Bundle.EMPTY);
    }

    @Override
    public CharSequence getTitle() {
        return DreamApp_.getInstance().getResources().getString(R.string.tab_selected);
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(DreamApp_.getInstance(), R.drawable.ic_favorite);
    }

    @Override
    public void onEventMainThread(UserFavoriteEvent event) {
        // The cast assumes the list adapter is a UsersRecyclerAdapter. The favorite rows change
        // on the list's thread, where initAdapter refills them too.
        listView.post(() -> {
            ((UsersRecyclerAdapter)listView.getAdapter()).updateFavorite(event.getUser(), true);

            // The decorator gets a copy of the adapter's objects rather than the adapter's own
            // list. The redraw follows at once, so no layout sees the rows before it.
            createDecorator(new ArrayList<>(((UsersRecyclerAdapter) listView.getAdapter()).getObjects()),
                            listView.getAdapter());

            listView.getAdapter().notifyDataSetChanged();
        });
    }
}
