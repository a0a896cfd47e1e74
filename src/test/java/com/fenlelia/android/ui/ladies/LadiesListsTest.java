/*
 * Robolectric tests of the ladies screen in DrawerActivity_. Its LadiesBaseFragment holds four
 * LadiesListFragment pages (online, all, favourites, top) and a stripe. The helpers read a page's
 * adapter contents, find a shown row by name, read a row's favourite icon and trigger a
 * pull-to-refresh, while waitFor absorbs the time the server loads take. open must run first,
 * since it sets drawer and ladies for every other helper. The tests cover the first fill and a
 * refresh, toggling favourites until none are left, and the search field filtering the top page.
 */
package com.fenlelia.android.ui.ladies;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.model.User;
import com.fenlelia.android.support.AppTest;
import com.fenlelia.android.ui.DrawerActivity_;
import com.fenlelia.android.ui.adapters.UsersRecyclerAdapter;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LadiesListsTest extends AppTest {

    private DrawerActivity_ drawer;
    /**
     * Set by open, and set again after the section is reopened. page, pull and the stripe checks
     * all reach the lists through it.
     */
    private LadiesBaseFragment ladies;

    /** Opens the ladies screen, once its four tabs show what the server holds. */
    private void open() {
        drawer = drawer().get();
        ladies = (LadiesBaseFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.container);
        // The first three pages are compared as whole lists in name order, so a missing, extra or
        // duplicated lady keeps the wait going.
        waitFor("the online ones", () -> names(0).equals(List.of("Anastasia", "Irina", "Olga", "Svetlana")));
        waitFor("all", () -> names(1).equals(List.of("Anastasia", "Elena", "Irina", "Natalia", "Olga", "Svetlana", "Tatiana", "Yulia")));
        waitFor("the favourites", () -> names(2).equals(List.of("Natalia")));
        // the server's ranking, as it came
        waitFor("the top", () -> names(3).equals(List.of("Olga", "Irina", "Anastasia", "Natalia", "Yulia", "Svetlana", "Elena", "Tatiana")));
    }

    private LadiesListFragment page(int i) {
        return (LadiesListFragment) ladies.pagesAdapter.getItem(i);
    }

    private List<String> names(int page) {
        List<String> names = new ArrayList<>();
        // The adapter is null until the page has set one up. names then returns an empty list, and
        // waitFor simply tries again.
        RecyclerView.Adapter adapter = page(page).listView.getAdapter();
        // a copy: the lists refill their adapters off the main thread
        if (adapter != null)
            for (User u : new ArrayList<>(((UsersRecyclerAdapter) adapter).getObjects()))
                names.add(u.getFirstName());
        return names;
    }

    /** The shown row of the lady on a page, as the user sees it. */
    private View row(int page, String name) {
        RecyclerView list = page(page).listView;
        // Only laid-out children are searched, so a lady whose row is not currently shown gives
        // null.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.contact_item_name)).getText().toString().equals(name))
                return list.getChildAt(i);
        return null;
    }

    private int favouriteIcon(View row) {
        // The resource id the icon's drawable was created from, compared with ic_favorite_add or
        // ic_favorite_del.
        return shadowOf(((ImageView) row.findViewById(R.id.favorite_img_id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Shows the page and pulls its list to refresh: the pull ends in the listener the list set
     * (Robolectric draws no spinner animation to its end, where the layout calls it).
     */
    private void pull(int page) {
        // Selecting the tab and idling lets the pager settle on that page, which the test later
        // checks through getCurrentItem.
        ladies.mTabLayout.getTabAt(page).select();
        shadowOf(Looper.getMainLooper()).idle();
        // mListener is private to SwipyRefreshLayout, so it is read by reflection and called
        // directly with TOP as the direction.
        SwipyRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(page(page).swipeRefresh, "mListener");
        listener.onRefresh(SwipyRefreshLayoutDirection.TOP);
    }

    @Test
    public void tabsFillFromTheirLoadersUnderTheNewestStripe() throws IOException {
        open();
        // With eight ladies loaded, the all page keeps its no-result layout INVISIBLE.
        assertEquals(View.INVISIBLE, page(1).noResultLayout.getVisibility());

        waitFor("the stripe", () -> ladies.listStripeView.getChildCount() > 0);
        // The stripe's adapter holds all eight ladies, and its first shown child is Yulia.
        assertEquals(8, ladies.listStripeView.getAdapter().getItemCount());
        assertEquals("Yulia", ((TextView) ladies.listStripeView.getChildAt(0).findViewById(R.id.stripe_lady_name)).getText().toString());

        String[] titles = {"Online", "All", "Favourites", "Top"};
        for (int i = 0; i < 4; i++)
            assertEquals(titles[i], ladies.mTabLayout.getTabAt(i).getText().toString());

        // he favours Yulia on the site; pulling the favourites reloads them
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "gloriabrides/services/ladyFavorAPI")
                .post(RequestBody.create(MediaType.parse("application/json"), "{cmd:CMD_ADD_TO_FAVORITE,userId:1,ladyId:108}")).build()).execute();
        // The favour was added on the server through a separate client, so the app learns of Yulia
        // only through the refresh this pull starts.
        pull(2);
        assertEquals(2, ladies.mViewPager.getCurrentItem());
        // Natalia and Yulia, in name order like the rest of the page.
        waitFor("Yulia among the favourites", () -> names(2).equals(List.of("Natalia", "Yulia")));
    }

    @Test
    public void favouriteOnAndOffAgainTillNoResult() {
        open();
        // Tapping Elena's heart on the all page adds her. The favourites page then lists her, and
        // her all-page row switches to the ic_favorite_del icon.
        row(1, "Elena").findViewById(R.id.favorite_img_id).performClick();
        waitFor("Elena among the favourites", () -> names(2).equals(List.of("Elena", "Natalia")));
        waitFor("her row marked", () -> favouriteIcon(row(1, "Elena")) == R.drawable.ic_favorite_del);

        // Favourites are now removed from their own page, one at a time, until the page is empty
        // and Elena's all-page row is back to ic_favorite_add.
        row(2, "Natalia").findViewById(R.id.favorite_img_id).performClick();
        waitFor("Natalia off the favourites", () -> names(2).equals(List.of("Elena")));
        row(2, "Elena").findViewById(R.id.favorite_img_id).performClick();
        waitFor("no favourites", () -> names(2).isEmpty());
        waitFor("her row unmarked", () -> favouriteIcon(row(1, "Elena")) == R.drawable.ic_favorite_add);

        // the server keeps none of them either: the ladies screen opened again finds nothing
        section(drawer, 2);
        // Switching to section 2 and back rebuilds the ladies fragment, so ladies is fetched
        // again. The empty result then comes from a fresh load, not from the old adapter.
        section(drawer, 0);
        ladies = (LadiesBaseFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.container);
        // The empty favourites page shows its no-result layout, while the full all page keeps it
        // INVISIBLE.
        waitFor("no result", () -> page(2).noResultLayout.getVisibility() == View.VISIBLE);
        assertTrue(names(2).isEmpty());
        assertEquals(View.INVISIBLE, page(1).noResultLayout.getVisibility());
    }

    @Test
    public void searchFieldNarrowsTheTopListUnderLetterHeaders() throws InterruptedException {
        open();
        ladies.mTabLayout.getTabAt(3).select();
        // The search item sits in the tab's options menu, which exists only once the page's menu
        // is visible.
        waitFor("the menu of the tab", () -> page(3).isMenuVisible());
        Toolbar toolbar = (Toolbar) drawer.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        search.setQuery("NA", false);
        // the filter's thread has ended by now, but the list changes on the main thread only
        Thread.sleep(300);
        // After the 300 ms pause the filtered result has still not reached the list, so all eight
        // names remain until the main looper runs inside waitFor.
        assertEquals(8, names(3).size());
        // "NA" matches without regard to case, and the matches keep the top page's ranking order.
        waitFor("the ladies named *na*", () -> names(3).equals(List.of("Irina", "Anastasia", "Natalia", "Svetlana", "Elena", "Tatiana")));
        // each name starts a letter of its own, so a header stands above every row
        RecyclerView list = page(3).listView;
        waitFor("rows laid out", () -> list.getChildCount() > 1 && ((TextView) list.getChildAt(0).findViewById(R.id.contact_item_name)).getText().toString().equals("Irina"));
        // The first row's top equals the height of its header. The gap between the first row's
        // bottom and the second row's top must match it, because the second row has a header of
        // its own.
        int header = list.getChildAt(0).getTop();
        assertTrue(header > 0);
        assertEquals(header, list.getChildAt(1).getTop() - list.getChildAt(0).getBottom());

        // a shorter text widens the list again
        search.setQuery("A", false);
        waitFor("every name has an a", () -> names(3).size() == 8);
        // "104" finds Elena, so the filter matches ids as well as names.
        search.setQuery("104", false);
        waitFor("her id", () -> names(3).equals(List.of("Elena")));
        // An empty query brings back all eight.
        search.setQuery("", false);
        waitFor("all again", () -> names(3).size() == 8);
    }
}
