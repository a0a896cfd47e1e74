/*
 * Shows a pickable list of countries, cities or profile property values, chosen by the TYPE extra,
 * and returns the tapped item to the caller as an activity result. For most types the list is read
 * straight from the local database through HelperFactory. For COUNTRY and CITY a network loader
 * runs first and its success response is saved; the list is refilled when a CountriesChangeEvent
 * or CitiesChangeEvent arrives on the EventBus. Reads happen on the calling thread or a new
 * thread, while the shown list and the adapter change only inside listView.post. The search box
 * filters the last loaded list on a worker thread.
 */
package com.fenlelia.android.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.fenlelia.android.R;
import com.fenlelia.android.events.CitiesChangeEvent;
import com.fenlelia.android.events.CountriesChangeEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.interfaces.SwipeRefreshInterface;
import com.fenlelia.android.model.BaseIdNameModel;
import com.fenlelia.android.model.BasePropertyModel;
import com.fenlelia.android.model.PropertyDrinker;
import com.fenlelia.android.model.PropertyEducation;
import com.fenlelia.android.model.PropertyEnglishSkill;
import com.fenlelia.android.model.PropertyEyeColor;
import com.fenlelia.android.model.PropertyHairColor;
import com.fenlelia.android.model.PropertyHeight;
import com.fenlelia.android.model.PropertyMaritalStatus;
import com.fenlelia.android.model.PropertyReligion;
import com.fenlelia.android.model.PropertySmoking;
import com.fenlelia.android.model.PropertyWeight;
import com.fenlelia.android.model.PropertyZodiac;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.NetErrorResponse;
import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.ui.adapters.SearchParamListAdapter;
import com.fenlelia.android.ui.adapters.StickyHeaderAdapter;
import com.fenlelia.android.ui.base.BaseActivity;
import com.fenlelia.android.ui.stickyheaders.StickyHeadersBuilder;
import com.fenlelia.android.ui.stickyheaders.StickyHeadersItemDecoration;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_list)
@OptionsMenu(R.menu.menu_girls)
public class CatalogActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<BaseResponse>, SearchParamListAdapter.OnBaseSearchModelListener, SwipeRefreshInterface {

