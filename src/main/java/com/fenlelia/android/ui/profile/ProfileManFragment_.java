/*
 * Wires ProfileManFragment into the fragment lifecycle by injecting its preferences, argument,
 * views and menu. In onCreate it installs its own view-change notifier, creates the preferences,
 * reads the transition-name argument and turns on the options menu. onCreateView supplies the
 * layout, and onViewCreated then fires the notifier, which binds every view field by id and
 * finally calls afterViews. onDestroyView drops those references, and the nested builder packs the
 * argument into the bundle used on creation.
 */
package com.fenlelia.android.ui.profile;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.prefences.ProfilePrefences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileManFragment_ extends ProfileManFragment implements HasViews, OnViewChangedListener {

  /**
   * One key used both by the builder when writing and by injectFragmentArguments_ when reading.
   */
  public static final String TRANSITION_NAME_ARG = "transitionName";

  /**
   * Null before onCreateView and after onDestroyView, and in those states every id lookup returns
   * null.
   */
  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier so that the registration inside init_ attaches to it, then
    // puts the previous notifier back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so that the preferences, the argument and the menu flag are all
    // in place first.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T)(contentView_ == null? null : contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the parent class takes priority; otherwise the layout is inflated without
    // attaching it to the container, which the framework does itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.frag_profile_full_info_man, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Clearing the fields stops the fragment from holding a destroyed view tree; they are filled
    // again by onViewChanged when a new view is created. The user field is not cleared.
    super.onDestroyView();
    contentView_ = null;
    toolbar = null;
    imagePager = null;
    manId = null;
    manName = null;
    version = null;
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
    education = null;
    nativeLang = null;
    secondLang = null;
    occupation = null;
    interest = null;
    character = null;
    lookingFor = null;
    lookingAge = null;
  }

  private void init_(Bundle savedInstanceState) {
    // A new preferences object is created on each onCreate, bound to the current activity.
    my = new ProfilePrefences_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // Without this flag the framework would not call onCreateOptionsMenu for this fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged on this fragment, which binds the views and then runs afterViews.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any id missing from the layout leaves its field null.
    toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
    imagePager = (ViewPager) hasViews.internalFindViewById(R.id.pager);
    manId = (TextView) hasViews.internalFindViewById(R.id.man_id);
    manName = (TextView) hasViews.internalFindViewById(R.id.man_name_id);
    version = (TextView) hasViews.internalFindViewById(R.id.version_id);
    country = (TextView) hasViews.internalFindViewById(R.id.man_country_id);
    bDay = (TextView) hasViews.internalFindViewById(R.id.birthday_id);
    height = (TextView) hasViews.internalFindViewById(R.id.growth_id);
    weight = (TextView) hasViews.internalFindViewById(R.id.weight_id);
    hair = (TextView) hasViews.internalFindViewById(R.id.hair_color_id);
    eyes = (TextView) hasViews.internalFindViewById(R.id.eyes_color_id);
    familyStatus = (TextView) hasViews.internalFindViewById(R.id.family_status);
    childrenNum = (TextView) hasViews.internalFindViewById(R.id.num_children_id);
    childrenGender = (TextView) hasViews.internalFindViewById(R.id.gender_children_id);
    childrenAge = (TextView) hasViews.internalFindViewById(R.id.age_children_id);
    religion = (TextView) hasViews.internalFindViewById(R.id.religion_id);
    alcohol = (TextView) hasViews.internalFindViewById(R.id.alcohol_id);
    smoking = (TextView) hasViews.internalFindViewById(R.id.smoking_id);
    education = (TextView) hasViews.internalFindViewById(R.id.college_id);
    nativeLang = (TextView) hasViews.internalFindViewById(R.id.native_lang_id);
    secondLang = (TextView) hasViews.internalFindViewById(R.id.second_lang_id);
    occupation = (TextView) hasViews.internalFindViewById(R.id.occupation_id);
    interest = (TextView) hasViews.internalFindViewById(R.id.interest_id);
    character = (TextView) hasViews.internalFindViewById(R.id.charachter);
    lookingFor = (TextView) hasViews.internalFindViewById(R.id.looking_for);
    lookingAge = (TextView) hasViews.internalFindViewById(R.id.looking_age);
    // Called last, so afterViews sees every field assigned.
    afterViews();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      // When the key is absent, the field keeps its current value; when the key is present with a
      // null value, the field becomes null.
      if (args_.containsKey(TRANSITION_NAME_ARG)) {
        transitionName = args_.getString(TRANSITION_NAME_ARG);
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The menu is inflated before the parent method runs, because the parent may remove the edit
    // item from it.
    inflater.inflate(R.menu.menu_profile, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result_;
    switch (item.getItemId()) {
      // The edit item is consumed here by returning true, and every other item falls through to
      // the parent.
      case R.id.action_profile_edit:
        onProfileEdit();
        result_ = true;
        break;
      default:
        result_ = super.onOptionsItemSelected(item);
        break;
    }
    return result_;
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfileManFragment> {

    @Override
    public ProfileManFragment build() {
      ProfileManFragment_ fragment_ = new ProfileManFragment_();
      // The arguments are set before the fragment is returned, so they are in place when onCreate
      // reads them.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ transitionName(String transitionName) {
      // The value is stored even when it is null, and the fragment then reads it back as null.
      args.putString(TRANSITION_NAME_ARG, transitionName);
      return this;
    }
  }

}
