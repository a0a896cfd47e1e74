/*
 * Wires the profile edit screen's views, arguments, preferences and menu into ProfileEditFragment
 * at runtime. onCreate fills the preferences field and the transition name from the arguments, and
 * registers this object for view notifications. onViewCreated then triggers onViewChanged, which
 * looks up every field view in the inflated layout, attaches click handlers to the picker fields
 * and finally calls afterViews. Menu inflation and the save action are routed here, and
 * onDestroyView drops every view reference so the next view creation binds fresh ones. Instances
 * come from builder(), which stores the transition name in the arguments bundle.
 */
package com.fenlelia.android.ui.profile;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenlelia.android.R;
import com.fenlelia.android.prefences.ProfilePrefences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileEditFragment_ extends ProfileEditFragment implements HasViews, OnViewChangedListener {

    /**
     * Argument key shared by FragmentBuilder_.transitionName and injectFragmentArguments_; both
     * sides must use the same string or the value is never read back.
     */
    public static final String TRANSITION_NAME_ARG = "transitionName";

    /**
     * Root view returned by onCreateView; it is null before the view exists and after
     * onDestroyView, so every lookup through internalFindViewById returns null in those phases.
     */
    private View contentView_;

    /**
     * Per-instance notifier; only listeners registered while it is the current static notifier,
     * which is during onCreate, are told when this fragment's view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the static registration inside init_
        // attaches to it; the returned previous notifier is put back afterwards so objects created
        // later are not registered here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the preferences field, the transition name and the
        // options-menu flag are already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The (T) cast is unchecked, so a view of the wrong type only fails with
        // ClassCastException at the caller's explicit cast in onViewChanged.
        return (contentView_==null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence; only when it returns null is the edit layout
        // inflated, with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_profile_edit_man, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the references lets the destroyed view hierarchy be collected while the
        // fragment instance lives on, for example on the back stack; onViewChanged reassigns them
        // when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        toolbar = null;
        name = null;
        lname = null;
        phone = null;
        streetAddress = null;
        country = null;
        bDay = null;
        height = null;
        weight = null;
        hair = null;
        eyes = null;
        familyStatus = null;
        childrenNum = null;
        childrenGender = null;
        childrenAge = null;
        religion = null;
        alcohol = null;
        smoking = null;
        college = null;
        nativeLang = null;
        secondLang = null;
        occupation = null;
        character = null;
        interest = null;
        lookingFor = null;
        lookingAge = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences are built from the activity, so this depends on onCreate running while
        // the fragment is attached.
        my = new ProfilePrefences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Without this call the framework would not invoke onCreateOptionsMenu and the save action
        // would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for the listeners registered in init_, which here is this fragment
        // itself, after the parent has seen the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the inflated layout; the click wiring
        // below checks for that, so a layout missing one of these fields simply gets no handler
        // for it.
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        name = (EditText) hasViews.internalFindViewById(R.id.name);
        lname = (EditText) hasViews.internalFindViewById(R.id.lname);
        phone = (EditText) hasViews.internalFindViewById(R.id.phone);
        streetAddress = (EditText) hasViews.internalFindViewById(R.id.streetAddress_id);
        country = (EditText) hasViews.internalFindViewById(R.id.man_country_id);
        bDay = (EditText) hasViews.internalFindViewById(R.id.birthday);
        height = (EditText) hasViews.internalFindViewById(R.id.height);
        weight = (EditText) hasViews.internalFindViewById(R.id.weight);
        hair = (EditText) hasViews.internalFindViewById(R.id.hair);
        eyes = (EditText) hasViews.internalFindViewById(R.id.eye);
        familyStatus = (EditText) hasViews.internalFindViewById(R.id.family);
        childrenNum = (EditText) hasViews.internalFindViewById(R.id.num_children_id);
        childrenGender = (EditText) hasViews.internalFindViewById(R.id.gender_children_id);
        childrenAge = (EditText) hasViews.internalFindViewById(R.id.age_children_id);
        religion = (EditText) hasViews.internalFindViewById(R.id.religion);
        alcohol = (EditText) hasViews.internalFindViewById(R.id.alcohol);
        smoking = (EditText) hasViews.internalFindViewById(R.id.smoking);
        college = (EditText) hasViews.internalFindViewById(R.id.college);
        nativeLang = (EditText) hasViews.internalFindViewById(R.id.native_lang_id);
        secondLang = (EditText) hasViews.internalFindViewById(R.id.second_lang_id);
        occupation = (EditText) hasViews.internalFindViewById(R.id.occupation);
        character = (EditText) hasViews.internalFindViewById(R.id.charachter);
        interest = (EditText) hasViews.internalFindViewById(R.id.interest);
        lookingFor = (EditText) hasViews.internalFindViewById(R.id.looking_for);
        lookingAge = (EditText) hasViews.internalFindViewById(R.id.looking_age);
        // Only the birthday field opens the date chooser; the ten fields below share
        // choiceProperty, which receives the clicked view to tell them apart. The remaining text
        // fields, such as name and phone, get no click handler.
        if (bDay!= null) {
            bDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileEditFragment_.this.choiceDate();
                }
            });
        }
        if (height!= null) {
            height.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileEditFragment_.this.choiceProperty(view);
                }
            });
        }
        if (weight!= null) {
            weight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileEditFragment_.this.choiceProperty(view);
                }
            });
        }
        if (eyes!= null) {
            eyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileEditFragment_.this.choiceProperty(view);
                }
            });
        }
        if (country!= null) {
            country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileEditFragment_.this.choiceProperty(view);
                }
            });
        }
        if (religion!= null) {
            religion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileEditFragment_.this.choiceProperty(view);
                }
            });
        }
        if (alcohol!= null) {
            alcohol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileEditFragment_.this.choiceProperty(view);
                }
            });
        }
        if (hair!= null) {
            hair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileEditFragment_.this.choiceProperty(view);
                }
            });
        }
        if (college!= null) {
            college.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileEditFragment_.this.choiceProperty(view);
                }
            });
        }
        if (familyStatus!= null) {
            familyStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileEditFragment_.this.choiceProperty(view);
                }
            });
        }
        if (smoking!= null) {
            smoking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileEditFragment_.this.choiceProperty(view);
                }
            });
        }
        // Runs last, so afterViews sees every field bound and every click handler attached.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // An argument is copied only when its key is present, so a missing key leaves the field
        // unchanged; a key stored with a null string still overwrites the field with null.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TRANSITION_NAME_ARG)) {
                transitionName = args_.getString(TRANSITION_NAME_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu resource is inflated before the parent callback, so the parent can already find
        // the save item in the menu.
        inflater.inflate(R.menu.menu_profile_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The save item is consumed here after onProfileSave runs; every other item id goes to
            // the parent's handling.
            case R.id.action_profile_save:
                onProfileSave();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Fluent builder; values set on it go into the bundle the new fragment receives in build, and
     * injectFragmentArguments_ reads them back during onCreate.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ProfileEditFragment> {


        @Override
        public ProfileEditFragment build() {
            // Creates this subclass rather than the parent, so the wiring in this class is what
            // runs.
            ProfileEditFragment_ fragment_ = new ProfileEditFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ transitionName(String transitionName) {
            args.putString(TRANSITION_NAME_ARG, transitionName);
            return this;
        }

    }
}
