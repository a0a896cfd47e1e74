/*
 * Binds ProfileFullFragment to its layout, arguments and menu at runtime. onCreate copies the
 * user, detail and transition-name arguments into the parent's fields and registers for view
 * notifications. onViewCreated then triggers onViewChanged, which looks up all views and calls
 * afterViews. The options menu is inflated here and its favorite item stored before the parent's
 * menu code runs, and the favorite action is routed to onFav. FragmentBuilder_ writes arguments
 * under the same keys that injectFragmentArguments_ reads.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.model.User;
import com.fenlelia.android.model.UserDetail;
import com.fenlelia.android.prefences.ProfilePrefences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFullFragment_ extends ProfileFullFragment implements HasViews, OnViewChangedListener {

    /**
     * Keys shared by FragmentBuilder_ and injectFragmentArguments_; changing one side alone leaves
     * the field unset.
     */
    public static final String USER_ARG = "user";

    public static final String DETAIL_USER_ARG = "detailUser";

    public static final String TRANSITION_NAME_ARG = "transitionName";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier for the duration of init_ makes the static registration there
        // target this fragment; the earlier notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no content view is held, that is before onCreateView or after
        // onDestroyView.
        return (contentView_==null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; otherwise the profile layout is inflated
        // without attaching, because attaching to the container is left to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_profile_full_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Only view references are cleared; favItem and the argument fields keep their values
        // across view recreation.
        super.onDestroyView();
        contentView_ = null;
        toolbar = null;
        image = null;
        ageTextView = null;
        bDay = null;
        familyStatus = null;
        hasChildren = null;
        height = null;
        weight = null;
        alcohol = null;
        smoking = null;
        eyes = null;
        hair = null;
        english = null;
        languages = null;
        education = null;
        occupation = null;
        religion = null;
        interest = null;
        residence = null;
        character = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The argument fields are set before the parent's onCreate, so they are already available
        // when it runs.
        my = new ProfilePrefences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Delivers the view-created notice to this fragment's onViewChanged through the notifier
        // it registered with in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        image = (ImageView) hasViews.internalFindViewById(R.id.backdrop);
        ageTextView = (TextView) hasViews.internalFindViewById(R.id.age_id);
        bDay = (TextView) hasViews.internalFindViewById(R.id.birthday_id);
        familyStatus = (TextView) hasViews.internalFindViewById(R.id.family_status);
        hasChildren = (TextView) hasViews.internalFindViewById(R.id.chlidren_id);
        height = (TextView) hasViews.internalFindViewById(R.id.growth_id);
        weight = (TextView) hasViews.internalFindViewById(R.id.weight_id);
        alcohol = (TextView) hasViews.internalFindViewById(R.id.alcohol_id);
        smoking = (TextView) hasViews.internalFindViewById(R.id.smoking_id);
        eyes = (TextView) hasViews.internalFindViewById(R.id.eyes_color_id);
        hair = (TextView) hasViews.internalFindViewById(R.id.hair_color_id);
        english = (TextView) hasViews.internalFindViewById(R.id.english_level_id);
        languages = (TextView) hasViews.internalFindViewById(R.id.oth_lang_id);
        education = (TextView) hasViews.internalFindViewById(R.id.education_id);
        occupation = (TextView) hasViews.internalFindViewById(R.id.occupation_id);
        religion = (TextView) hasViews.internalFindViewById(R.id.religion_id);
        interest = (TextView) hasViews.internalFindViewById(R.id.interest_id);
        residence = (TextView) hasViews.internalFindViewById(R.id.residence_id);
        character = (TextView) hasViews.internalFindViewById(R.id.character_id);
        // Called only after all twenty lookups, because afterViews and initData write to these
        // views directly.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Parcelables are cast to their model types; a key present with a null value sets the
            // field to null, which is what getInstance produces for an absent detail or transition
            // name.
            if (args_.containsKey(USER_ARG)) {
                user = ((User) args_.getParcelable(USER_ARG));
            }
            if (args_.containsKey(DETAIL_USER_ARG)) {
                detailUser = ((UserDetail) args_.getParcelable(DETAIL_USER_ARG));
            }
            if (args_.containsKey(TRANSITION_NAME_ARG)) {
                transitionName = args_.getString(TRANSITION_NAME_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_lady_profile, menu);
        // favItem must be found before the parent call, which sets its icon from the user's
        // favorite flag.
        favItem = menu.findItem(R.id.action_favorite);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_favorite:
                // The result of onFav becomes the handled flag, so its true return consumes the
                // event; other ids go to the parent.
                handled = onFav();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ProfileFullFragment> {


        @Override
        public ProfileFullFragment build() {
            // The arguments bundle is attached before the fragment is returned, so onCreate can
            // read it back through getArguments.
            ProfileFullFragment_ fragment_ = new ProfileFullFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores its value under the matching key and returns the builder, which
         * allows the chain used by ProfileFullFragment.getInstance.
         */
        public FragmentBuilder_ user(User user) {
            args.putParcelable(USER_ARG, user);
            return this;
        }

        public FragmentBuilder_ detailUser(UserDetail detailUser) {
            args.putParcelable(DETAIL_USER_ARG, detailUser);
            return this;
        }

        public FragmentBuilder_ transitionName(String transitionName) {
            args.putString(TRANSITION_NAME_ARG, transitionName);
            return this;
        }

    }
}
