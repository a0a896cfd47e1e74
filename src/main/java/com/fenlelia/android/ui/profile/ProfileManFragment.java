/*
 * Shows a read-only profile screen for the user whose id is stored in the preferences, filling a
 * photo pager and a set of text fields from a ProfileMen record. Once the views are bound,
 * afterViews makes the toolbar the action bar, puts the shared-element name on the pager, and
 * loads the record through the database helper. It then sets the title, attaches the photo adapter
 * and calls initData, which also shows the app version. The loaded user decides whether the edit
 * menu item stays, and choosing that item swaps in the edit screen with the pager as the shared
 * view.
 */
package com.fenlelia.android.ui.profile;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.ProfileMen;
import com.fenlelia.android.model.UserPhoto;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.fenlelia.android.ui.adapters.UserPhotoPagerAdapter;
import com.fenlelia.android.ui.base.BaseFragment;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.frag_profile_full_info_man)
@OptionsMenu(R.menu.menu_profile)
public class ProfileManFragment extends BaseFragment {
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.pager)
    ViewPager imagePager;
    @ViewById(R.id.man_id)
    TextView manId;
    @ViewById(R.id.man_name_id)
    TextView manName;
    @ViewById(R.id.version_id)
    TextView version;

    @ViewById(R.id.man_country_id)
    TextView country;
    @ViewById(R.id.birthday_id)
    TextView bDay;
    @ViewById(R.id.growth_id)
    TextView height;
    @ViewById(R.id.weight_id)
    TextView weight;
    @ViewById(R.id.hair_color_id)
    TextView hair;
    @ViewById(R.id.eyes_color_id)
    TextView eyes;

    @ViewById(R.id.family_status)
    TextView familyStatus;
    @ViewById(R.id.num_children_id)
    TextView childrenNum;
    @ViewById(R.id.gender_children_id)
    TextView childrenGender;
    @ViewById(R.id.age_children_id)
    TextView childrenAge;
    @ViewById(R.id.religion_id)
    TextView religion;
    @ViewById(R.id.alcohol_id)
    TextView alcohol;
    @ViewById(R.id.smoking_id)
    TextView smoking;

    @ViewById(R.id.college_id)
    TextView education;
    @ViewById(R.id.native_lang_id)
    TextView nativeLang;
    @ViewById(R.id.second_lang_id)
    TextView secondLang;
    @ViewById(R.id.occupation_id)
    TextView occupation;
    @ViewById(R.id.interest_id)
    TextView interest;
    @ViewById(R.id.charachter)
    TextView character;
    @ViewById(R.id.looking_for)
    TextView lookingFor;
    @ViewById(R.id.looking_age)
    TextView lookingAge;
    /**
     * Preferences holding the stored userId, read both to load the record and to decide whether
     * editing is offered.
     */
    @Pref
    ProfilePrefences_ my;
    /**
     * Read from the fragment arguments during creation, before any view exists; may be null or
     * empty.
     */
    @FragmentArg
    String transitionName;

    /**
     * Null until afterViews loads it; initData and the menu check depend on this field.
     */
    ProfileMen user;

    /**
     * Goes through the subclass builder so the name is kept in the arguments bundle; a null name
     * is allowed and is only skipped later.
     */
    public static ProfileManFragment getInstance(@Nullable String transitionName){
        return ProfileManFragment_.builder().transitionName(transitionName).build();
    }

    /**
     * Called once all view fields are bound, so every view below is non-null when this runs.
     */
    @AfterViews
    public void afterViews() {
        ((ProfileBaseActivity)getActivity()).setSupportActionBar(toolbar);
        ((ProfileBaseActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setTransitionName is only available from API 21, and a null or empty name is skipped, so
        // older devices and plain launches get no shared-element name.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && transitionName!=null && !transitionName.isEmpty()) {
            imagePager.setTransitionName(transitionName);
        }

        // Only a SQLException is caught; it closes the screen with a back press and returns, so
        // nothing below runs without a loaded user.
        try {
            user = HelperFactory.getDatabaseHelper().getProfileMenDao().queryForId(my.userId().get());
        } catch (SQLException e) {
            getActivity().onBackPressed();
            return;
        }
        ((ProfileBaseActivity)getActivity()).setSupportActionBar(toolbar);
        // The title is the first and last name joined by a single space.
        toolbar.setTitle(user.getFirstName()+" "+user.getLastName());

        // The adapter is attached only if the pager has none, so a repeat call keeps the existing
        // pages; either way the pager is moved back to the first photo.
        if(imagePager.getAdapter()==null) {
            List<UserPhoto> photos = user.getPhotosFull();

            UserPhotoPagerAdapter photosAdapter = new UserPhotoPagerAdapter(photos, getChildFragmentManager());
            imagePager.setAdapter(photosAdapter);
        }
        imagePager.setCurrentItem(0);

        initData();
    }

    /**
     * Requires user to be loaded and the views to be bound; it is called only from afterViews.
     */
    public void initData(){
        manId.setText(user.getId()+"");
        manName.setText(user.getFirstName());
        // The country name is looked up again by id in the countries table, not read from the
        // user's country object. A profile without a country leaves the field empty.
        if (user.getCountry() != null) country.setText(HelperFactory.getDatabaseHelper().getCountriesDao()
                .getById(user.getCountry().getId()).getName());

        bDay.setText(user.getBirthdayStr());
        // Each *Full() value is dereferenced directly, so each must be non-null for the record.
        height.setText(user.getHeightFull().getDesc());
        weight.setText(user.getWeightFull().getDesc());
        hair.setText(user.getHairColorFull().getDesc());
        eyes.setText(user.getEyeColorFull().getDesc());

        familyStatus.setText(user.getMaritalStatusFull().getDesc());
        // The three children fields share one test: with a count of 2 they show "2" and the stored
        // sex and age, while a count of 0 shows the "no" string and two dashes.
        childrenNum.setText(user.getChildrenCount()>0 ? String.valueOf(user.getChildrenCount()) : getString(R.string.no));
        childrenGender.setText(user.getChildrenCount()>0 ? user.getChildrenSex() : "-");
        childrenAge.setText(user.getChildrenCount()>0 ? user.getChildrenAge() : "-");
        religion.setText(user.getReligionFull().getDesc());
        alcohol.setText(user.getDrinkerFull().getDesc());
        smoking.setText(user.getSmokerFull().getDesc());

        education.setText(user.getEducationFull().getDesc());
        nativeLang.setText(user.getNativeLanguage());
        secondLang.setText(user.getSecondLanguage());
        occupation.setText(user.getJob());
        interest.setText(user.getHobbies());
        character.setText(user.getCharacter());

        lookingFor.setText(user.getLookingFor());
        lookingAge.setText(user.getLookingAge());

        showVersion();
    }

    /**
     * Builds the text from this package's versionName and versionCode as "App version <name>
     * (<code>)"; if the package cannot be found, the trace is printed and the field keeps its
     * previous text.
     */
    protected void showVersion(){
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            version.setText("App version "+info.versionName+" ("+info.versionCode+")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the owner of the profile may edit it
        if(user!=null){
            // getOr(0l) falls back to 0 when no id is stored; while user is still null, the check
            // is skipped and the edit item stays.
            if(user.getId()!=my.userId().getOr(0l)){
                menu.removeItem(R.id.action_profile_edit);
            }
        }
        // The subclass inflates the menu before calling this method, so the item removed above is
        // already present here.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @OptionsItem(R.id.action_profile_edit)
    public void onProfileEdit(){
        // Passes on the same transition name, and the pager serves as the shared element for the
        // switch to the edit screen.
        changeContentWithEffects(ProfileEditFragment.getInstance(transitionName), imagePager, true);
    }
}
