/*
 * Hosts the ladies section: a ViewPager of child pages kept in step with a fixed, filled
 * TabLayout, plus a horizontal stripe of users. After the views are bound, it starts the
 * ladies_newest loader. onLoadFinished destroys that loader and, on success, saves the
 * UsersResponse with a UsersSavedTopLikeEvent. The fragment stays registered on the default
 * EventBus from onCreate to onDestroy, and its UsersSavedTopLikeEvent handler fills or refreshes
 * the stripe adapter. Tapping a stripe item opens the short profile, with a shared-element fade on
 * API 21 and later.
 */
package com.fenlelia.android.ui.ladies;

import android.app.ActivityOptions;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Fade;
import android.view.View;

import com.fenlelia.android.R;
import com.fenlelia.android.events.UsersSavedTopLikeEvent;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.User;
import com.fenlelia.android.net.response.UsersResponse;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.NetErrorResponse;
import com.fenlelia.android.ui.adapters.LadiesPagerAdapter;
import com.fenlelia.android.ui.adapters.StripeLadiesRecyclerAdapter;
import com.fenlelia.android.ui.base.BaseFragment;
import com.fenlelia.android.ui.profile.ProfileBaseActivity_;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_girls)
public class LadiesBaseFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<BaseResponse>, StripeLadiesRecyclerAdapter.OnClickItemListener {

    /**
     * Built through the generated LadiesBaseFragment_ builder, with no arguments.
     */
    public static LadiesBaseFragment getInstance() {
        return LadiesBaseFragment_.builder().build();
    }

    /**
     * AndroidAnnotations injects these views before afterViews runs, so they are still null in
     * onCreate.
     */
    @ViewById(R.id.pager)
    ViewPager mViewPager;

    @ViewById(R.id.tab_layout)
    TabLayout mTabLayout;

    @ViewById(R.id.strip_users)
    RecyclerView listStripeView;

    LadiesPagerAdapter pagesAdapter;
    /**
     * Created by the first UsersSavedTopLikeEvent and only changed on the stripe's UI thread
     * afterwards.
     */
    StripeLadiesRecyclerAdapter stripeAdapter;

    /**
     * The same default bus instance is used to register in onCreate and unregister in onDestroy,
     * so handlers live as long as the fragment, not only its view.
     */
    private EventBus bus = EventBus.getDefault();

    @AfterViews
    public void afterViews() {
        pagesAdapter = new LadiesPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagesAdapter);
        // The limit equals the page count, so every page stays created. With 3 pages, a limit of 3
        // keeps all of them alive while tabs switch.
        mViewPager.setOffscreenPageLimit(pagesAdapter.getCount());
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Adds one tab per page, in adapter order, each tab view built by the adapter's
        // getTabView.
        for (int i = 0; i < pagesAdapter.getCount(); i++) {
            mTabLayout.addTab(pagesAdapter.getTabView(mTabLayout.newTab(), i));
        }

        // These two listeners link the pager and the tabs both ways: swiping selects the matching
        // tab, and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        listStripeView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // The result of this load arrives in onLoadFinished.
        LoadersHelper.startLoader(this, R.id.ladies_newest, Bundle.EMPTY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bus.register(this);
    }

    @Override
    public void onDestroy() {
        bus.unregister(this);

        super.onDestroy();
    }

    public void onEventMainThread(UsersSavedTopLikeEvent event) {
        // The adapter, its data, setAdapter and notifyDataSetChanged all change on the UI thread,
        // so the stripe never lays out over data that changes under it.
        listStripeView.post(() -> {
            List<User> data = event.getData();
            // The stripe adapter is replaced when missing or empty; otherwise the new ladies are
            // added to its data and the stripe is refreshed.
            if (stripeAdapter == null || stripeAdapter.getItemCount() == 0) {
                stripeAdapter = new StripeLadiesRecyclerAdapter(data, this);

                listStripeView.setAdapter(stripeAdapter);
            } else {
                stripeAdapter.updateData(data);

                stripeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        // The loader for each id is chosen by LoadersHelper.
        return LoadersHelper.getLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {
        // The loader is destroyed right after it delivers, which frees the id for the next start.
        // A failure to destroy it is ignored.
        try {
            getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
            // ignore
        }

        // On success, data must be a UsersResponse, or the cast throws.
        if (data.isSuccess()) {

            ((UsersResponse) data).save(getActivity(), new UsersSavedTopLikeEvent());
        } else if (mViewPager != null) {
            mViewPager.post(() -> {
                if (!(data instanceof NetErrorResponse)) {

                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onItemClick(View v, User item) {
            // Both branches mark the profile as short. Only the API 21 branch adds the
            // shared-element fade and the "transition" name extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setExitTransition(new Fade());
                getActivity().getWindow().setEnterTransition(new Fade());

                Bundle bundle =
                        ActivityOptions.makeSceneTransitionAnimation(getActivity(), v, v.getTransitionName())
                                .toBundle();

                ProfileBaseActivity_.intent(getActivity())
                        .extra("user", item)
                        .extra("isShort", true)
                        .extra("transition", v.getTransitionName())
                        .withOptions(bundle)
                        .start();
            } else {
                ProfileBaseActivity_.intent(getActivity())
                        .extra("user", item)
                        .extra("isShort", true)
                        .start();
            }
    }

}
