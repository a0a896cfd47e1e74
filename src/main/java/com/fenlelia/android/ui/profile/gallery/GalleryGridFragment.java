/*
 * Shows the user's locally stored photos in a three-column grid and, on a tap, swaps in a
 * full-screen pager opened at the tapped photo. The user arrives as a fragment argument through
 * getInstance, so it is kept in the arguments bundle across re-creation. On Lollipop and later,
 * the tapped cell view is passed along with the swap.
 */
package com.fenlelia.android.ui.profile.gallery;

import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.User;
import com.fenlelia.android.model.UserPhoto;
import com.fenlelia.android.ui.adapters.GalleryProfilePhotosRecyclerAdapter;
import com.fenlelia.android.ui.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_recyclerview)
public class GalleryGridFragment extends BaseFragment {
    @ViewById(R.id.list)
    RecyclerView gallery;

    @FragmentArg
    User user;

    /**
     * Uses the generated builder so the user is stored as a fragment argument rather than set on a
     * field.
     */
    public static GalleryGridFragment getInstance(User u) {
        return GalleryGridFragment_.builder().user(u).build();
    }

    @AfterViews
    public void afterViews() {
        // The pager runs this same query for the same user, so a position in this list picks the
        // same photo there.
        List<UserPhoto> photos = HelperFactory.getDatabaseHelper().getUsersPhotoDao().queryForUser(user);

        final GalleryProfilePhotosRecyclerAdapter photosAdapter =
                new GalleryProfilePhotosRecyclerAdapter(
                        photos,
                        (View v, UserPhoto item, int position) -> {
                            // On Lollipop and later the tapped view goes to
                            // changeContentWithEffects, so the swap can animate from that cell.
                            // Older versions get a plain swap with the same pager.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                changeContentWithEffects(GalleryPagerFragment.getInstance(user,position),
                                        v, true);
                            } else {
                                changeContent(GalleryPagerFragment.getInstance(user, position), true);
                            }
                        }
                );
        gallery.setAdapter(photosAdapter);
        // Three columns, so position 4 is the second cell of the second row.
        gallery.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_activity_album));

    }
}
