/*
 * Shows the users found by a search as a list, reusing the ladies list screen with its own title
 * and icon. The search bundle arrives as a fragment argument, and initLoader starts the
 * R.id.ladies loader with it only when the bundle holds a "param" key. A successful result from
 * that loader is passed to save together with a new UsersFindEvent. The UsersFindEvent handler
 * sorts the users by name and fills the adapter. Other loaders and failed responses go to the
 * parent's handler.
 */
package com.fenlelia.android.ui.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.fenlelia.android.DreamApp_;
import com.fenlelia.android.R;
import com.fenlelia.android.events.UsersFindEvent;
import com.fenlelia.android.events.UsersSavedEvent;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.User;
import com.fenlelia.android.net.loaders.BaseErrorLoader;
import com.fenlelia.android.net.response.UsersResponse;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.ui.ladies.LadiesListFragment;
import com.fenlelia.android.utils.CompareHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.frag_list)
public class ListSearchFragment extends LadiesListFragment {

	/**
	 * Set through the builder in getInstance. It may be null, and initLoader checks for that.
	 */
	@FragmentArg
	Bundle searchParams;
	
	public static ListSearchFragment getInstance(Bundle searchParams) {
		return ListSearchFragment_.builder().searchParams(searchParams).build();
	}
	
	/**
	 * In this case there is no action (SAVING), so do nothing
	 */
	@Override
	public void onEventMainThread(UsersSavedEvent event) {
	}

	/**
	 * Sorts the event's list in place on a new thread, ascending by name, with nulls handled by
	 * CompareHelper. It then hands the list to initAdapter with true. For example, "Olga" and
	 * "Anna" end up as "Anna" then "Olga".
	 */
	public void onEventMainThread(UsersFindEvent event) {
        new Thread(() -> {
            List<User> data = event.getData();
            Comparator<User> comparator = (user1, user2) ->
                    CompareHelper.nullSafeAscendingCompare(user1.getName(), user2.getName());
            Collections.sort(data, comparator);
            initAdapter(data, true);
        }).start();
    }
	
	@Override
	public void initLoader() {
		// No loader starts when the bundle is null, empty or lacks "param".
		if ((searchParams!=null) && (!searchParams.isEmpty())) {
			// check not empty
			if (searchParams.containsKey("param")) {
				// normal launch
				LoadersHelper.startLoader(this, R.id.ladies, searchParams);
			}
		}
	}
	
	@Override
	public CharSequence getTitle() {
		return DreamApp_.getInstance().getResources().getString(R.string.finded_screen);
	}
	
	@Override
	public Drawable getIcon() {
		return DreamApp_.getInstance().getResources().getDrawable(R.drawable.ic_people);
	}
	
	@Override
	public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {
		try {
			// Failures while destroying the loader are swallowed, so the result below is still
			// handled.
			getLoaderManager().destroyLoader(loader.getId());
		} catch (Exception ex) {
		}
		
		swipeRefresh.setRefreshing(false);
		
		// Only a loader whose id equals generateId(R.id.ladies, searchParams) takes the save path.
		// Other ids and unsuccessful responses fall through to the parent.
		if ((data.isSuccess()) && (loader.getId()==BaseErrorLoader.generateId(R.id.ladies, searchParams))) {
			((UsersResponse)data).save(getActivity(), new UsersFindEvent());
		} else {
			super.onLoadFinished(loader, data);
		}
	}
}
