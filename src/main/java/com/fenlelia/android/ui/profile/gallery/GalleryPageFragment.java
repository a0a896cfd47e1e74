/*
 * Shows one photo as a pager page: Picasso loads the large image, and a zoomable subsampling view
 * displays it. That view is not an ImageView, so a Target field receives Picasso's callbacks. It
 * toggles the progress wheel and shows a placeholder, the loaded bitmap or a fallback image. The
 * pager's favorite button reads the page's photo through getPhoto.
 */
package com.fenlelia.android.ui.profile.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.UserPhoto;
import com.fenlelia.android.ui.base.BaseFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.item_gallery_page)
public class GalleryPageFragment extends BaseFragment {


    @ViewById(R.id.image)
    SubsamplingScaleImageView image;

    @ViewById(R.id.progress_wheel)
    ProgressBar progressBar;

    @FragmentArg
    protected UserPhoto photo;

    /**
     * Lets the pager learn which photo the currently shown page holds when the favorite button is
     * tapped.
     */
    public UserPhoto getPhoto() {
        return photo;
    }

    @FragmentArg
    Integer position;

    /**
     * Both values are stored as fragment arguments, so they come back when the fragment is
     * re-created.
     */
    public static GalleryPageFragment getInstance(UserPhoto photo, int position) {
        return GalleryPageFragment_.builder().photo(photo).position(position).build();
    }


    @AfterViews
    public void afterViews() {
        // Allows zooming in up to eight times.
        image.setMaxScale(8f);
        // Names the image "photo" plus its position, for example "photo2" for the third photo,
        // matching the name scheme used for transitions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //noinspection ResourceType
            image.setTransitionName("photo" + position);
        }
        HelperFactory.getPicasso().setLoggingEnabled(true);
        // The placeholder and error drawables are handed to the Target callbacks, which set their
        // own images on the view instead.
        HelperFactory.getPicasso().load(photo.getPhotoBigLnk())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.no_image)
                    .into(target);
    }

    /**
     * Kept in a field because Picasso holds targets only weakly, so an unreferenced target could
     * be collected before the load finishes.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Views can be null if the callback arrives when they are not bound, so each one is
            // checked.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (image != null) {
                    // cachedBitmap marks the bitmap as shared with Picasso's cache, so the view
                    // does not recycle it.
                    image.setImage(ImageSource.cachedBitmap(bitmap));
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (image != null) {
                    // On failure the view shows ic_no_photo_item, and the wheel is hidden just as
                    // on success.
                    image.setImage(ImageSource.resource(R.drawable.ic_no_photo_item));
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Shows the wheel and placeholder until one of the two callbacks above replaces them.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (image != null) {
                    image.setImage(ImageSource.resource(R.drawable.ic_placeholder));
            }
        }
    };
}
