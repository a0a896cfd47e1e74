/*
 * Checks who the app's search form finds, under Robolectric. Each test calls openForm first, which
 * sets the shared drawer field that every helper reads. age types into an age field and leaves it
 * so that the field is checked. choose picks a row from a field's list. search presses the button
 * and passes the started intent to found, which opens it in its own SearchBaseActivity_ and
 * returns the first names listed. The last test only round-trips UsersFindParams through a Parcel.
 */
package com.fenlelia.android.ui.search;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.model.User;
import com.fenlelia.android.net.loaders.UsersFindParams;
import com.fenlelia.android.support.AppTest;
import com.fenlelia.android.ui.DrawerActivity_;
import com.fenlelia.android.ui.adapters.UsersRecyclerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.fenlelia.android.ui.search.CatalogTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    private DrawerActivity_ drawer;

    private void openForm() {
        drawer = drawer().get();
        section(drawer, 2);
    }

    /** Types the age over the field's text, as a keyboard does, and leaves the field, which checks it. */
    private EditText age(int field, String text) {
        EditText edit = (EditText) drawer.findViewById(field);
        edit.requestFocus();
        // Selecting all makes the committed text replace the old value instead of joining it, so
        // typing 45 over 30 leaves 45.
        edit.selectAll();
        edit.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
        // Focus has to leave after the commit, because the tests read getError as soon as this
        // returns.
        drawer.findViewById(R.id.main_search_layout).requestFocus();
        return edit;
    }

    private void choose(int field, String row) {
        drawer.findViewById(field).performClick();
        pick(drawer, row);
    }

    private String text(int view) {
        return ((TextView) drawer.findViewById(view)).getText().toString();
    }

    /**
     * The ladies the search screen that the intent opens shows, once its search is answered; its
     * no_result view shows when there are none.
     */
    private static List<String> found(Intent intent) {
        SearchBaseActivity_ screen = Robolectric.buildActivity(SearchBaseActivity_.class, intent).setup().get();
        View list = screen.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        View noResult = list.findViewById(R.id.no_result);
        // Waits until there is an adapter and no_result is visible exactly when the list is empty,
        // so an empty answer is told apart from no answer yet. Two rows with no_result hidden
        // passes; zero rows with no_result still hidden keeps waiting.
        waitFor("the search's answer", () -> rows.getAdapter() != null
                && (rows.getAdapter().getItemCount() == 0) == (noResult.getVisibility() == View.VISIBLE));
        List<String> names = new ArrayList<>();
        for (User u : ((UsersRecyclerAdapter) rows.getAdapter()).getObjects())
            names.add(u.getFirstName());
        return names;
    }

    private List<String> search() {
        drawer.findViewById(R.id.button).performClick();
        // getNextStartedActivity removes the intent it returns, so each press is read only once.
        // It gives null when the button started nothing.
        return found(shadowOf(drawer).getNextStartedActivity());
    }

    /**
     * Each step keeps the filters set before it, so the results only narrow: the ages, heights and
     * weights leave two, country and city leave one, and eye colour leaves none.
     */
    @Test
    public void rangesAndPicksFindTheirLadies() {
        openForm();
        age(R.id.edt_age_from_id, "25");
        age(R.id.edt_age_to_id, "35");
        choose(R.id.tv_growth_from_id, "165 CM");
        choose(R.id.tv_growth_to_id, "175 CM");
        choose(R.id.tv_weight_from_id, "50 KG");
        choose(R.id.tv_weight_to_id, "60 KG");
        assertEquals("165 CM / 5.41 FT", text(R.id.tv_growth_from_id));
        // the ages leave out Irina and Svetlana, the heights Anastasia
        assertEquals(List.of("Natalia", "Olga"), search());

        choose(R.id.country_tv, "Ukraine");
        choose(R.id.city_tv, "Kyiv");
        assertEquals(List.of("Olga"), search());
        choose(R.id.eyes_tv, "Green");
        assertEquals("Eye colour: Green", text(R.id.eyes_tv));
        assertEquals(List.of(), search());
    }

    @Test
    public void badRangesShowTheirErrorsAndStopTheSearch() {
        openForm();
        age(R.id.edt_age_from_id, "40");
        // Setting 30 under the lower 40 puts the error on the upper field, the one checked on
        // leaving.
        EditText to = age(R.id.edt_age_to_id, "30");
        assertEquals("The lower age is above the upper one", to.getError().toString());
        // While an age error shows, pressing search only shows a toast and starts no screen.
        drawer.findViewById(R.id.button).performClick();
        assertEquals("Correct the form first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(drawer).getNextStartedActivity());
        age(R.id.edt_age_to_id, "45");
        assertNull(to.getError());
        EditText from = age(R.id.edt_age_from_id, "17");
        assertEquals("Enter an age from 18 to 80", from.getError().toString());
        age(R.id.edt_age_from_id, "18");
        assertNull(from.getError());

        choose(R.id.tv_growth_from_id, "175 CM");
        // Heights chosen out of order get no field error; their check runs only when search is
        // pressed, as a toast.
        choose(R.id.tv_growth_to_id, "165 CM");
        drawer.findViewById(R.id.button).performClick();
        assertEquals("The lower height is above the upper one", ShadowToast.getTextOfLatestToast());
        choose(R.id.tv_growth_to_id, "180 CM");
        choose(R.id.tv_weight_from_id, "60 KG");
        choose(R.id.tv_weight_to_id, "50 KG");
        drawer.findViewById(R.id.button).performClick();
        assertEquals("The lower weight is above the upper one", ShadowToast.getTextOfLatestToast());
        // Still null, so none of the three presses in this test started the search.
        assertNull(shadowOf(drawer).getNextStartedActivity());
    }

    @Test
    public void clearedFormFindsAllAndSearchByIdFindsHer() {
        openForm();
        age(R.id.edt_age_from_id, "30");
        choose(R.id.country_tv, "Belarus");
        Toolbar toolbar = (Toolbar) drawer.findViewById(R.id.toolbar);
        // Fires the clear menu item as a tap would; the country field goes back to its Country
        // label and the age field empties.
        toolbar.getMenu().performIdentifierAction(R.id.search_clear, 0);
        assertEquals("Country", text(R.id.country_tv));
        assertEquals("", text(R.id.edt_age_from_id));
        assertEquals(8, search().size());

        choose(R.id.country_tv, "Ukraine");
        SearchView byId = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The true argument submits the query at once, which starts its own search screen, read
        // here by found.
        byId.setQuery("104", true);
        assertEquals(List.of("Elena"), found(shadowOf(drawer).getNextStartedActivity()));
        // back on the form, its search sends the country it shows, and not her id
        assertEquals(List.of("Natalia", "Olga", "Tatiana"), search());
    }

    @Test
    public void searchParamsWithUnsetFiltersSurviveAParcel() {
        // Only the minimum age is set, so the round trip must also carry every filter left unset;
        // comparing toJson covers both.
        UsersFindParams params = new UsersFindParams();
        params.setMinAge(25);
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        // Rewinds the parcel, because writing left the position at the end and createFromParcel
        // reads from the current position.
        parcel.setDataPosition(0);
        assertEquals(params.toJson(), UsersFindParams.CREATOR.createFromParcel(parcel).toJson());
    }
}
