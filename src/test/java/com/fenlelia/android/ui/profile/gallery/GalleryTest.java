/*
 * Follows a tap on her first profile photo into GalleryActivity_. It reuses LadyProfileTest's
 * helpers to reach an online woman's loaded short profile, then checks that the gallery intent
 * carries her. It waits for the grid of her stored photos and opens the second one in
 * GalleryPagerFragment. The floating button toggles that photo's favorite flag twice, checking the
 * icon and the stored row each time. A last tap with the server stopped must leave the fragment's
 * list and the database as they were.
 */
package com.fenlelia.android.ui.profile.gallery;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.fenlelia.android.R;
import com.fenlelia.android.dao.UsersPhotoDao;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.User;
import com.fenlelia.android.model.UserPhoto;
import com.fenlelia.android.support.AppTest;
import com.fenlelia.android.ui.profile.LadyProfileTest;
import com.fenlelia.android.ui.profile.ProfileBaseActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTest {

    @Test
    public void herPhotoOpensTheGalleryPagerAndFavourite() throws Exception {
        loggedIn();
        Intent intent = LadyProfileTest.onlineLadyFromTheStripe();
        User lady = intent.getParcelableExtra("user");
        ProfileBaseActivity_ profile = LadyProfileTest.shortProfile(intent);
        ((RecyclerView) profile.findViewById(R.id.gallery_rv)).getChildAt(0).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(GalleryActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(lady.getId(), ((User) next.getParcelableExtra("user")).getId());

        GalleryActivity_ gallery = Robolectric.buildActivity(GalleryActivity_.class, next).setup().get();
        UsersPhotoDao dao = HelperFactory.getDatabaseHelper().getUsersPhotoDao();
        List<UserPhoto> photos = dao.queryForUser(lady);
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.list);
        // Her stored photos are read once before the wait, so the grid must show exactly that
        // many.
        waitFor("her photos in the grid", () -> grid.getChildCount() == photos.size());
        // Index 1 needs at least two photos. The pager then opens on item 1, and the title counts
        // from one, as "Album 2".
        grid.getChildAt(1).performClick();
        gallery.getSupportFragmentManager().executePendingTransactions();
        assertTrue(gallery.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GalleryPagerFragment);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        waitFor("her photos on the pages", () -> pager.getChildCount() > 0);
        assertEquals("Album 2 of " + photos.size(), gallery.getSupportActionBar().getTitle());

        FloatingActionButton fab = (FloatingActionButton) gallery.findViewById(R.id.fab);
        boolean was = photos.get(1).isFavorite();
        // Toggling to the opposite value and back leaves the photo as it started, ready for the
        // offline check below.
        for (boolean favorite : new boolean[]{!was, was}) {
            fab.performClick();
            int icon = favorite ? R.drawable.ic_photo_add_fav : R.drawable.ic_photo_del_fav;
            waitFor("the fab's icon", () -> shadowOf(fab.getDrawable()).getCreatedFromResId() == icon);
            assertEquals(favorite, dao.queryForId(photos.get(1).getId()).isFavorite());
        }
        // a tap the server never gets leaves her photo as it was
        server.stop();
        fab.performClick();
        GalleryPagerFragment pages = (GalleryPagerFragment) gallery.getSupportFragmentManager().findFragmentById(R.id.container);
        // The fragment's own list is polled, and the wait only passes once its copy of the photo
        // shows the original flag.
        waitFor("the photo as it was", () -> pages.photos.get(1).isFavorite() == was);
        assertEquals(was, dao.queryForId(photos.get(1).getId()).isFavorite());
    }
}
