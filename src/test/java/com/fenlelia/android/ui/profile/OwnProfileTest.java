/*
 * Checks the man's own profile screen. It is opened from the drawer's my_profile item, shown as
 * ProfileManFragment, edited in ProfileEditFragment through text fields, a date dialog and catalog
 * pickers, then saved and reopened. Calls within one test share a lazily built drawer, and pick
 * drives a real CatalogActivity_ and feeds its result back to the profile. The last two tests
 * store bare data, one directly through the DAO and one through ProfileManResponse.save, to check
 * empty fields and a missing birthday. The package-private helpers shown and text are also used by
 * LadyProfileTest.
 */
package com.fenlelia.android.ui.profile;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.BasePropertyModel;
import com.fenlelia.android.model.ProfileMen;
import com.fenlelia.android.model.PropertyDrinker;
import com.fenlelia.android.model.PropertyEducation;
import com.fenlelia.android.model.PropertyEyeColor;
import com.fenlelia.android.model.PropertyHairColor;
import com.fenlelia.android.model.PropertyHeight;
import com.fenlelia.android.model.PropertyMaritalStatus;
import com.fenlelia.android.model.PropertyReligion;
import com.fenlelia.android.model.PropertySmoking;
import com.fenlelia.android.model.PropertyWeight;
import com.fenlelia.android.net.response.ProfileManResponse;
import com.fenlelia.android.support.AppTest;
import com.fenlelia.android.ui.DrawerActivity_;
import com.fenlelia.android.ui.search.CatalogActivity;
import com.fenlelia.android.ui.search.CatalogActivity_;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OwnProfileTest extends AppTest {

    /**
     * Built on the first profileIntent call of a test and kept, so later calls click the same
     * drawer. JUnit makes a new instance for each test, so every test starts with it null.
     */
    private DrawerActivity_ drawer;

    /** The drawer's my_profile, as the man taps it; returns the intent of the profile screen. */
    private Intent profileIntent() {
        // Only the first call logs in and builds the drawer; later calls just click again.
        if (drawer == null) {
            loggedIn();
            drawer = Robolectric.buildActivity(DrawerActivity_.class).setup().get();
            shadowOf(drawer).getNextStartedActivity(); // its permission request
        }
        drawer.findViewById(R.id.my_profile).performClick();
        // The profile does not open at once. The wait only peeks at the queue, and the next line
        // takes the intent off it.
        waitFor("the own profile", () -> shadowOf(drawer).peekNextStartedActivity() != null);
        Intent next = shadowOf(drawer).getNextStartedActivity();
        assertEquals(ProfileBaseActivity_.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private ProfileBaseActivity_ openOwnProfile() {
        return Robolectric.buildActivity(ProfileBaseActivity_.class, profileIntent()).setup().get();
    }

    static Fragment shown(ProfileBaseActivity_ activity) {
        // Clicks commit fragment transactions that stay pending until executed. Running them first
        // lets findFragmentById see the newest fragment rather than the one before it.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String text(android.app.Activity activity, int id) {
        // EditText extends TextView, so this reads both display fields and edit fields.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerOpensTheStoredProfile() {
        ProfileBaseActivity_ profile = openOwnProfile();
        assertTrue(shown(profile) instanceof ProfileManFragment);
        assertEquals("1", text(profile, R.id.man_id));
        assertEquals("John", text(profile, R.id.man_name_id));
        assertEquals("United States", text(profile, R.id.man_country_id));
        // The display fragment writes the birthday as day.month.year with leading zeros.
        assertEquals("14.03.1982", text(profile, R.id.birthday_id));
        assertEquals("Brown", text(profile, R.id.hair_color_id));
        assertEquals("1", text(profile, R.id.num_children_id));
        assertEquals("Hiking, cooking", text(profile, R.id.interest_id));
        assertTrue(text(profile, R.id.version_id).startsWith("App version "));
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /** Taps the field, picks the named row in the CatalogActivity_ it opens, and hands it back. */
    private void pick(ProfileBaseActivity_ profile, int field, String name) {
        profile.findViewById(field).performClick();
        // The click starts a catalog. Its intent is reused below as the request in receiveResult,
        // so the result matches what the profile started.
        Intent request = shadowOf(profile).getNextStartedActivity();
        CatalogActivity_ catalog = Robolectric.buildActivity(CatalogActivity_.class, request).setup().get();
        RecyclerView list = (RecyclerView) catalog.findViewById(R.id.search_param_list);
        // A one-slot array lets the lambda store the row, since a lambda can only capture
        // effectively final locals.
        View[] row = new View[1];
        // Rows load asynchronously. The scan keeps the last row whose label equals the name and
        // repeats until one is found.
        waitFor(name + " in the catalog", () -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.search_param_txt_id)).getText().toString()))
                    row[0] = list.getChildAt(i);
            return row[0] != null;
        });
        row[0].performClick();
        // Tapping a row must finish the catalog with its result code and intent already set.
        assertTrue(catalog.isFinishing());
        // Robolectric does not deliver the result by itself. This call is what runs the profile's
        // onActivityResult.
        shadowOf(profile).receiveResult(request, shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
    }

    @Test
    public void editIsSavedAndShown() {
        ProfileBaseActivity_ profile = openOwnProfile();
        // The edit item swaps in ProfileEditFragment, whose editable fields use other ids than the
        // display fragment, such as name and birthday.
        shadowOf(profile).clickMenuItem(R.id.action_profile_edit);
        assertTrue(shown(profile) instanceof ProfileEditFragment);
        ((EditText) profile.findViewById(R.id.name)).setText("Jack");
        profile.findViewById(R.id.birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 2 is March. The edit field then shows
        // 5.3.1990, without leading zeros.
        date.updateDate(1990, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click queued on the main thread before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5.3.1990", text(profile, R.id.birthday));
        pick(profile, R.id.hair, "Red");
        pick(profile, R.id.man_country_id, "Belarus");
        assertEquals("Red", text(profile, R.id.hair));
        assertEquals("Belarus", text(profile, R.id.man_country_id));

        shadowOf(profile).clickMenuItem(R.id.action_profile_save);
        // Saving returns to ProfileManFragment only later, so the test waits for it.
        waitFor("the profile again", () -> shown(profile) instanceof ProfileManFragment);
        // The display format differs from the edit field: 05.03.1990 against 5.3.1990.
        String[] edited = {"Jack", "05.03.1990", "Red", "Belarus"};
        int[] views = {R.id.man_name_id, R.id.birthday_id, R.id.hair_color_id, R.id.man_country_id};
        for (int i = 0; i < views.length; i++)
            assertEquals(edited[i], text(profile, views[i]));
        // The next CMD_GET_MAN, stored over the local copy, returns the edit.
        ProfileBaseActivity_ again = openOwnProfile();
        for (int i = 0; i < views.length; i++)
            assertEquals(edited[i], text(again, views[i]));
    }

    @Test
    public void everyPickerLandsInItsFieldAndProfile() {
        ProfileBaseActivity_ profile = openOwnProfile();
        shadowOf(profile).clickMenuItem(R.id.action_profile_edit);
        // Called only to run the pending edit transaction so the edit fields exist.
        shown(profile);
        // Index i of the four arrays is one picker: its property table, the catalog type its field
        // must request, the edit field id, and the display id it shows under after saving.
        Class[] tables = {PropertyHeight.class, PropertyWeight.class, PropertyHairColor.class,
                PropertyEyeColor.class, PropertyMaritalStatus.class, PropertyReligion.class,
                PropertySmoking.class, PropertyDrinker.class, PropertyEducation.class};
        CatalogActivity.TYPE[] types = {CatalogActivity.TYPE.HEIGHT_FROM, CatalogActivity.TYPE.WEIGHT_FROM,
                CatalogActivity.TYPE.HAIR_COLOR, CatalogActivity.TYPE.EYES_COLOR, CatalogActivity.TYPE.FAMILY,
                CatalogActivity.TYPE.RELIGION, CatalogActivity.TYPE.SMOKING, CatalogActivity.TYPE.DRINKER,
                CatalogActivity.TYPE.EDUCATION};
        int[] fields = {R.id.height, R.id.weight, R.id.hair, R.id.eye, R.id.family, R.id.religion,
                R.id.smoking, R.id.alcohol, R.id.college};
        int[] shownIn = {R.id.growth_id, R.id.weight_id, R.id.hair_color_id, R.id.eyes_color_id,
                R.id.family_status, R.id.religion_id, R.id.smoking_id, R.id.alcohol_id, R.id.college_id};
        String[] picked = new String[tables.length];
        for (int i = 0; i < tables.length; i++) {
            Class table = tables[i];
            // The wait needs more than two stored rows in each table. The table goes into a local
            // first because the lambda needs an effectively final value.
            waitFor("the stored properties", () -> HelperFactory.getDatabaseHelper().getBasePropertyDao(table).getAll().size() > 2);
            // The last row of each list, handed back as CatalogActivity does.
            java.util.List<BasePropertyModel> rows = HelperFactory.getDatabaseHelper().getBasePropertyDao(table).getAll();
            BasePropertyModel row = rows.get(rows.size() - 1);
            picked[i] = row.getDesc();
            profile.findViewById(fields[i]).performClick();
            Intent request = shadowOf(profile).getNextStartedActivity();
            // No catalog is built here; only the type the field asked for is checked.
            assertEquals(types[i], request.getSerializableExtra(CatalogActivity.DATA_TYPE));
            // The result is built directly as CatalogActivity returns it: RESULT_OK with the
            // parcelable property under RESULT.
            shadowOf(profile).receiveResult(request, android.app.Activity.RESULT_OK, new Intent().putExtra(CatalogActivity.RESULT, row));
            // The edit field shows the property's desc.
            assertEquals(picked[i], text(profile, fields[i]));
        }
        shadowOf(profile).clickMenuItem(R.id.action_profile_save);
        waitFor("the profile again", () -> shown(profile) instanceof ProfileManFragment);
        for (int i = 0; i < tables.length; i++)
            assertEquals(picked[i], text(profile, shownIn[i]));
    }

    @Test
    public void profileWithoutCountryOrPropertiesShowsAndSavesNoChildren() throws Exception {
        // profileIntent runs first because it logs in and builds the drawer; the bare row is
        // written only afterwards.
        Intent intent = profileIntent();
        // As ProfileManResponse.save stores a profile whose countryId is 0 and property strings empty.
        ProfileMen bare = new ProfileMen(MAN_ID);
        bare.setFirstName("John");
        // update keys on MAN_ID, so the stored man keeps his id while every other column takes
        // what bare holds.
        HelperFactory.getDatabaseHelper().getProfileMenDao().update(bare);
        ProfileBaseActivity_ profile = Robolectric.buildActivity(ProfileBaseActivity_.class, intent).setup().get();
        assertEquals("John", text(profile, R.id.man_name_id));
        // A countryId of 0 shows as empty text rather than a country name.
        assertEquals("", text(profile, R.id.man_country_id));
        assertEquals("", text(profile, R.id.hair_color_id));

        shadowOf(profile).clickMenuItem(R.id.action_profile_edit);
        assertTrue(shown(profile) instanceof ProfileEditFragment);
        assertEquals("", text(profile, R.id.man_country_id));
        ((EditText) profile.findViewById(R.id.num_children_id)).setText("");
        shadowOf(profile).clickMenuItem(R.id.action_profile_save);
        waitFor("the profile again", () -> shown(profile) instanceof ProfileManFragment);
        // After saving, the count reads the R.string.no resource, and the children's gender and
        // age read a dash.
        assertEquals(profile.getString(R.string.no), text(profile, R.id.num_children_id));
        assertEquals("-", text(profile, R.id.gender_children_id));
        assertEquals("-", text(profile, R.id.age_children_id));
    }

    @Test
    public void aProfileWithAnEmptyBirthdayIsStoredWithoutOne() throws Exception {
        // Gson's fromJson parses leniently, so single-quoted JSON is accepted. The empty birthday
        // string is the case under test.
        String reply = "{'result':{'id':1,'firstName':'Jack','age':43,'mailSubscriber':false,'birthday':'',"
                + "'eyeColor':'','hairColor':'','education':'','religion':'','drinker':'','maritalStatus':'','smoker':''}}";
        // save is called directly with the application context, with no screen involved.
        new Gson().fromJson(reply, ProfileManResponse.class).save(RuntimeEnvironment.getApplication());
        ProfileMen stored = HelperFactory.getDatabaseHelper().getProfileMenDao().queryForId(MAN_ID);
        assertEquals("Jack", stored.getFirstName());
        // An empty birthday is stored as null rather than as an empty value or a default date.
        assertNull(stored.getBirthday());
    }
}
