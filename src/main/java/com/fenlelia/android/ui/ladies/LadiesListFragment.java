/*
 * Shows every user stored in the local database as a list with sticky headers, pull-to-refresh,
 * text search and a favorite toggle, and opens a profile when a row is clicked. Network work runs
 * through loaders started by LoadersHelper, and onLoadFinished routes each successful response by
 * loader or response type into saves or EventBus events. The onEventMainThread handlers receive
 * those events and rebuild the list from the database, so the screen is always redrawn from stored
 * data. initAdapter is the single point where the adapter, its header decoration and the
 * empty-state view change, from any thread.
 */
package com.fenlelia.android.ui.ladies;

import android.app.ActivityOptions;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.transition.Fade;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlelia.android.DreamApp_;
import com.fenlelia.android.R;
import com.fenlelia.android.events.UserFavoriteEvent;
import com.fenlelia.android.events.UsersSavedEvent;
import com.fenlelia.android.events.UsersSavedTop1000Event;
import com.fenlelia.android.events.UsersSavedTopLikeEvent;
import com.fenlelia.android.events.UsersSavedTopOnlineEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.interfaces.SwipeRefreshInterface;
import com.fenlelia.android.model.BaseIdNameModel;
import com.fenlelia.android.model.User;
import com.fenlelia.android.net.loaders.AddLadyFavoriteLoader;
import com.fenlelia.android.net.loaders.LadiesTop1000Loader;
import com.fenlelia.android.net.loaders.LadiesTopLikeLoader;
import com.fenlelia.android.net.loaders.LadiesTopOnlineLoader;
import com.fenlelia.android.net.loaders.RemoveLadyFavoriteLoader;
import com.fenlelia.android.net.loaders.UsersFindParams;
import com.fenlelia.android.net.response.AddLadyFavoriteResponse;
import com.fenlelia.android.net.response.UsersResponse;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.NetErrorResponse;
import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.ui.adapters.StickyHeaderAdapter;
import com.fenlelia.android.ui.adapters.UsersRecyclerAdapter;
import com.fenlelia.android.ui.fragments.BasePageFragment;
import com.fenlelia.android.ui.profile.ProfileBaseActivity_;
import com.fenlelia.android.ui.stickyheaders.StickyHeadersBuilder;
import com.fenlelia.android.ui.stickyheaders.StickyHeadersItemDecoration;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_list)
@OptionsMenu(R.menu.menu_girls)
public class LadiesListFragment extends BasePageFragment
        implements UsersRecyclerAdapter.OnContactItemListener, SwipeRefreshInterface,
        LoaderManager.LoaderCallbacks<BaseResponse> {

    /**
     * The default bus is shared with the rest of the app, so favorite and save events posted
     * elsewhere reach this fragment as well.
     */
    private EventBus bus = EventBus.getDefault();
    private UsersRecyclerAdapter adapter;
    private StickyHeadersItemDecoration stickyHeadersItemDecoration;
    @ViewById(R.id.list)
    protected RecyclerView listView;
    @ViewById(R.id.swipe_refresh)
    protected SwipyRefreshLayout swipeRefresh;
    @ViewById(R.id.no_result)
    protected LinearLayout noResultLayout;
    private MenuItem search;

    /**
     * Runs once the injected views exist, so the listeners and the first load below never see a
     * null listView or swipeRefresh.
     */
    @AfterViews
    public void afterView() {

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Pull-to-refresh is allowed only while row 0 is fully visible, so a downward drag
                // in the middle of the list scrolls instead of reloading; with no fully visible
                // row the position is -1 and refresh stays off.
                swipeRefresh.setEnabled(
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0);

            }

        });

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        setSwipeRefresh();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is registered for its whole lifetime, not just while its views exist, which
        // is why initAdapter re-checks listView before touching it.
        bus.register(this);

    }

    protected void setSwipeRefresh() {

        swipeRefresh.setDistanceToTriggerSync(50);
        // The swipe direction is ignored. Any open search is collapsed before reloading so the
        // refreshed list is not left filtered.
        swipeRefresh.setOnRefreshListener(direction -> {
            MenuItemCompat.collapseActionView(search);

            initLoader();
        });

        swipeRefresh.setColorSchemeResources(R.color.base_color);
        swipeRefresh.setEnabled(true);

        // Posting delays the first load until swipeRefresh is attached, since onCreateLoader
        // immediately switches its spinner on.
        swipeRefresh.post(() -> {

            initLoader();

        });
    }

    @Override
    public void onDestroy() {

        bus.unregister(this);

        super.onDestroy();
    }

    protected void initLoader() {

        Bundle args = new Bundle();
        // The request carries a default UsersFindParams serialised to JSON under the key the
        // loader reads.
        args.putString("param", new UsersFindParams().toJson());
        LoadersHelper.startLoader(this, R.id.ladies, args);

    }

    /**
     * Factory
     *
     * @return LadiesListFragment
     */
    public static LadiesListFragment getInstance() {

        return LadiesListFragment_
                .builder()
                .build();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        search = menu.findItem(R.id.action_search);

        if (search != null) {

            SearchView searchView;

            if (search.getActionView() == null) {
                // Without an action view from the menu XML, a SearchView is built with the action
                // bar's themed context so it matches the bar's styling.
                searchView = new SearchView(getActivity().getActionBar().getThemedContext());
            } else {
                searchView = (SearchView) search.getActionView();
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                public boolean onQueryTextSubmit(String query) {

                    // Search works only once the first data has produced an adapter; before that,
                    // queries are ignored but still reported as handled.
                    if (adapter != null) {
                        onSearch(query);
                    }

                    return true;

                }

                public boolean onQueryTextChange(String newText) {

                    if (adapter != null) {
                        if (!newText.isEmpty()) {
                            onSearch(newText);
                        } else {
                            // Clearing the text restores the full stored list rather than
                            // filtering on an empty string.
                            onFlushSearch();
                        }
                    }

                    return true;

                }

            });

            searchView.setOnCloseListener(() -> {

                if (adapter != null) {
                    onFlushSearch();
                }

                // Returning false lets SearchView carry out its default close behaviour after the
                // list has been reset.
                return false;

            });

            search.setActionView(searchView);

        }

    }

    /**
     * Filters a fresh read of the database on a worker thread and hands the matches to
     * initAdapter. Matching is case-insensitive on the name, and also exact on the id when the
     * text parses as a long: "42" keeps names containing "42" and the user with id 42. Text that
     * is not a number makes the parse throw, and the id check is skipped.
     */
    public void onSearch(String text) {

        new Thread(() -> {

            List<User> result = new ArrayList<>();

            for (User item : getData()) {

                if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                    result.add(item);
                }

                try {
                    long id = Long.valueOf(text);

                    if (item.getId() == id) {
                        result.add(item);
                    }
                } catch (Exception ignored) {
                }

            }

            initAdapter(result, true);

        }).start();

    }

    public void onFlushSearch() {
        // Reuses the save handler so that clearing a search and finishing a save both redraw from
        // the same full database read.
        onEventMainThread(new UsersSavedEvent());
    }

    public void onEventMainThread(UsersSavedEvent event) {

        // The database read is moved off the main thread, and initAdapter posts the results back.
        new Thread(() -> initAdapter(getData(), true)).start();

    }

    /**
     * The favorite flag is changed on the list's thread, where the adapter's data is refilled
     * too; the redraw follows at once.
     */
    public void onEventMainThread(UserFavoriteEvent event) {

        listView.post(() -> {

            if (listView.getAdapter() != null) {

                ((UsersRecyclerAdapter) listView.getAdapter()).updateFavorite(event.getUser(), false);

                listView.getAdapter().notifyDataSetChanged();

            }

        });

    }

    /**
     * Called from background threads, so every change of the adapter, of its data and of the
     * views is posted to the list's thread and re-checks listView there. A missing or empty
     * adapter is replaced; otherwise its data is swapped in place.
     */
    protected void initAdapter(List<User> data, boolean needDecorator) {

        if (listView != null) {

            // An adapter with no items is replaced rather than updated. For example, after a
            // search with no matches, the next result set gets a new adapter and decorator.
            if (adapter == null || adapter.getItemCount() == 0) {

                listView.post(() -> {

                    // The runtime class's simple name and this fragment, acting as the click
                    // listener, are handed to the new adapter.
                    adapter = new UsersRecyclerAdapter(data, getClass().getSimpleName(), this);

                    if (listView != null) {

                        if (needDecorator) {
                            // The headers get their own copy of the list, widened to
                            // BaseIdNameModel, so they work from the same rows as the adapter.
                            createDecorator(new ArrayList<>(data), adapter);
                        }

                        listView.setAdapter(adapter);

                    }

                });

            } else {

                listView.post(() -> {

                    adapter.updateData(data);

                    if (listView != null) {

                        if (needDecorator) {
                            createDecorator(new ArrayList<>(data), adapter);
                        }

                        adapter.notifyDataSetChanged();

                    }

                });

            }

            // Posts run in queue order, so the empty-state view is switched after the adapter
            // change above. Zero rows show noResultLayout; otherwise it becomes invisible but
            // keeps its space.
            listView.post(() -> {

                if (listView != null) {

                    if (data.size() > 0) {
                        noResultLayout.setVisibility(View.INVISIBLE);
                    } else {
                        noResultLayout.setVisibility(View.VISIBLE);
                    }

                }

            });

        }

    }

    protected void createDecorator(List<BaseIdNameModel> data, RecyclerView.Adapter adapter) {

        if (listView != null) {

            // The previous decoration is dropped before a new one is built, so headers for old
            // data are never drawn over the new list.
            listView.removeItemDecoration(stickyHeadersItemDecoration);

            stickyHeadersItemDecoration = new StickyHeadersBuilder()
                    .setAdapter(adapter)
                    .setRecyclerView(listView)
                    .setStickyHeadersAdapter(new StickyHeaderAdapter(data))
                    .build();

            listView.addItemDecoration(stickyHeadersItemDecoration);

        }

    }

    public List<User> getData() {
        return HelperFactory.getDatabaseHelper().getUsersDao().getAll();
    }

    @Override
    public void onContactItemClick(View v, User item) {

        // On Lollipop and later, the window gets fade transitions and the clicked row is shared
        // with the profile screen under its transition name. That name is also passed as the
        // "transition" extra; older versions start the profile with no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getActivity().getWindow().setExitTransition(new Fade());
            getActivity().getWindow().setEnterTransition(new Fade());

            getActivity().getWindow().setReturnTransition(new Fade());
            getActivity().getWindow().setReenterTransition(new Fade());

            Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(getActivity(), v, v.getTransitionName()).toBundle();

            ProfileBaseActivity_
                    .intent(getActivity())
                    .extra("user", item)
                    .extra("isShort", true)
                    .extra("transition", v.getTransitionName())
                    .withOptions(bundle)
                    .start();

        } else {

            ProfileBaseActivity_
                    .intent(getActivity())
                    .extra("user", item)
                    .extra("isShort", true)
                    .start();

        }

    }

    @Override
    public void onFavoriteBtnClick(User item) {

        Bundle bundle = new Bundle();
        bundle.putLong("ladyId", item.getId());

        // The current flag picks the request: a non-favorite is added and a favorite is removed.
        // onLoadFinished then writes the new flag to the database and posts a UserFavoriteEvent,
        // which this fragment redraws from.
        if (!item.isFavorite()) {
            LoadersHelper.startLoader(this, R.id.add_fav, bundle);
        } else {
            LoadersHelper.startLoader(this, R.id.remove_fav, bundle);
        }

    }

    @Override
    public CharSequence getTitle() {

        // The application instance is used instead of getActivity(), so the title and icon can be
        // read while the fragment is not attached.
        return DreamApp_.getInstance().getResources().getString(R.string.tab_all);

    }

    @Override
    public Drawable getIcon() {

        return ContextCompat.getDrawable(DreamApp_.getInstance(), R.drawable.ic_all_contact);

    }

    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {

        // Every loader this fragment starts, including favorite toggles, turns the refresh spinner
        // on until onLoadFinished clears it.
        swipeRefresh.setRefreshing(true);

        return LoadersHelper.getLoader(id, args);

    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {

        try {
            // Each loader is destroyed as soon as it delivers, so no finished loader stays
            // registered under its id; any error from the destroy call is swallowed.
            getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception ignored) {
        }

        swipeRefresh.setRefreshing(false);

        if (data.isSuccess()) {

            // Branch order matters: the loader type decides the save path first, and a response
            // type is checked only for adding a favorite. Top-1000 and top-online results are
            // saved with their own completion events.
            if (loader instanceof LadiesTop1000Loader) {
                ((UsersResponse) data).save(getActivity(), new UsersSavedTop1000Event());
            } else if (loader instanceof LadiesTopOnlineLoader) {
                ((UsersResponse) data).save(getActivity(), new UsersSavedTopOnlineEvent());
            } else if (data instanceof AddLadyFavoriteResponse) {

                // setUserFavorite's return value becomes the event's user, which the
                // UserFavoriteEvent handler passes to the adapter.
                UserFavoriteEvent event = new UserFavoriteEvent(
                        HelperFactory.getDatabaseHelper().getUsersDao().
                                setUserFavorite(true, ((AddLadyFavoriteLoader) loader).getLadyId()));
                EventBus.getDefault().post(event);

            } else if (loader instanceof RemoveLadyFavoriteLoader) {

                UserFavoriteEvent event = new UserFavoriteEvent(
                        HelperFactory.getDatabaseHelper().getUsersDao().
                                setUserFavorite(false, ((RemoveLadyFavoriteLoader) loader).getLadyId()));
                EventBus.getDefault().post(event);

            } else if (loader instanceof LadiesTopLikeLoader) {
                // Top-like results are not saved; their ladies travel directly inside the posted
                // event.
                UsersSavedTopLikeEvent event = new UsersSavedTopLikeEvent();
                event.setData(((UsersResponse) data).getResultLadies());
                EventBus.getDefault().post(event);
            } else {
                ((SuccessResponse) data).save(getActivity());
            }

        } else {

            listView.post(() -> {

                if (data instanceof NetErrorResponse) {

                } else {

                }

            });

        }

    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {

        getLoaderManager().destroyLoader(loader.getId());

    }

    @Override
    public void stopRefreshing() {

        // The null check covers calls that arrive before the views are injected.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }

    }

}
