package com.fenlelia.android.ui.adapters;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlelia.android.ui.fragments.BasePageFragment;
import com.fenlelia.android.ui.ladies.LadiesListFavoriteFragment;
import com.fenlelia.android.ui.ladies.LadiesListFragment;
import com.fenlelia.android.ui.ladies.LadiesListOnlineFragment;
import com.fenlelia.android.ui.ladies.LadiesListTopFragment;

/**
 * Supplies the ladies list tabs as {@link BasePageFragment} pages.
 */
public class LadiesPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Tab order is fixed here, and positions index this array. The four fragments are obtained
	 * once, when the adapter is built.
	 */
	private final BasePageFragment[] TABS = {
		LadiesListOnlineFragment.getInstance(),
		LadiesListFragment.getInstance(),
		LadiesListFavoriteFragment.getInstance(),
		LadiesListTopFragment.getInstance()
	};

	/**
	 * Create a new {@link LadiesPagerAdapter} passing the {@link FragmentManager} to its super class.
	 * @param fm The {@link FragmentManager} to handle the fragments TABS this class gives to the {@link android.support.v4.view.ViewPager}.
	 */
	public LadiesPagerAdapter(final FragmentManager fm) {
		super(fm);
	}

	@Override
	public BasePageFragment getItem(final int position) {
		return TABS[position];
	}

	@Override
	public int getCount() {
		return TABS.length;
	}

	/**
	 * Fills a tab from the page at the same position and tags it with that position, for example 2
	 * for the favourites page.
	 */
	public TabLayout.Tab getTabView(TabLayout.Tab tab, int position) {
		tab.setText(getItem(position).getTitle());
		tab.setIcon(getItem(position).getIcon());
		tab.setTag(position);

		return tab;
	}
}
