/*
 * The "type" extra picks the list: "type" loads payment systems and "amount" loads coin packages.
 * afterViews sets the toolbar title, subscribes to EventBus and starts the matching loader. A
 * successful response is saved, and the list is built from the database both at once and again on
 * the change event. Tapping an item puts its name in the result and finishes; any other extra
 * value starts no loader and leaves the title null.
 */
package com.fenlelia.android.ui.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlelia.android.R;
import com.fenlelia.android.events.BaseEvent;
import com.fenlelia.android.events.PaymentAmountChangeEvent;
import com.fenlelia.android.events.PaymentTypeChangeEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.PaymentAmountValues;
import com.fenlelia.android.model.PaymentTypeValues;
import com.fenlelia.android.net.response.PaymentAmountResponse;
import com.fenlelia.android.net.response.PaymentTypeResponse;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.ui.adapters.PaymentAmountListAdapter;
import com.fenlelia.android.ui.adapters.PaymentTypeListAdapter;
import com.fenlelia.android.ui.base.BaseActivity;
import com.fenlelia.android.utils.UiUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

// lists payment types or coin amounts and returns the chosen name.
@EActivity(R.layout.activity_payment_list)
public class PaymentListActivity extends BaseActivity implements
    LoaderManager.LoaderCallbacks<BaseResponse>,
    PaymentAmountListAdapter.OnAmountItemListener,
    PaymentTypeListAdapter.OnTypeItemListener {

  /**
   * Key of the chosen name in the result intent; PaymentMainFragment reads it with its own
   * constant holding the same string.
   */
  public static final String RESULT = "result";

  /**
   * Defaults to an empty string so the equals checks never meet null.
   */
  @Extra("type")
  String type = "";

  @ViewById(R.id.container)
  RecyclerView listView;
  @ViewById(R.id.coins_title)
  LinearLayout mCointsTitle;
  @ViewById(R.id.toolbar)
  Toolbar mToolbar;

  private PaymentAmountListAdapter paymentAmountAdapter;
  private PaymentTypeListAdapter paymentTypeAdapter;

  /**
   * Created on the first showProgress and reused for every later load.
   */
  private ProgressDialog progress;
  private String title;

  // handling back click.
  @Override public void onBackPressed() {
    // onDestroy unregisters too, covering exits that do not go through the back button.
    EventBus.getDefault().unregister(this);
    super.onBackPressed();
  }

  // handling home click.
  @OptionsItem(android.R.id.home) public void onHome() {
    onBackPressed();
  }

  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @AfterViews void afterViews() {
    createToolbar();
    // Registration comes before the loader starts, so the change event posted after the save
    // cannot be missed.
    EventBus.getDefault().register(this);
    // For example, type "amount" skips this branch, shows the coins title and starts the
    // get_payment_amount loader.
    if (type.equals("type")) {
      LoadersHelper.startLoader(this, R.id.get_payment_type, Bundle.EMPTY);
    }
    if (type.equals("amount")) {
      // while showing amount list coins title must be visible.
      mCointsTitle.setVisibility(View.VISIBLE);
      LoadersHelper.startLoader(this, R.id.get_payment_amount, Bundle.EMPTY);
    }
  }

  /**
   * Any BaseEvent dismisses the dialog; a change event, posted when the save has been written,
   * builds its list again from the database.
   */
  public void onEventMainThread(BaseEvent event) {
    // Null if no loader was ever created.
    if (progress != null) {
      progress.dismiss();
    }
    if (event instanceof PaymentAmountChangeEvent) {
      setPaymentAmountValues();
    }
    if (event instanceof PaymentTypeChangeEvent) {
      setPaymentTypeValues();
    }
  }

  private void setPaymentTypeValues() {
    // A fresh adapter is built from every stored row on each call; the rows come from the
    // database, not from the network response.
    paymentTypeAdapter = new PaymentTypeListAdapter(this,
        HelperFactory.getDatabaseHelper().getPaymentTypeValuesDao().getAll(), this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this,
        LinearLayoutManager.VERTICAL, false);
    listView.setLayoutManager(layoutManager);
    // Declares that adapter changes do not resize the RecyclerView itself.
    listView.setHasFixedSize(true);
    listView.setAdapter(paymentTypeAdapter);
  }

  private void setPaymentAmountValues() {
    paymentAmountAdapter = new PaymentAmountListAdapter(this,
        HelperFactory.getDatabaseHelper().getPaymentAmountValuesDao().getAll(), this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this,
        LinearLayoutManager.VERTICAL, false);
    listView.setLayoutManager(layoutManager);
    listView.setHasFixedSize(true);
    listView.setAdapter(paymentAmountAdapter);
  }

  // toolbar creating.
  // show arrow.
  public void createToolbar() {
    if (type.equals("type")) {
      // Titles are set only for the two known types; any other type leaves title null.
      title = "Payment system";
    }
    if (type.equals("amount")) {
      title = "Purchase coins";
    }
    setSupportActionBar(mToolbar);
    // setSupportActionBar just above makes the toolbar the action bar this call returns.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle(title);
  }

  @Override
  public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
    // The dialog is dismissed either by the failure branch of onLoadFinished or by the next
    // BaseEvent.
    showProgress();
    return LoadersHelper.getLoader(id, args);
  }

  @Override
  public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {
    // A failed response is not saved, so no change event will dismiss the dialog; it is closed
    // here instead.
    if (!data.isSuccess()) {
      progress.dismiss();
      Log.e("ErrorLoader", " data error " );
    }
    // The adapters read their items from the database rather than from data; this save writes on
    // another thread, and its change event builds the list again once it is written.
    if (data.isSuccess()) {
      ((SuccessResponse) data).save(getApplicationContext());
    }
    // This build shows whatever rows the database already holds, which may predate the save still
    // in progress.
    if (data instanceof PaymentAmountResponse) {
      setPaymentAmountValues();
    }
    if (data instanceof PaymentTypeResponse) {
      setPaymentTypeValues();
    }
  }

  @Override
  public void onLoaderReset(Loader<BaseResponse> loader) {
    getLoaderManager().destroyLoader(loader.getId());
  }

  @Override
  public void showProgress() {
    if (progress == null) {
      // Created once and reused for later loads.
      progress = UiUtils.createProgressDialog(this);
    }
    progress.show();
  }

  @Override
  public void onAmountItemClick(View v, PaymentAmountValues item) {
    // Only the name is returned; the caller looks the record up again by that name.
    sendResult(item.getName());
  }

  @Override
  public void onTypeItemClick(View v, PaymentTypeValues item) {
    sendResult(item.getName());
  }

  private void sendResult(String name) {
    Intent intent = new Intent();
    intent.putExtra(RESULT, name);
    // RESULT_OK with the name extra; a back press instead finishes without setting a result.
    setResult(Activity.RESULT_OK, intent);
    finish();
  }
}