    /**
     * Intent extra key for the parent model; its id is sent as countryId when type is CITY.
     */
    public static final String PARENT = "parent";
    /**
     * Intent extra key for the TYPE that picks which list is loaded; runLoader and createToolbar
     * switch on it, so it must be present.
     */
    public static final String DATA_TYPE = "type";
    /**
     * Result extra key under which onBaseSearchModelClick returns the picked item with RESULT_OK.
     */
    public static final String RESULT = "result";

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.swipe_refresh)
    protected SwipyRefreshLayout swipeRefresh;

    @ViewById(R.id.search_param_list)
    RecyclerView listView;

    @Extra(PARENT)
    BaseIdNameModel parent;

    @Extra(DATA_TYPE)
    TYPE type;

    private EventBus bus = EventBus.getDefault();
    /**
     * Stays null until afterViews; every background path checks it, and any result that comes
     * before it exists is dropped instead of posted.
     */
    private SearchParamListAdapter searchParamListAdapter;
    /**
     * The list the adapter shows, handed to it by reference in afterViews, so it is changed in
     * place, never replaced, and only on the UI thread.
     */
    private List<BaseIdNameModel> baseIdNameModelList = new ArrayList<>();
    /**
     * The full list of the last load, which the search filters. Each load makes a new list, so a
     * search thread reads one that no other thread changes.
     */
    private List<BaseIdNameModel> loadedList = new ArrayList<>();

    /**
     * Kept so the previous sticky-header decoration can be removed before a new one is added.
     */
    StickyHeadersItemDecoration stickyHeadersItemDecoration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the onEventMainThread handlers below receive events
        // only while registered.
        bus.register(this);
    }

    @AfterViews
    public void afterViews() {
        createToolbar();
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets this activity as its click listener, so a tap reaches
        // onBaseSearchModelClick.
        searchParamListAdapter = new SearchParamListAdapter(baseIdNameModelList, this);
        listView.setAdapter(searchParamListAdapter);
        // Recomputed on each scroll; for a list of 30 items, refresh is enabled when position 0 is
        // fully visible or when position 29 is.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is only allowed at the top or bottom edge of the list
                swipeRefresh.setEnabled(
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 ||
                                ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition()
                                        == recyclerView.getAdapter().getItemCount() - 1
                );
            }
        });
        swipeRefresh.setDistanceToTriggerSync(50);
        // A swipe from either edge reloads the same way; the direction is ignored.
        swipeRefresh.setOnRefreshListener(direction -> runLoader());
        swipeRefresh.setColorSchemeResources(R.color.base_color);
        swipeRefresh.setEnabled(true);
        // Posted so the spinner and the first load start once the view is laid out, not during
        // afterViews itself.
        swipeRefresh.post(() -> {
                    swipeRefresh.setRefreshing(true);
                    runLoader();
                }
        );
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        bus.unregister(this);
        super.onDestroy();
    }

    public void runLoader() {
        switch (type) {
            // Only the request is started here; the list itself is refilled by the change events
            // once the saved data is in the database.
            case COUNTRY:
                setTitle(getString(R.string.input_country));
                LoadersHelper.startLoader(this, R.id.get_countries, Bundle.EMPTY);
                break;
            case CITY:
                setTitle(getString(R.string.input_city));
                Bundle bundle = new Bundle();
                // Reads the parent's id, so a CITY picker started without the PARENT extra fails
                // here.
                bundle.putLong("countryId", parent.getId());
                LoadersHelper.startLoader(this, R.id.get_cities, bundle);
                break;
            default:
                // Types without a network source stop the spinner and read the database directly
                // on the calling thread, the UI thread when reached from afterViews or a swipe.
                swipeRefresh.setRefreshing(false);
                initData();
        }
    }

    public void createToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title comes from the enum's string resource; runLoader may set it again for COUNTRY
        // and CITY.
        setTitle(type.getNameRes());
    }

    @OptionsItem(android.R.id.home)
    public void onHome() {
        onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu may lack the search item, in which case no search is wired and the method still
        // returns true so the menu shows.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            SearchView searchView;
            // Uses the item's own SearchView when the menu defines one, otherwise creates one and
            // sets it as the item's action view below.
            if (searchItem.getActionView() == null) {
                searchView = new SearchView(getActionBar().getThemedContext());
            } else {
                searchView = (SearchView) searchItem.getActionView();
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (searchParamListAdapter != null)
                        onSearch(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (searchParamListAdapter != null) {
                        // An empty query is not filtered; it reloads the full list from the
                        // database on a new thread instead.
                        if (!newText.isEmpty())
                            onSearch(newText);
                        else
                            new Thread(initDataRunnable).start();
                    }
                    return true;
                }
            });

            // Returning false lets the SearchView do its default close handling after the full
            // list is reloaded.
            searchView.setOnCloseListener(() -> {
                if (searchParamListAdapter != null)
                    new Thread(initDataRunnable).start();
                return false;
            });
            searchItem.setActionView(searchView);
        }
        return true;
    }

    /**
     * Filters the full list of the last load, so a shorter text widens the shown list again. Runs
     * on a new thread, so the shown list is refilled and the adapter notified through
     * listView.post on the UI thread.
     */
    public void onSearch(final String text) {
        // The reference is read here, on the UI thread where loadedList is assigned, so the worker
        // filters one fixed list even if a reload replaces the field meanwhile.
        List<BaseIdNameModel> loaded = loadedList;
        new Thread(() -> {
            List<BaseIdNameModel> result = new ArrayList<>();
            for (BaseIdNameModel item : loaded) {
                // Matching is case-insensitive on both sides: "ber" matches "Berlin" because
                // "berlin" contains "ber". Property models also match on their description.
                if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                    result.add(item);
                } else if (item instanceof BasePropertyModel && ((BasePropertyModel) item).getDesc().toLowerCase().contains(text.toLowerCase())) {
                    result.add(item);
                }
            }
            // The filtered result is built off the UI thread, but the shown list is only replaced
            // inside the post, so the adapter never sees it change mid-layout.
            if (searchParamListAdapter != null)
                listView.post(() -> {
                    baseIdNameModelList.clear();
                    baseIdNameModelList.addAll(result);
                    // Headers are rebuilt only for countries and cities, the two types shown with
                    // sticky headers.
                    if (type.equals(CatalogActivity.TYPE.COUNTRY) || type.equals(CatalogActivity.TYPE.CITY))
                        createDecorator();
                    searchParamListAdapter.notifyDataSetChanged();
                });
        }).start();
    }

    /**
     * Shared by the search and event handlers, each of which starts it on a fresh thread, so
     * reloads can overlap; the last post to run decides what is shown.
     */
    Runnable initDataRunnable = () -> initData();

    /**
     * Called on the main thread, but the reload is moved to a worker so the database read does not
     * block it.
     */
    public void onEventMainThread(CitiesChangeEvent citiesChangeEvent) {
        new Thread(initDataRunnable).start();
    }

    public void onEventMainThread(CountriesChangeEvent countriesChangeEvent) {
        new Thread(initDataRunnable).start();
    }

    /**
     * Reloads the full list for the current type from the local database into a new list. It is
     * called from worker threads and from runLoader; the shown list is refilled on the UI thread.
     * UNKNOWN has no case, so for it the list stays empty.
     */
    public void initData() {
        // A new list under the field's name: the shown list, this.baseIdNameModelList, changes on
        // the UI thread only.
        List<BaseIdNameModel> baseIdNameModelList = new ArrayList<>();
        switch (type) {
            case COUNTRY:
                baseIdNameModelList.addAll(HelperFactory.getDatabaseHelper().getCountriesDao().getAll());
                break;
            case CITY:
                baseIdNameModelList.addAll(HelperFactory.getDatabaseHelper().getCitiesDao().getAll());
                break;
            case EYES_COLOR:
                baseIdNameModelList.addAll(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyEyeColor.class).getAll());
                break;
            case HAIR_COLOR:
                baseIdNameModelList.addAll(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyHairColor.class).getAll());
                break;
            case ENGLISH_LEVEL:
                baseIdNameModelList.addAll(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyEnglishSkill.class).getAll());
                break;
            case DRINKER:
                baseIdNameModelList.addAll(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyDrinker.class).getAll());
                break;
            case RELIGION:
                baseIdNameModelList.addAll(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyReligion.class).getAll());
                break;
            case ZODIAC:
                baseIdNameModelList.addAll(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyZodiac.class).getAll());
                break;
            case FAMILY:
                baseIdNameModelList.addAll(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyMaritalStatus.class).getAll());
                break;
            case EDUCATION:
                baseIdNameModelList.addAll(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyEducation.class).getAll());
                break;
            case SMOKING:
                baseIdNameModelList.addAll(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertySmoking.class).getAll());
                break;
            // Both bounds of a range share one source list, ordered by number rather than by the
            // default order that getAll uses.
            case HEIGHT_FROM:
            case HEIGHT_TO:
                baseIdNameModelList.addAll(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyHeight.class).getAllOrderByNumber());
                break;
            case WEIGHT_FROM:
            case WEIGHT_TO:
                baseIdNameModelList.addAll(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyWeight.class).getAllOrderByNumber());
                break;
        }
        // Both the full list and the shown list are set in one posted step, so a search that
        // starts afterwards filters what was just loaded.
        if (searchParamListAdapter != null)
            listView.post(() -> {
                loadedList = baseIdNameModelList;
                this.baseIdNameModelList.clear();
                this.baseIdNameModelList.addAll(baseIdNameModelList);
                if (type.equals(TYPE.COUNTRY) || type.equals(TYPE.CITY))
                    createDecorator();
                searchParamListAdapter.notifyDataSetChanged();
            });
    }

    /**
     * Removing the old decoration first keeps headers from being drawn twice after repeated loads
     * or searches.
     */
    void createDecorator() {
        if (stickyHeadersItemDecoration != null)
            listView.removeItemDecoration(stickyHeadersItemDecoration);
        stickyHeadersItemDecoration = new StickyHeadersBuilder()
                .setAdapter(searchParamListAdapter)
                .setRecyclerView(listView)
                .setStickyHeadersAdapter(new StickyHeaderAdapter(baseIdNameModelList)).build();
        listView.addItemDecoration(stickyHeadersItemDecoration);
    }


    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        // Loader creation is handed to LoadersHelper, which picks the request from the id that
        // runLoader passed.
        return LoadersHelper.getLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {
        try {
            // The finished loader is destroyed so it is not kept for later; any exception from
            // that is ignored.
            getSupportLoaderManager().destroyLoader(loader.getId());
        } catch (Exception ex) {

        }
        swipeRefresh.setRefreshing(false);
        // Only success is acted on: the response is cast to SuccessResponse and saved with the
        // application context, so saving does not hold on to this activity.
        if (data.isSuccess()) {
            ((SuccessResponse) data).save(this.getApplicationContext());
        } else {
            listView.post(() -> {
                if (!(data instanceof NetErrorResponse)) {

                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onBaseSearchModelClick(BaseIdNameModel item) {
        Intent intent = new Intent();
        // The caller reads the picked model from the RESULT extra in its activity result; finish
        // closes the picker right after.
        intent.putExtra(RESULT, item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Each value pairs a numeric code, used by fromCode, with the string resource for the title.
     * Codes run from 0 to 15 and are unique, while HEIGHT_FROM and HEIGHT_TO, like WEIGHT_FROM and
     * WEIGHT_TO, share a title.
     */
    public enum TYPE {
        UNKNOWN(0, R.string.profile_unknown), COUNTRY(1, R.string.input_country), CITY(2, R.string.input_city),
        EYES_COLOR(3, R.string.profile_eye_color), ENGLISH_LEVEL(4, R.string.profile_english_level), DRINKER(5, R.string.profile_alcohol),
        HAIR_COLOR(6, R.string.profile_hair_color), RELIGION(7, R.string.profile_religion), ZODIAC(8, R.string.profile_zodiac),
        FAMILY(9, R.string.profile_marital_status), EDUCATION(10, R.string.profile_education), SMOKING(11, R.string.profile_smoking),
        HEIGHT_FROM(12, R.string.profile_growth), HEIGHT_TO(13, R.string.profile_growth), WEIGHT_FROM(14, R.string.profile_weight),
        WEIGHT_TO(15, R.string.profile_weight);

        int code;
        int nameRes;

        TYPE(int code, int nameRes) {
            this.code = code;
            this.nameRes = nameRes;
        }

        public int getNameRes() {
            return nameRes;
        }

        public int getCode() {
            return code;
        }

        /**
         * Checks codes in order and falls back to UNKNOWN: fromCode(12) gives HEIGHT_FROM, while
         * fromCode(0), fromCode(-1) or fromCode(99) give UNKNOWN, a type for which initData loads
         * an empty list.
         */
        public static TYPE fromCode(int code) {
            return
                    (COUNTRY.getCode() == code) ? COUNTRY :
                            (CITY.getCode() == code) ? CITY :
                                    (EYES_COLOR.getCode() == code) ? EYES_COLOR :
                                            (ENGLISH_LEVEL.getCode() == code) ? ENGLISH_LEVEL :
                                                    (DRINKER.getCode() == code) ? DRINKER :
                                                            (HAIR_COLOR.getCode() == code) ? HAIR_COLOR :
                                                                    (RELIGION.getCode() == code) ? RELIGION :
                                                                            (ZODIAC.getCode() == code) ? ZODIAC :
                                                                                    (FAMILY.getCode() == code) ? FAMILY :
                                                                                            (EDUCATION.getCode() == code) ? EDUCATION :
                                                                                                    (SMOKING.getCode() == code) ? SMOKING :
                                                                                                            (HEIGHT_FROM.getCode() == code) ? HEIGHT_FROM :
                                                                                                                    (HEIGHT_TO.getCode() == code) ? HEIGHT_TO :
                                                                                                                            (WEIGHT_FROM.getCode() == code) ? WEIGHT_FROM :
                                                                                                                                    (WEIGHT_TO.getCode() == code) ? WEIGHT_TO :
                                                                                                                                            UNKNOWN;


        }
    }

}
