/*
 * Drives a woman's profile screen under Robolectric. One static helper taps through the drawer's
 * stripe of women until an online one yields a ProfileBaseActivity_ intent. A second helper builds
 * that activity and waits until her photo strip is filled and her contact row is stored. The tests
 * chain the two helpers, then check the short profile fields, the chat and full-info buttons, the
 * photo strip when the database is held by the main thread, the progress wheel when the server
 * stops, and the favorite toggle. Both helpers are public and static so GalleryTest can start from
 * the same opened profile.
 */
package com.fenlelia.android.ui.profile;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fenlelia.android.R;
import com.fenlelia.android.events.UserFavoriteEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.Ladie;
import com.fenlelia.android.model.User;
import com.fenlelia.android.support.AppTest;
import com.fenlelia.android.ui.DrawerActivity_;
import com.fenlelia.android.ui.chat.ChatActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.fenlelia.android.ui.profile.OwnProfileTest.shown;
import static com.fenlelia.android.ui.profile.OwnProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LadyProfileTest extends AppTest {

    /** Taps the ladies of the drawer's stripe until one who is online; returns the intent it starts. */
    public static Intent onlineLadyFromTheStripe() {
        DrawerActivity_ drawer = Robolectric.buildActivity(DrawerActivity_.class).setup().get();
        shadowOf(drawer).getNextStartedActivity(); // its permission request
        RecyclerView stripe = (RecyclerView) drawer.findViewById(R.id.strip_users);
        // The stripe fills after setup, so clicking before it has children would find no child at
        // index 0.
        waitFor("the stripe", () -> stripe.getChildCount() > 0);
        // The loop has no bound. It ends only by returning an online lady, or by an exception once
        // getChildAt runs past the last child and returns null, or when the assertion below fails.
        for (int i = 0; ; i++) {
            stripe.getChildAt(i).performClick();
            // Each click must start exactly one activity. Taking it off the queue keeps the next
            // round from reading an older intent.
            Intent next = shadowOf(drawer).getNextStartedActivity();
            assertEquals(ProfileBaseActivity_.class.getName(), next.getComponent().getClassName());
            // The User parcel in the extra decides. An offline lady just moves the loop on to the
            // next child.
            if (((User) next.getParcelableExtra(ProfileBaseActivity.USER)).isOnline())
                return next;
        }
    }

    /** Her short profile once her details and contact are loaded. */
    public static ProfileBaseActivity_ shortProfile(Intent intent) {
        ProfileBaseActivity_ profile = Robolectric.buildActivity(ProfileBaseActivity_.class, intent).setup().get();
        // Opened from a stripe intent, the container holds the short fragment.
        assertTrue(shown(profile) instanceof ProfileShortFragment);
        RecyclerView strip = (RecyclerView) profile.findViewById(R.id.gallery_rv);
        long id = ((User) intent.getParcelableExtra(ProfileBaseActivity.USER)).getId();
        // The wait needs both gallery children and a row with her id in the ladies table, since
        // either can land first.
        waitFor("her photos and contact", () -> strip.getChildCount() > 0 && HelperFactory.getDatabaseHelper()
                .getLadiesDao().getAll().stream().anyMatch(contact -> contact.getId() == id));
        // Draining the main looper lets that posted event reach the activity before the caller
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle(); // the ContactsSavedEvent
        return profile;
    }

    @Test
    public void stripeOpensHerShortProfileAndChat() {
        loggedIn();
        Intent intent = onlineLadyFromTheStripe();
        User lady = intent.getParcelableExtra(ProfileBaseActivity.USER);
        // The stripe's intent asks for the short profile and carries a transition name. The third
        // test covers the intent without that name.
        assertTrue(intent.getBooleanExtra(ProfileBaseActivity.IS_SHORT, false));
        assertNotNull(intent.getStringExtra(ProfileBaseActivity.TRANSITION_NAME));
        ProfileBaseActivity_ profile = shortProfile(intent);
        assertEquals(lady.getName(), text(profile, R.id.username));
        assertEquals(lady.getCountryName(), text(profile, R.id.country_id));
        // Every stored photo row for her becomes one child of the gallery strip.
        assertEquals(HelperFactory.getDatabaseHelper().getUsersPhotoDao().queryForUser(lady).size(),
                ((RecyclerView) profile.findViewById(R.id.gallery_rv)).getChildCount());
        // The birthday is only checked for being non-empty, because the stripe picks whichever
        // online lady comes first.
        assertFalse(text(profile, R.id.birthday_id).isEmpty());

        profile.findViewById(R.id.send_msg_id).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        // ChatActivity_ receives her as a Ladie parcel under the key "user", and only the id is
        // compared.
        assertEquals(lady.getId(), ((Ladie) chat.getParcelableExtra("user")).getId());
    }

    @Test
    public void stripFillsWhenHerPhotosAreStoredAfterHerDetailsWereRead() throws Exception {
        loggedIn();
        Intent intent = onlineLadyFromTheStripe();
        // The main thread holds the database, so her photos' background thread waits for it.
        SQLiteDatabase db = HelperFactory.getDatabaseHelper().getWritableDatabase();
        db.beginTransaction();
        RecyclerView strip;
        try {
            ProfileBaseActivity_ profile = Robolectric.buildActivity(ProfileBaseActivity_.class, intent).setup().get();
            // Her details must show while the photo thread is still blocked, so the details are
            // read first.
            waitFor("her details", () -> !text(profile, R.id.birthday_id).isEmpty());
            strip = (RecyclerView) profile.findViewById(R.id.gallery_rv);
            // Zero children means the strip was built while no photo of hers was stored.
            assertEquals(0, strip.getChildCount());
            // Marking success before endTransaction commits. The finally still releases the lock
            // if an assertion above throws, so the photo thread cannot stay blocked.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The photos can be stored only after the lock is released. A non-empty strip here
        // therefore means it refilled after that later store.
        waitFor("her photos in the strip", () -> strip.getChildCount() > 0);
    }

    @Test
    public void fullInfoAndChatOpenAlsoWithoutTransition() {
        loggedIn();
        Intent intent = onlineLadyFromTheStripe();
        // The chat's title opens her profile without a "transition" extra.
        intent.removeExtra(ProfileBaseActivity.TRANSITION_NAME);
        ProfileBaseActivity_ profile = shortProfile(intent);
        profile.findViewById(R.id.send_msg_id).performClick();
        assertEquals(ChatActivity_.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // full_info_id swaps the short fragment for ProfileFullFragment inside the same activity.
        profile.findViewById(R.id.full_info_id).performClick();
        assertTrue(shown(profile) instanceof ProfileFullFragment);
        User lady = intent.getParcelableExtra(ProfileBaseActivity.USER);
        // Residence joins country and city with a comma and a space. A country "Ukraine" and a
        // city "Kyiv", for example, read "Ukraine, Kyiv".
        assertEquals(lady.getCountryName() + ", " + lady.getCityName(), text(profile, R.id.residence_id));
        // The lady picked from the stripe must carry this fixed character text.
        assertEquals("Cheerful, caring and open-minded", text(profile, R.id.character_id));
        // Her interests, not her character again.
        assertFalse(text(profile, R.id.interest_id).isEmpty());
        assertFalse(text(profile, R.id.interest_id).equals(text(profile, R.id.character_id)));
        assertFalse(text(profile, R.id.education_id).isEmpty());
    }

    @Test
    public void failedLoadsEndTheProgress() {
        loggedIn();
        Intent intent = onlineLadyFromTheStripe();
        // Stopping the server before the activity is built makes every load fail.
        server.stop();
        ProfileBaseActivity_ profile = Robolectric.buildActivity(ProfileBaseActivity_.class, intent).setup().get();
        // The failure path must hide the wheel as GONE; INVISIBLE does not pass this wait.
        waitFor("the end of the progress", () -> profile.findViewById(R.id.progress_wheel).getVisibility() == View.GONE);
        assertEquals("The server cannot be reached", ShadowToast.getTextOfLatestToast());
    }

    /**
     * greenrobot EventBus calls a subscriber's methods named onEvent whose parameter matches the
     * posted event's type. This class therefore records each UserFavoriteEvent's user in posting
     * order.
     */
    public static class Favorites {
        final List<User> posted = new ArrayList<>();

        public void onEvent(UserFavoriteEvent event) {
            posted.add(event.getUser());
        }
    }

    @Test
    public void favoriteFromHerProfile() throws Exception {
        loggedIn();
        Intent intent = onlineLadyFromTheStripe();
        long id = ((User) intent.getParcelableExtra(ProfileBaseActivity.USER)).getId();
        ProfileBaseActivity_ profile = shortProfile(intent);
        Favorites lists = new Favorites();
        // Registering after the profile has loaded means only the clicks below are recorded.
        EventBus.getDefault().register(lists);
        android.view.MenuItem fav = ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favorite);
        // The first click must make her a favorite and the second must undo it, so she has to
        // start as not favorite.
        for (boolean favorite : new boolean[]{true, false}) {
            shadowOf(profile).clickMenuItem(R.id.action_favorite);
            // ic_photo_add_fav marks a favorite and ic_photo_del_fav a non-favorite. The wait
            // compares the resource id the icon drawable was created from.
            int icon = favorite ? R.drawable.ic_photo_add_fav : R.drawable.ic_photo_del_fav;
            waitFor("the icon", () -> shadowOf(fav.getIcon()).getCreatedFromResId() == icon);
            assertEquals(favorite, HelperFactory.getDatabaseHelper().getUsersDao().queryForId(id).isFavorite());
            // Only the newest event is checked. With no event posted, size() - 1 is -1 and get
            // throws.
            assertEquals(favorite, lists.posted.get(lists.posted.size() - 1).isFavorite());
        }
        EventBus.getDefault().unregister(lists);
    }
}
