/*
 * Lets the user edit the profile whose id is held in the userId preference. afterViews loads the
 * ProfileMen row from the local database and initData copies it into the form. Tapping a
 * catalog-backed field opens CatalogActivity for a result, using the type's code as the request
 * code. onActivityResult maps that code back to the field and writes the chosen value straight
 * onto user, and the date picker does the same for the birthday. Saving copies the typed fields
 * onto user, updates the local profile and Man rows, then starts the profile_update loader; a
 * successful UpdateProfileLoader result closes the screen.
 */
package com.fenlelia.android.ui.profile;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.BaseIdNameModel;
import com.fenlelia.android.model.BasePropertyModel;
import com.fenlelia.android.model.Man;
import com.fenlelia.android.model.ProfileMen;
import com.fenlelia.android.net.loaders.UpdateProfileLoader;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.NetErrorResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.fenlelia.android.ui.base.BaseFragment;
import com.fenlelia.android.ui.search.CatalogActivity;
import com.fenlelia.android.ui.search.CatalogActivity_;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * AndroidAnnotations generates the ProfileEditFragment_ subclass that inflates this layout,
 * injects the views, preference and argument, and wires the menu and click handlers, so instances
 * must come from the generated builder, as getInstance does.
 */
@EFragment(R.layout.frag_profile_edit_man)
@OptionsMenu(R.menu.menu_profile_edit)
public class ProfileEditFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<BaseResponse> {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.name) EditText name;
    @ViewById(R.id.lname) EditText lname;
    @ViewById(R.id.phone) EditText phone;
    @ViewById(R.id.streetAddress_id) EditText streetAddress;
    @ViewById(R.id.man_country_id) EditText country;
    @ViewById(R.id.birthday) EditText bDay;
    @ViewById(R.id.height) EditText height;
    @ViewById(R.id.weight) EditText weight;
    @ViewById(R.id.eye) EditText eyes;
    @ViewById(R.id.hair) EditText hair;
    @ViewById(R.id.family) EditText familyStatus;
    @ViewById(R.id.num_children_id) EditText childrenNum;
    @ViewById(R.id.gender_children_id) EditText childrenGender;
    @ViewById(R.id.age_children_id) EditText childrenAge;
    @ViewById(R.id.religion) EditText religion;
    @ViewById(R.id.alcohol) EditText alcohol;
    @ViewById(R.id.smoking) EditText smoking;
    @ViewById(R.id.college) EditText college;
    @ViewById(R.id.native_lang_id) EditText nativeLang;
    @ViewById(R.id.second_lang_id) EditText secondLang;
    @ViewById(R.id.occupation) EditText occupation;
    @ViewById(R.id.interest) EditText interest;
    @ViewById(R.id.charachter) EditText character;
    @ViewById(R.id.looking_for) EditText lookingFor;
    @ViewById(R.id.looking_age) EditText lookingAge;

    @FragmentArg
    String transitionName;
    @Pref
    ProfilePrefences_ my;

    /**
     * Loaded in afterViews and shared by every handler below; picker and catalog choices are
     * written into it at once but only reach the database when the profile is saved.
     */
    ProfileMen user;
    /**
     * Holds the latest catalog result of the property kind; country results go to baseIdNameModel
     * instead, and whichever field was not set keeps its earlier value.
     */
    BasePropertyModel basePropertyModel;
    BaseIdNameModel baseIdNameModel;

    /**
     * transitionName may be null; it is stored as a fragment argument through the generated
     * builder.
     */
    public static ProfileEditFragment getInstance(@Nullable String transitionName){
        return ProfileEditFragment_.builder().transitionName(transitionName).build();
    }


    /**
     * Runs once the views are injected, so the fields are non-null here; the host activity must be
     * a ProfileBaseActivity or the casts throw ClassCastException.
     */
    @AfterViews
    public void afterViews(){
        ((ProfileBaseActivity) getActivity()).setSupportActionBar(toolbar);
        ((ProfileBaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On a database error the fragment backs out and returns early, so initData never runs
        // after a failed query.
        try {
            user = HelperFactory.getDatabaseHelper().getProfileMenDao().queryForId(my.userId().get());
        } catch (SQLException e) {
            getActivity().onBackPressed();
            return;
        }
        ((ProfileBaseActivity) getActivity()).setSupportActionBar(toolbar);
        // The title joins the two names with one space, e.g. "Anna" and "Smith" give "Anna Smith".
        toolbar.setTitle(user.getFirstName() + " " + user.getLastName());
        initData();
    }

    /**
     * Needs user to be loaded; each catalog-backed field shows the description of the matching
     * full property object.
     */
    public void initData(){
        name.setText(user.getFirstName());
        lname.setText(user.getLastName());
        phone.setText(user.getPhone());
        streetAddress.setText(user.getStreetAddress());
        // The country name shown comes from the countries table, looked up by the id stored on the
        // user. A profile without a country leaves the field empty.
        if (user.getCountry() != null) country.setText(HelperFactory.getDatabaseHelper().getCountriesDao().getById(user.getCountry().getId()).getName());
        bDay.setText(user.getBirthdayStr());
        height.setText(user.getHeightFull().getDesc());
        weight.setText(user.getWeightFull().getDesc());
        hair.setText(user.getHairColorFull().getDesc());
        eyes.setText(user.getEyeColorFull().getDesc());
        familyStatus.setText(user.getMaritalStatusFull().getDesc());
        // With a count of 0 the gender and age fields show "-"; with a count of 2 they show the
        // stored sex and age strings.
        childrenNum.setText(String.valueOf(user.getChildrenCount()));
        childrenGender.setText(user.getChildrenCount() > 0 ? user.getChildrenSex() : "-");
        childrenAge.setText(user.getChildrenCount() > 0 ? user.getChildrenAge() : "-");
        religion.setText(user.getReligionFull().getDesc());
        alcohol.setText(user.getDrinkerFull().getDesc());
        smoking.setText(user.getSmokerFull().getDesc());
        college.setText(user.getEducationFull().getDesc());
        nativeLang.setText(user.getNativeLanguage());
        secondLang.setText(user.getSecondLanguage());
        occupation.setText(user.getJob());
        interest.setText(user.getHobbies());
        character.setText(user.getCharacter());
        lookingFor.setText(user.getLookingFor());
        lookingAge.setText(user.getLookingAge());
    }

    /**
     * Only the free-text fields are read back here, because height, weight, colours, status,
     * religion, habits, education, country and birthday were already set on user when they were
     * picked.
     */
    @OptionsItem(R.id.menu_profile_save)
    public void onProfileSave(){
        user.setFirstName(name.getText().toString());
        user.setLastName(lname.getText().toString());
        user.setPhone(phone.getText().toString());
        user.setStreetAddress(streetAddress.getText().toString());
        // An empty children count is rewritten to "0" first, because Integer.valueOf("") throws
        // NumberFormatException.
        if(childrenNum.getText() == null || childrenNum.getText().toString().equals(""))
            childrenNum.setText("0");
        user.setChildrenCount(Integer.valueOf(childrenNum.getText().toString()));
        user.setChildrenSex(childrenGender.getText().toString());
        user.setChildrenAge(childrenAge.getText().toString());
        user.setNativeLanguage(nativeLang.getText().toString());
        user.setSecondLanguage(secondLang.getText().toString());
        user.setJob(occupation.getText().toString());
        user.setHobbies(interest.getText().toString());
        user.setCharacter(character.getText().toString());
        user.setLookingFor(lookingFor.getText().toString());
        user.setLookingAge(lookingAge.getText().toString());
        try {
            HelperFactory.getDatabaseHelper().getProfileMenDao().update(user);
            // The Man row with the same id, if there is one, gets the new first name, so the two
            // tables agree on the name.
            Man man = HelperFactory.getDatabaseHelper().getMenDao().getById(user.getId());
            if(man != null){
                man.setName(user.getFirstName());
                HelperFactory.getDatabaseHelper().getMenDao().update(man);
            }
        } catch (SQLException e) {}
        // Starts the server update after the local writes; the loader is chosen by id in
        // LoadersHelper through onCreateLoader, and its result arrives in onLoadFinished.
        LoadersHelper.startLoader(this, R.id.profile_update, Bundle.EMPTY);
    }

    @Click(R.id.birthday)
    public void choiceDate(){
        // The picker opens on today's date, not on the stored birthday.
        GregorianCalendar date = new GregorianCalendar();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear is zero-based: picking 5 March 1990 gives 2, shown as "5.3.1990", and
            // the Date constructor gets 90, 2, 5, since it takes the year minus 1900 and a
            // zero-based month.
            bDay.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
            user.setBirthday(new Date(year - 1900, monthOfYear, dayOfMonth));
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Each field sends its TYPE as the "type" extra and that TYPE's code as the request code,
     * which onActivityResult turns back into the TYPE through fromCode.
     */
    @Click({R.id.height, R.id.weight, R.id.man_country_id, R.id.hair, R.id.eye, R.id.family, R.id.religion, R.id.smoking, R.id.alcohol, R.id.college})
    public void choiceProperty(View v){
        switch (v.getId()){
            case R.id.height:
                CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.HEIGHT_FROM).startForResult(CatalogActivity.TYPE.HEIGHT_FROM.getCode());
                break;
            case R.id.weight:
                CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.WEIGHT_FROM).startForResult(CatalogActivity.TYPE.WEIGHT_FROM.getCode());
                break;
            case R.id.man_country_id:
                CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.COUNTRY).startForResult(CatalogActivity.TYPE.COUNTRY.getCode());
                break;
            case R.id.hair:
                CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.HAIR_COLOR).startForResult(CatalogActivity.TYPE.HAIR_COLOR.getCode());
                break;
            case R.id.eye:
                CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.EYES_COLOR).startForResult(CatalogActivity.TYPE.EYES_COLOR.getCode());
                break;
            case R.id.family:
                CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.FAMILY).startForResult(CatalogActivity.TYPE.FAMILY.getCode());
                break;
            case R.id.religion:
                CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.RELIGION).startForResult(CatalogActivity.TYPE.RELIGION.getCode());
                break;
            case R.id.alcohol:
                CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.DRINKER).startForResult(CatalogActivity.TYPE.DRINKER.getCode());
                break;
            case R.id.smoking:
                CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.SMOKING).startForResult(CatalogActivity.TYPE.SMOKING.getCode());
                break;
            case R.id.college:
                CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.EDUCATION).startForResult(CatalogActivity.TYPE.EDUCATION.getCode());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data, as when the catalog is closed with nothing chosen, changes
        // nothing; resultCode itself is not checked.
        if(data != null && data.getParcelableExtra("result") != null){
            // The runtime class of the returned parcelable decides which holder field is filled;
            // only the COUNTRY branch reads baseIdNameModel.
            if(data.getParcelableExtra("result") instanceof BasePropertyModel){
                basePropertyModel = data.getParcelableExtra("result");
            } else {
                baseIdNameModel = data.getParcelableExtra("result");
            }
            // The request code is the one sent in choiceProperty, so it names which field the
            // result belongs to.
            CatalogActivity.TYPE type = CatalogActivity.TYPE.fromCode(requestCode);
            switch (type){
                case HEIGHT_FROM:
                    height.setText(basePropertyModel.getDesc());
                    user.setHeight(basePropertyModel);
                    break;
                case WEIGHT_FROM:
                    weight.setText(basePropertyModel.getDesc());
                    user.setWeight(basePropertyModel);
                    break;
                case EYES_COLOR:
                    eyes.setText(basePropertyModel.getDesc());
                    user.setEyeColor(basePropertyModel);
                    break;
                case DRINKER:
                    alcohol.setText(basePropertyModel.getDesc());
                    user.setDrinker(basePropertyModel);
                    break;
                case HAIR_COLOR:
                    hair.setText(basePropertyModel.getDesc());
                    user.setHairColor(basePropertyModel);
                    break;
                case RELIGION:
                    religion.setText(basePropertyModel.getDesc());
                    user.setReligion(basePropertyModel);
                    break;
                case FAMILY:
                    familyStatus.setText(basePropertyModel.getDesc());
                    user.setMaritalStatus(basePropertyModel);
                    break;
                case EDUCATION:
                    college.setText(basePropertyModel.getDesc());
                    user.setEducation(basePropertyModel);
                    break;
                case SMOKING:
                    smoking.setText(basePropertyModel.getDesc());
                    user.setSmoker(basePropertyModel);
                    break;
                // The country is stored as the id-and-name object; initData later looks up the
                // name again by this id.
                case COUNTRY:
                    country.setText(baseIdNameModel.getName());
                    user.setCountry(baseIdNameModel);
                    break;
            }
        }
    }

    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        // Loader creation is delegated to LoadersHelper, which maps the id, here profile_update,
        // to a loader.
        return LoadersHelper.getLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {
        // The loader is destroyed as soon as it delivers, so the same result is not handed over
        // again; any exception from this is ignored.
        try{ getLoaderManager().destroyLoader(loader.getId()); } catch (Exception e){}
        if(data.isSuccess()){
            if(loader instanceof UpdateProfileLoader){
                // Leaving the screen is posted to the toolbar's view queue so it runs on the UI
                // thread after this callback returns.
                toolbar.post(() -> getActivity().onBackPressed());
            }
        } else {
            toolbar.post(() -> {
                if(data instanceof NetErrorResponse){

                } else {

                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {
        // Destroys a loader that is being reset, so no stale loader keeps its id.
        getLoaderManager().destroyLoader(loader.getId());
    }
}
