/*
 * Subclass of SearchMainFragment that binds the search filter screen's views and listeners at
 * fixed lifecycle points through the androidannotations view-change notifier. onCreate registers
 * the fragment on its own notifier and turns on its options menu. onCreateView supplies the view,
 * inflating frag_filter_search if the parent returns none. onViewCreated fires the notifier, which
 * calls onViewChanged to fill the parent's view fields, attach click and focus listeners and then
 * call afterViews. onDestroyView clears those fields again, and builder() creates instances that
 * carry arguments.
 */
package com.fenlelia.android.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlelia.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchMainFragment_
    extends SearchMainFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; all view lookups go through it, and it is null before
     * that call and after onDestroyView.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; onCreate registers the fragment on it and onViewCreated
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so that the registration in init_ lands
        // on it rather than on whichever notifier was active; restoring the saved one afterwards
        // keeps the swap from outlasting this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, before onCreateView or after onDestroyView; the caller
        // picks T, and onViewChanged then leaves each field null and skips its listener.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class takes precedence; the layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment's container adds the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.frag_filter_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view hierarchy be collected while the
        // fragment lives on; onViewChanged binds them again when a new view is created.
        contentView_ = null;
        edtAgeFrom = null;
        edtAgeTo = null;
        tvGrowthFrom = null;
        tvGrowthTo = null;
        tvWeightFrom = null;
        tvWeightTo = null;
        country_txt = null;
        city_txt = null;
        eyes_color_txt = null;
        english_txt = null;
        religion_txt = null;
        alcohol_txt = null;
        zodiac_txt = null;
        hair_color_txt = null;
        mainLayout = null;
        search_btn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without this, onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so the fields are still null during the parent's
        // onViewCreated and are bound only by the onViewChanged call this triggers.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; build() returns a SearchMainFragment_
     * so the binding above applies.
     */
    public static SearchMainFragment_.FragmentBuilder_ builder() {
        return new SearchMainFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the current view, and each listener
        // below is attached only to a non-null view.
        edtAgeFrom = ((EditText) hasViews.internalFindViewById(R.id.edt_age_from_id));
        edtAgeTo = ((EditText) hasViews.internalFindViewById(R.id.edt_age_to_id));
        tvGrowthFrom = ((TextView) hasViews.internalFindViewById(R.id.tv_growth_from_id));
        tvGrowthTo = ((TextView) hasViews.internalFindViewById(R.id.tv_growth_to_id));
        tvWeightFrom = ((TextView) hasViews.internalFindViewById(R.id.tv_weight_from_id));
        tvWeightTo = ((TextView) hasViews.internalFindViewById(R.id.tv_weight_to_id));
        country_txt = ((TextView) hasViews.internalFindViewById(R.id.country_tv));
        city_txt = ((TextView) hasViews.internalFindViewById(R.id.city_tv));
        eyes_color_txt = ((TextView) hasViews.internalFindViewById(R.id.eyes_tv));
        english_txt = ((TextView) hasViews.internalFindViewById(R.id.english_tv));
        religion_txt = ((TextView) hasViews.internalFindViewById(R.id.religion_tv));
        alcohol_txt = ((TextView) hasViews.internalFindViewById(R.id.alcohol_tv));
        zodiac_txt = ((TextView) hasViews.internalFindViewById(R.id.zodiac_tv));
        hair_color_txt = ((TextView) hasViews.internalFindViewById(R.id.hair_color_tv));
        // mainLayout is only bound here; no listener is attached to it.
        mainLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.main_search_layout));
        search_btn = ((Button) hasViews.internalFindViewById(R.id.button));
        // The twelve text rows from here through zodiac_txt all send clicks to the one parent
        // onClick(View), passing the clicked view so a single handler serves them all.
        if (tvGrowthFrom!= null) {
            tvGrowthFrom.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchMainFragment_.this.onClick(view);
                }

            });
        }
        if (tvGrowthTo!= null) {
            tvGrowthTo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchMainFragment_.this.onClick(view);
                }

            });
        }
        if (tvWeightFrom!= null) {
            tvWeightFrom.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchMainFragment_.this.onClick(view);
                }

            });
        }
        if (tvWeightTo!= null) {
            tvWeightTo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchMainFragment_.this.onClick(view);
                }

            });
        }
        if (country_txt!= null) {
            country_txt.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchMainFragment_.this.onClick(view);
                }

            });
        }
        if (city_txt!= null) {
            city_txt.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchMainFragment_.this.onClick(view);
                }

            });
        }
        if (eyes_color_txt!= null) {
            eyes_color_txt.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchMainFragment_.this.onClick(view);
                }

            });
        }
        if (english_txt!= null) {
            english_txt.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchMainFragment_.this.onClick(view);
                }

            });
        }
        if (religion_txt!= null) {
            religion_txt.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchMainFragment_.this.onClick(view);
                }

            });
        }
        if (alcohol_txt!= null) {
            alcohol_txt.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchMainFragment_.this.onClick(view);
                }

            });
        }
        if (hair_color_txt!= null) {
            hair_color_txt.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchMainFragment_.this.onClick(view);
                }

            });
        }
        if (zodiac_txt!= null) {
            zodiac_txt.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchMainFragment_.this.onClick(view);
                }

            });
        }
        // The search button alone goes to onSearchButton, which takes no view.
        if (search_btn!= null) {
            search_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchMainFragment_.this.onSearchButton();
                }

            });
        }
        // The two age fields share onFocusChange, which is called both when focus is gained and
        // when it is lost, as hasFocus tells.
        if (edtAgeFrom!= null) {
            edtAgeFrom.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    SearchMainFragment_.this.onFocusChange(view, hasFocus);
                }

            });
        }
        if (edtAgeTo!= null) {
            edtAgeTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    SearchMainFragment_.this.onFocusChange(view, hasFocus);
                }

            });
        }
        // afterViews runs last, once every field is bound and every listener attached; fields for
        // missing ids are still null at that point.
        afterViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Search menu items are added before super runs, so the parent's onCreateOptionsMenu sees
        // them in the menu.
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SearchMainFragment_.FragmentBuilder_, SearchMainFragment>
    {


        @Override
        public SearchMainFragment build() {
            // args is the Bundle filled by the builder's inherited setters; as the fragment's
            // arguments it is kept when the system recreates the fragment.
            SearchMainFragment_ fragment_ = new SearchMainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
