/*
 * Shows one user photo as a pager page: Picasso loads the large image straight into a plain
 * ImageView, with a placeholder while loading and an error drawable on failure. On Lollipop and
 * later the image is given a "photo" plus position transition name.
 */
package com.fenlelia.android.ui.profile.gallery;

import android.os.Build;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.UserPhoto;
import com.fenlelia.android.ui.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.item_user_photo_page)
public class UserPageFragment extends BaseFragment {


    @ViewById(R.id.image)
    ImageView image;

    @ViewById(R.id.progress_wheel)
    ProgressBar progressBar;

    @FragmentArg
    UserPhoto photo;

    @FragmentArg
    Integer position;

    /**
     * Photo and position are kept as fragment arguments through the generated builder.
     */
    public static UserPageFragment getInstance(UserPhoto photo, int position) {
        return UserPageFragment_.builder().photo(photo).position(position).build();
    }

    @AfterViews
    public void afterViews() {
        // For example, position 0 gets the name "photo0", the same scheme the zoomable gallery
        // page uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //noinspection ResourceType
            image.setTransitionName("photo" + position);
        }

        // Since the target is an ImageView, Picasso itself shows the placeholder and error
        // drawables here.
        HelperFactory.getPicasso().load(photo.getPhotoBigLnk())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.no_image)
                    .into(image);
    }
}
