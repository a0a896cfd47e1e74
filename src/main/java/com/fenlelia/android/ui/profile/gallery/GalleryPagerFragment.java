/*
 * A full-screen swipe viewer over the user's photos, opened at a given position, with a floating
 * button that toggles whether the shown photo is a favorite. One list read from the local database
 * backs the PhotoPagerAdapter and the icon and title logic in init. init runs on every page change
 * and after each successful request. A tap starts an add or remove loader, flips the flag at once
 * and stores it. The loader result then either saves the response and refreshes, or sets the flag
 * back.
 */
package com.fenlelia.android.ui.profile.gallery;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.User;
import com.fenlelia.android.model.UserPhoto;
import com.fenlelia.android.net.loaders.PhotoAddToFavoriteLoader;
import com.fenlelia.android.net.loaders.PhotoRemoveFromFavoriteLoader;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.ui.adapters.PhotoPagerAdapter;
import com.fenlelia.android.ui.base.BaseFragment;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_pager)
public class GalleryPagerFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<BaseResponse> {
    @ViewById(R.id.fab)
    FloatingActionButton fabButton;

    @ViewById(R.id.pager)
    ViewPager gallery;

    @FragmentArg
    User user;

    @FragmentArg
    Integer position;

    /**
     * init indexes this list by page position, so it must stay in step with the adapter's items.
     */
    List<UserPhoto> photos;
    PhotoPagerAdapter photosAdapter;

    public static GalleryPagerFragment getInstance(User user, int position) {
        return GalleryPagerFragment_.builder().user(user).position(position).build();
    }

    @AfterViews
    public void afterViews() {
        // The query and the adapter are built only while the pager has no adapter. Otherwise the
        // earlier list and adapter are kept.
        if (gallery.getAdapter() == null) {

            photos = HelperFactory.getDatabaseHelper().getUsersPhotoDao().queryForUser(user);

            photosAdapter = new PhotoPagerAdapter(photos, getChildFragmentManager());

            gallery.setAdapter(photosAdapter);
        }


        // Jumps to the position from the arguments, for example 4 when the fifth grid cell was
        // tapped.
        gallery.setCurrentItem(position);


        gallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                            @Override
                                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                            }

                                            @Override
                                            public void onPageSelected(int position) {
                                                // Runs on swipes only; the first page shown is
                                                // handled by the direct init call below.
                                                init(position);
                                            }

                                            @Override
                                            public void onPageScrollStateChanged(int state) {

                                            }
                                        }

        );
        init(position);
    }

    /**
     * Title reads the album name plus numbers position + 1 and the page count, so position 0 of 12
     * photos passes 1 and 12. The icon is ic_photo_add_fav when the photo is a favorite, and
     * ic_photo_del_fav otherwise.
     */
    public void init(int position) {
        ((GalleryActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_activity_album)
                        + " " + getString(R.string.title_activity_album_nums, position + 1, gallery.getAdapter().getCount())
        );
        fabButton.setImageDrawable(
                getResources().getDrawable(
                        photos.get(position).isFavorite() ?
                                R.drawable.ic_photo_add_fav :
                                R.drawable.ic_photo_del_fav
                )
        );
    }


    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        // LoadersHelper maps the add or remove id chosen in onFavoriteClick, plus the photoId
        // argument, to a loader.
        return LoadersHelper.getLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {
        try {
            // Destroyed as soon as its result arrives, so this loader delivers nothing further.
            getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }

        // On success the response saves itself, then the title and icon are refreshed for
        // whichever page is showing now.
        if (data.isSuccess()) {
            ((SuccessResponse) data).save(getActivity());
            init(gallery.getCurrentItem());
        } else {
            // The server did not take the toggle, so the flag flipped at the tap is set back, in
            // the database too: a failed add leaves the photo no favorite, a failed remove one.
            Long photoId = loader instanceof PhotoAddToFavoriteLoader ? ((PhotoAddToFavoriteLoader) loader).getUserPhotoId()
                    : ((PhotoRemoveFromFavoriteLoader) loader).getUserPhotoId();
            for (UserPhoto photo : photos) {
                // Every photo with the request's id is set back and written to the database.
                if (photo.getId() == photoId) {
                    // A failed remove means the photo was a favorite, so true; a failed add gives
                    // false.
                    photo.setFavorite(loader instanceof PhotoRemoveFromFavoriteLoader);
                    try {
                        HelperFactory.getDatabaseHelper().getUsersPhotoDao().update(photo);
                    } catch (SQLException e) {
                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Click(R.id.fab)
    public void onFavoriteClick() {
        // Reads the photo from the page shown now, not from the photos list; a page without a
        // photo does nothing.
        UserPhoto photo = photosAdapter.getItem(gallery.getCurrentItem()).getPhoto();

        if (photo != null) {
            final Bundle args = new Bundle();
            // The loaders read the photo's id under this key.
            args.putLong("photoId", photo.getId());

            // The request is chosen from the state before the flip below: a favorite gets a remove
            // request, others an add request.
            LoadersHelper.startLoader(this, photo.isFavorite() ? R.id.remove_photo_from_fav : R.id.add_photo_to_fav
                    , args);

            // The flag flips locally right away, before the server answers, and is then written to
            // the database; onLoadFinished sets it back when the request fails.
            photo.setFavorite(!photo.isFavorite());

            try {
                // Stores the flipped flag before the server has answered.
                HelperFactory.getDatabaseHelper().getUsersPhotoDao().update(photo);
            } catch (SQLException e) {
            }
        }
    }
}
