/*
 * Hosts the search results screen. Once views are bound, it makes the toolbar the action bar with
 * an up arrow and puts a ListSearchFragment, built from the "params" extra, into the content. The
 * up arrow acts as Back.
 */
package com.fenlelia.android.ui.search;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.fenlelia.android.R;
import com.fenlelia.android.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_base)
public class SearchBaseActivity extends BaseActivity {
	
	@ViewById(R.id.toolbar)	Toolbar mToolbar;
	/**
	 * Extra key under which SearchMainFragment passes the search bundle.
	 */
	public static final String PARAMS = "params";
	@Extra(PARAMS)
	Bundle searchParams;
	
	@AfterViews
	public void afterView() {
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The bundle is passed on unchanged. If the extra is absent it is null, and the list
		// fragment then starts no loader.
		changeContent(ListSearchFragment.getInstance(searchParams), false);
	}
	
	@OptionsItem(android.R.id.home) public void onBack() {
		onBackPressed();
	}
}
