/*
 * Generated subclass that does the annotation wiring for the profile fragment. Its builder writes
 * the user and transition name into the argument Bundle. onCreate injects those arguments, enables
 * the options menu and registers for view binding. Once the view exists, onViewChanged binds every
 * field and click listener and then calls afterViews. It also inflates the menu, routes the
 * favorite item, and drops view references when the view is destroyed.
 */
package com.fenlelia.android.ui.profile;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.model.User;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileShortFragment_
    extends ProfileShortFragment
    implements HasViews, OnViewChangedListener
{

    public final static String USER_ARG = "user";
    public final static String TRANSITION_NAME_ARG = "transitionName";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current so that registerOnViewChangedListener in init_
        // attaches here; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments are already injected when the base class
        // registers on the bus.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the annotated layout when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_profile_short_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields and ends by calling afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onDestroyView() {
        // Clears every view reference once the view is gone. With gallery null, the
        // UsersSavedEvent handler skips initData.
        super.onDestroyView();
        contentView_ = null;
        gallery = null;
        toolbar = null;
        avatar = null;
        name = null;
        isOnline = null;
        idGirl = null;
        country = null;
        city = null;
        bDay = null;
        familyStatus = null;
        height = null;
        weight = null;
        progressBar = null;
        mButtonStartChat = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        setHasOptionsMenu(true);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so binding at those times
        // yields null fields.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gallery = ((RecyclerView) hasViews.internalFindViewById(R.id.gallery_rv));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        avatar = ((ImageView) hasViews.internalFindViewById(R.id.profile_circle_image));
        name = ((TextView) hasViews.internalFindViewById(R.id.username));
        isOnline = ((TextView) hasViews.internalFindViewById(R.id.online_id));
        idGirl = ((TextView) hasViews.internalFindViewById(R.id.girl_id));
        country = ((TextView) hasViews.internalFindViewById(R.id.country_id));
        city = ((TextView) hasViews.internalFindViewById(R.id.city_id));
        bDay = ((TextView) hasViews.internalFindViewById(R.id.birthday_id));
        familyStatus = ((TextView) hasViews.internalFindViewById(R.id.family_status_id));
        height = ((TextView) hasViews.internalFindViewById(R.id.growth_id));
        weight = ((TextView) hasViews.internalFindViewById(R.id.weight_id));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_wheel));
        mButtonStartChat = ((Button) hasViews.internalFindViewById(R.id.send_msg_id));
        // Each click listener is attached only if its view exists in the layout.
        View view_full_info_id = hasViews.internalFindViewById(R.id.full_info_id);
        if (view_full_info_id!= null) {
            view_full_info_id.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileShortFragment_.this.onFullProfile();
                }

            }
            );
        }
        if (mButtonStartChat!= null) {
            mButtonStartChat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileShortFragment_.this.onChat();
                }

            }
            );
        }
        // Called last, after every field and listener above is in place.
        afterViews();
    }

    /**
     * A missing key leaves its field unchanged, so user or transitionName can stay null.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(USER_ARG)) {
                user = ((User) args_.getParcelable(USER_ARG));
            }
            if (args_.containsKey(TRANSITION_NAME_ARG)) {
                transitionName = args_.getString(TRANSITION_NAME_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflation and favItem lookup come before super, so the base class can set the icon on a
        // bound item.
        inflater.inflate(R.menu.menu_lady_profile, menu);
        favItem = menu.findItem(R.id.action_favorite);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the favorite item is routed here; every other item goes to the superclass.
        if (item.getItemId() == R.id.action_favorite) {
            return onFav();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ProfileShortFragment>
    {


        @Override
        public ProfileShortFragment build() {
            // Creates the subclass, not the base class, so the wiring above runs; the accumulated
            // args become its arguments.
            ProfileShortFragment_ fragment_ = new ProfileShortFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ user(User user) {
            // The user travels as a Parcelable and is read back in injectFragmentArguments_.
            args.putParcelable(USER_ARG, user);
            return this;
        }

        public FragmentBuilder_ transitionName(String transitionName) {
            args.putString(TRANSITION_NAME_ARG, transitionName);
            return this;
        }

    }

}
