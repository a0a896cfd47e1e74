/*
 * Shows the full profile of one user: name and photo in the header, a list of detail fields, and a
 * toolbar action that adds or removes that user from favorites. afterViews fills the header from
 * the user argument, or from the stored profile id when none is passed, then either shows the
 * detail argument at once or starts a detail loader. onLoadFinished handles every loader result: a
 * detail response is saved and then shown through initData, and a favorite change updates the
 * local database, posts a UserFavoriteEvent on the default EventBus and swaps the menu icon. The
 * annotations are carried out by ProfileFullFragment_, which getInstance returns.
 */
package com.fenlelia.android.ui.profile;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.events.UserFavoriteEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.User;
import com.fenlelia.android.model.UserDetail;
import com.fenlelia.android.net.loaders.AddLadyFavoriteLoader;
import com.fenlelia.android.net.loaders.LadiesDetailLoader;
import com.fenlelia.android.net.loaders.RemoveLadyFavoriteLoader;
import com.fenlelia.android.net.response.AddLadyFavoriteResponse;
import com.fenlelia.android.net.response.UsersDetailResponse;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.NetErrorResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.fenlelia.android.ui.base.BaseFragment;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.frag_profile_full_info)
@OptionsMenu(R.menu.menu_lady_profile)
public class ProfileFullFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<BaseResponse> {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.backdrop)
    ImageView image;
    @ViewById(R.id.age_id)
    TextView ageTextView;
    @ViewById(R.id.birthday_id)
    TextView bDay;
    @ViewById(R.id.family_status)
    TextView familyStatus;
    @ViewById(R.id.chlidren_id)
    TextView hasChildren;
    @ViewById(R.id.growth_id)
    TextView height;
    @ViewById(R.id.weight_id)
    TextView weight;
    @ViewById(R.id.alcohol_id)
    TextView alcohol;
    @ViewById(R.id.smoking_id)
    TextView smoking;
    @ViewById(R.id.eyes_color_id)
    TextView eyes;
    @ViewById(R.id.hair_color_id)
    TextView hair;
    @ViewById(R.id.english_level_id)
    TextView english;
    @ViewById(R.id.oth_lang_id)
    TextView languages;
    @ViewById(R.id.education_id)
    TextView education;
    @ViewById(R.id.occupation_id)
    TextView occupation;
    @ViewById(R.id.religion_id)
    TextView religion;
    @ViewById(R.id.interest_id)
    TextView interest;
    @ViewById(R.id.residence_id)
    TextView residence;
    @ViewById(R.id.character_id)
    TextView character;

    @Pref
    ProfilePrefences_ my;
    @FragmentArg
    String transitionName;
    /**
     * Filled from the arguments during onCreate; when absent, afterViews replaces it with a User
     * that carries only the stored profile id.
     */
    @FragmentArg
    User user;
    /**
     * When absent, afterViews starts the detail loader, and initData later looks the record up in
     * the local database.
     */
    @FragmentArg
    UserDetail detailUser;

    /**
     * Set by ProfileFullFragment_.onCreateOptionsMenu before this class's onCreateOptionsMenu
     * runs, and reused by onLoadFinished to swap the icon after a favorite change.
     */
    @OptionsMenuItem(R.id.action_favorite)
    MenuItem favItem;


    /**
     * Both nullable values are stored even when null, so the fragment sees them as null;
     * afterViews then loads the detail and skips the transition name.
     */
    public static ProfileFullFragment getInstance(User user, @Nullable UserDetail userDetail, @Nullable String transitionName){

        return ProfileFullFragment_.builder()
                .user(user)
                .detailUser(userDetail)
                .transitionName(transitionName)
                .build();

    }

    /**
     * The request carries the user id under "ladyId", and the current favorite flag picks the add
     * or remove loader. The flag itself changes only when that loader succeeds. Returns true to
     * mark the item handled.
     */
    @OptionsItem(R.id.action_favorite)
    public boolean onFav(){

        Bundle bundle = new Bundle();
        bundle.putLong("ladyId", user.getId());

        if (!user.isFavorite()) {
            LoadersHelper.startLoader(this, R.id.add_fav, bundle);
        } else {
            LoadersHelper.startLoader(this, R.id.remove_fav, bundle);
        }

        return true;
    }

    @AfterViews
    public void afterViews(){
        ((ProfileBaseActivity) getActivity()).setSupportActionBar(toolbar);
        ((ProfileBaseActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setTransitionName exists only from API 21, and a null or empty name is never applied to
        // the image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && transitionName != null
                && !transitionName.isEmpty()) {
            image.setTransitionName(transitionName);
        }

        // Without a user argument the screen shows the stored profile; only the id is taken from
        // preferences, so the title and photo use whatever the new User holds.
        if (user == null) {
            ProfilePrefences_ prefs = new ProfilePrefences_(getContext());
            user = new User();
            user.setId(prefs.userId().get());
        }

        ((ProfileBaseActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(user.getName());

        // The placeholder shows while the photo loads and the error drawable if loading fails; fit
        // and centerCrop scale the image to fill the view's bounds.
        HelperFactory.getPicasso().
                load(user.getPhotoLnk())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.no_image)
                .fit()
                .centerCrop()
                .into(image);

        // A passed detail skips the network request; otherwise the detail loader runs and initData
        // is called from onLoadFinished.
        if (detailUser == null) {
            Bundle arg = new Bundle();
            arg.putLong("ladyId", user.getId());
            LoadersHelper.startLoader(this, R.id.ladies_detail, arg);
        } else {
           initData();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Depends on favItem being set by the subclass before it calls this method; the icon is
        // add_fav for a favorite user and del_fav otherwise.
        favItem.setIcon(user.isFavorite() ? R.drawable.ic_photo_add_fav :
                R.drawable.ic_photo_del_fav);
    }


    public void initData(){

        // When no detail was passed, the local detail table is read, which is the path taken after
        // a detail response is saved; if the record is still null, the views are left as they are.
        if (detailUser == null) detailUser = HelperFactory.getDatabaseHelper().getUsersDetailDao().queryForUser(user);
        if (detailUser != null) {
            // Numbers are turned into strings before setText, for example a numeric age of 34
            // becomes "34", because TextView.setText with an int would treat it as a string
            // resource id; height and weight use String.valueOf for the same reason.
            ageTextView.setText("" + user.getAge());
            bDay.setText(detailUser.getBirthday());
            familyStatus.setText(detailUser.getMaritalStatus());
            hasChildren.setText(detailUser.getHasChildrenStr());
            height.setText(String.valueOf(detailUser.getHeight()));
            weight.setText(String.valueOf(detailUser.getWeight()));
            alcohol.setText(detailUser.getDrinker());
            smoking.setText(detailUser.getSmoker());
            eyes.setText(detailUser.getEyeColor());
            hair.setText(detailUser.getHairColor());
            english.setText(detailUser.getEnglishSkill());
            languages.setText(detailUser.getOtherLanguages());
            education.setText(detailUser.getEducation());
            // Shown as country then city joined by a comma and space, for example "Spain, Madrid".
            residence.setText(user.getCountryName() + ", " + user.getCityName());
            character.setText(detailUser.getCharacter());
            occupation.setText(detailUser.getOccupation());
            religion.setText(detailUser.getReligion());
            interest.setText(detailUser.getInterests());
        }
    }

    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        // The ids and arguments come from onFav and afterViews; LoadersHelper maps each id to its
        // loader.
        return LoadersHelper.getLoader(id, args);
    }

    @Override
    public void onLoadFinished(final Loader<BaseResponse> loader, final BaseResponse data) {
        try {
            // The finished loader is destroyed before its result is handled, and any exception
            // from this is ignored so that handling still goes ahead.
            getLoaderManager().destroyLoader(loader.getId());
        }catch (Exception e){}

        if (data.isSuccess()) {

            // The detail and removal cases are chosen by loader class, the addition case by
            // response class. After the detail response is saved, initData runs with detailUser
            // still null and so reads the record from the database.
            if (loader instanceof LadiesDetailLoader) {
                ((UsersDetailResponse) data).save(getActivity(), user);
                initData();
            } else {
                if (data instanceof AddLadyFavoriteResponse) {
                    // The DAO result for the loader's lady id is wrapped in the event and posted
                    // for any subscribers; the icon and the local flag are then updated so the
                    // next tap on the item sends the opposite request.
                    UserFavoriteEvent event = new UserFavoriteEvent(HelperFactory.getDatabaseHelper()
                            .getUsersDao()
                            .setUserFavorite(true, ((AddLadyFavoriteLoader) loader).getLadyId()));
                    EventBus.getDefault().post(event);
                    favItem.setIcon(getResources().getDrawable(R.drawable.ic_photo_add_fav));
                    user.setFavorite(true);
                } else if (loader instanceof RemoveLadyFavoriteLoader) {
                    UserFavoriteEvent event = new UserFavoriteEvent(HelperFactory.getDatabaseHelper()
                            .getUsersDao()
                            .setUserFavorite(false, ((RemoveLadyFavoriteLoader) loader).getLadyId()));
                    EventBus.getDefault().post(event);
                    favItem.setIcon(getResources().getDrawable(R.drawable.ic_photo_del_fav));
                    user.setFavorite(false);
                }
            }
        } else {
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    if (!(data instanceof NetErrorResponse)) {
                    }
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {
        // Drops the loader registered under the reset loader's id.
        getLoaderManager().destroyLoader(loader.getId());
    }
}
