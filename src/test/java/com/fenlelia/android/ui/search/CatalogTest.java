/*
 * Exercises CatalogActivity_, the list screen for picking countries, cities and profile
 * properties. Static helpers open a catalog from an intent and wait for rows, and read the row
 * labels. Another types into the toolbar's SearchView, and choose taps the single filtered row and
 * passes its result back to the calling activity. The tests check filtering on countries and
 * cities from the server, the property lists read from tables the drawer filled, and that every
 * property class keeps its concrete type through a parcel round trip.
 */
package com.fenlelia.android.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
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
import com.fenlelia.android.support.AppTest;
import com.fenlelia.android.ui.DrawerActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CatalogTest extends AppTest {

    /** Opens the catalog as the intent asks, once it shows rows. */
    static CatalogActivity_ open(Intent intent) {
        CatalogActivity_ catalog = Robolectric.buildActivity(CatalogActivity_.class, intent).setup().get();
        waitFor("the catalog's rows", () -> !rows(catalog).isEmpty());
        return catalog;
    }

    static List<String> rows(CatalogActivity_ catalog) {
        // Only children currently laid out are read, so this lists the visible rows rather than
        // the adapter's full count. Each child is itself a TextView.
        RecyclerView list = (RecyclerView) catalog.findViewById(R.id.search_param_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }

    static void type(CatalogActivity_ catalog, String text) {
        Toolbar toolbar = (Toolbar) catalog.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
    }

    /** Types the text into the catalog, taps the one row left and hands the pick back to the caller. */
    static BaseIdNameModel choose(Activity caller, CatalogActivity_ catalog, String text) {
        type(catalog, text);
        // Waiting for exactly one row makes the tap at index 0 unambiguous.
        waitFor("the one row of " + text, () -> rows(catalog).size() == 1);
        ((RecyclerView) catalog.findViewById(R.id.search_param_list)).getChildAt(0).performClick();
        Intent result = shadowOf(catalog).getResultIntent();
        // The catalog's own intent serves as the request, which matches what the caller started.
        shadowOf(caller).receiveResult(catalog.getIntent(), shadowOf(catalog).getResultCode(), result);
        return result.getParcelableExtra(CatalogActivity.RESULT);
    }

    /** Opens the catalog the caller started last and picks the row the text leaves. */
    static BaseIdNameModel pick(Activity caller, String text) {
        // The caller must have just started the catalog, since its intent is taken off the
        // caller's queue.
        return choose(caller, open(shadowOf(caller).getNextStartedActivity()), text);
    }

    @Test
    public void countriesAndCitiesComeFromTheServerFilteredAndPicked() throws InterruptedException {
        DrawerActivity_ drawer = drawer().get();
        section(drawer, 2);
        drawer.findViewById(R.id.country_tv).performClick();
        CatalogActivity_ countries = open(shadowOf(drawer).getNextStartedActivity());
        // The countries arrive in name order.
        waitFor("the countries", () -> rows(countries).equals(List.of("Belarus", "Russia", "Ukraine", "United States")));
        type(countries, "US");
        // the filter's thread has ended by now, but the shown list changes on the main thread only
        Thread.sleep(300);
        // Right after typing, the adapter still holds all four, so the filtered list has not been
        // applied yet.
        assertEquals(4, ((RecyclerView) countries.findViewById(R.id.search_param_list)).getAdapter().getItemCount());
        // "US" keeps rows whose lowercased name contains "us": "belarus" and "russia" do, while
        // "united states" and "ukraine" do not.
        waitFor("the ones with us", () -> rows(countries).equals(List.of("Belarus", "Russia")));
        // a shorter text widens the list again
        type(countries, "S");
        // "S" drops only Ukraine, the one name without an s.
        waitFor("the ones with s", () -> rows(countries).equals(List.of("Belarus", "Russia", "United States")));
        type(countries, "");
        waitFor("all again", () -> rows(countries).size() == 4);
        // "bel" leaves only Belarus, whose id is 3.
        BaseIdNameModel belarus = choose(drawer, countries, "bel");
        assertEquals(3, belarus.getId());
        assertEquals("Country: Belarus", ((TextView) drawer.findViewById(R.id.country_tv)).getText().toString());

        drawer.findViewById(R.id.city_tv).performClick();
        CatalogActivity_ cities = open(shadowOf(drawer).getNextStartedActivity());
        // The cities follow the country picked before: Belarus gives Brest and Minsk.
        waitFor("her cities", () -> rows(cities).equals(List.of("Brest", "Minsk")));
        assertEquals(31, choose(drawer, cities, "Minsk").getId());
        assertEquals("City: Minsk", ((TextView) drawer.findViewById(R.id.city_tv)).getText().toString());
    }

    @Test
    public void propertyListsComeFromTheTablesTheDrawerFilled() {
        drawer();
        // The drawer fills these tables in the background. The counts fix how many rows each must
        // end with, such as 51 heights and 81 weights.
        waitFor("the property tables", () -> stored(PropertyMaritalStatus.class) == 3 && stored(PropertyEducation.class) == 4
                && stored(PropertySmoking.class) == 3 && stored(PropertyHeight.class) == 51 && stored(PropertyWeight.class) == 81);
        // the profile editor's lists
        assertEquals(List.of("Divorced", "Never married", "Widowed"), rows(profileCatalog(CatalogActivity.TYPE.FAMILY)));
        assertEquals(List.of("College", "High school", "PhD", "University degree"), rows(profileCatalog(CatalogActivity.TYPE.EDUCATION)));
        assertEquals(List.of("No", "Sometimes", "Yes"), rows(profileCatalog(CatalogActivity.TYPE.SMOKING)));

        // every generated height, in number order
        CatalogActivity_ heights = profileCatalog(CatalogActivity.TYPE.HEIGHT_FROM);
        // The adapter's count proves all 51 heights are listed, even those not laid out on screen.
        assertEquals(51, ((RecyclerView) heights.findViewById(R.id.search_param_list)).getAdapter().getItemCount());
        // Heights start at 150 cm and step by 1 cm, each also shown in feet to two decimals: 150 /
        // 30.48 gives 4.92, and 151 / 30.48 gives 4.95.
        assertEquals("150 CM / 4.92 FT", rows(heights).get(0));
        assertEquals("151 CM / 4.95 FT", rows(heights).get(1));
    }

    private static int stored(Class<? extends BasePropertyModel> table) {
        return HelperFactory.getDatabaseHelper().getBasePropertyDao(table).getAll().size();
    }

    /** The catalog as ProfileEditFragment opens it for the type. */
    private static CatalogActivity_ profileCatalog(CatalogActivity.TYPE type) {
        return open(CatalogActivity_.intent(RuntimeEnvironment.getApplication()).extra("type", type).get());
    }

    @Test
    public void aPickedPropertyKeepsItsClassInTheResultIntent() throws Exception {
        // Each class is built through its no-argument constructor.
        for (Class<? extends BasePropertyModel> table : List.of(PropertyDrinker.class, PropertyEducation.class,
                PropertyEnglishSkill.class, PropertyEyeColor.class, PropertyHairColor.class, PropertyHeight.class,
                PropertyMaritalStatus.class, PropertyReligion.class, PropertySmoking.class, PropertyWeight.class,
                PropertyZodiac.class)) {
            // As the result crosses to the picking screen: written to a parcel and read back.
            Parcel parcel = Parcel.obtain();
            new Intent().putExtra(CatalogActivity.RESULT, table.getDeclaredConstructor().newInstance()).writeToParcel(parcel, 0);
            // Rewinding to position 0 lets createFromParcel read from the start of what was
            // written.
            parcel.setDataPosition(0);
            // Reading back must give the same concrete class, not just a BasePropertyModel.
            assertEquals(table, Intent.CREATOR.createFromParcel(parcel).getParcelableExtra(CatalogActivity.RESULT).getClass());
        }
    }
}
