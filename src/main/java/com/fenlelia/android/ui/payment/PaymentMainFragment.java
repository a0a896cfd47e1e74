/*
 * Payment screen where the user picks a payment system and a coin package, then pays. Each pick
 * opens PaymentListActivity for a result and looks up the returned name in the database. It shows
 * the record and enables Pay once both names are set. Pay starts the payment_pay loader with both
 * names, and a PaymentResponse carrying a result opens WebViewPaymentActivity at its URL.
 * initSuccessDialog builds a confirmation that switches a DrawerActivity host to the ladies list.
 */
package com.fenlelia.android.ui.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlelia.android.DreamApp_;
import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.PaymentAmountValues;
import com.fenlelia.android.model.PaymentTypeValues;
import com.fenlelia.android.net.response.PaymentResponse;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.ui.DrawerActivity;
import com.fenlelia.android.ui.fragments.BasePageFragment;
import com.fenlelia.android.ui.ladies.LadiesBaseFragment;
import com.fenlelia.android.utils.UiUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_payment)
@OptionsMenu(R.menu.menu_search)
public class PaymentMainFragment extends BasePageFragment implements LoaderManager.LoaderCallbacks<BaseResponse> {

  /**
   * Records found by the names returned from PaymentListActivity.
   */
  private PaymentTypeValues typePayment;
  private PaymentAmountValues amountPayment;

  public static final String RESULT = "result";

  /**
   * The request codes route each result to onPaymentTypeResult or onPaymentAmountResult.
   */
  private static final int REQUEST_PAYMENT_TYPE_CODE = 1;
  private static final int REQUEST_PAYMENT_AMOUNT_CODE = 2;

  @ViewById(R.id.payment_type)
  TextView mPaymentTypeTxtView;
  @ViewById(R.id.payment_amount)
  TextView mPaymentAmountTxtView;

  @ViewById(R.id.coins_title)
  LinearLayout mCoinsTitle;

  @ViewById(R.id.coins)
  TextView mCoins;
  @ViewById(R.id.per_coins)
  TextView mPerCoins;
  @ViewById(R.id.total)
  TextView mTotal;
  @ViewById(R.id.discount)
  TextView mDiscount;

  @ViewById(R.id.pay)
  Button mPayBtn;

  private ProgressDialog progress;

  /**
   * Names sent with Pay; curType and curAmount both have to be non-null for Pay to be enabled.
   */
  private String curType;
  private String curAmount;

  /**
   * Stays null when the host is not a DrawerActivity; the success dialog then only closes itself.
   */
  private DrawerActivity drawerActivity;

  public static PaymentMainFragment getInstance() {
    return PaymentMainFragment_.builder().build();
  }

  @AfterViews
  public void afterViews() {
    if (getActivity() instanceof DrawerActivity) {
      drawerActivity = (DrawerActivity) getActivity();
    }
    // Pay starts disabled and is turned on only by payCoinsBtnEnable once both a type and an
    // amount are chosen.
    mPayBtn.setClickable(false);
    mPayBtn.setEnabled(false);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Both search items of the shared menu_search menu are hidden on this screen.
    menu.findItem(R.id.action_search).setVisible(false);
    menu.findItem(R.id.search_clear).setVisible(false);
  }

  @Override
  public void onPause() {
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  @Click({R.id.pay, R.id.coins_title, R.id.payment_type, R.id.payment_amount})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.payment_amount:
        // starting PaymentListActivity for result.
        PaymentListActivity_.intent(this).type("amount").startForResult(REQUEST_PAYMENT_AMOUNT_CODE);
        break;
      case R.id.payment_type:
        // starting PaymentListActivity for result.
        PaymentListActivity_.intent(this).type("type").startForResult(REQUEST_PAYMENT_TYPE_CODE);
        break;
      // The coins title replaces the amount prompt once an amount is chosen, so tapping it reopens
      // the amount list.
      case R.id.coins_title:
        // starting PaymentListActivity for result.
        PaymentListActivity_.intent(this).type("amount").startForResult(REQUEST_PAYMENT_AMOUNT_CODE);
        break;
      case R.id.pay:
        // Only names are sent, under the keys "paymentType" and "paymentAmount", for the loader to
        // use.
        Bundle bundle = new Bundle();
        bundle.putString("paymentType", curType);
        bundle.putString("paymentAmount", curAmount);
        LoadersHelper.startLoader(this, R.id.payment_pay, bundle);
        break;
    }
  }

  @Override
  public CharSequence getTitle() {
    return DreamApp_.getInstance().getResources().getString(R.string.title_activity_payment);
  }

  @Override
  public Drawable getIcon() {
    return null;
  }

  // set payment type name on the screen.
  private void setPaymentTypeValues() {
    // curType is set before payCoinsBtnEnable so its check sees the new value.
    curType = typePayment.getName();
    mPaymentTypeTxtView.setText(typePayment.getName());
    payCoinsBtnEnable();
  }

  // set payment amount values on the screen.
  private void setPaymentAmountValues() {
    curAmount = amountPayment.getName();
    // Each numeric field of the chosen package is shown as its String.valueOf text.
    mCoins.setText(String.valueOf(amountPayment.getCoins()));
    mPerCoins.setText(String.valueOf(amountPayment.getPerCoins()));
    mTotal.setText(String.valueOf(amountPayment.getTotal()));
    mDiscount.setText(String.valueOf(amountPayment.getDiscount()));
    payCoinsBtnEnable();
  }

  @Override
  public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
    showProgress();
    return LoadersHelper.getLoader(id, args);
  }

  @Override
  public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {
    // Relies on onCreateLoader having shown, and therefore created, the dialog.
    progress.dismiss();
    if (!data.isSuccess()) {
      Log.e("ErrorLoader", " data error ");
    }
    if (data.isSuccess()) {
      ((SuccessResponse) data).save(getActivity().getApplicationContext());
    }
    if (data instanceof PaymentResponse) {
      Log.e("Loader", " data PaymentResponse " );
      PaymentResponse paymentResponse = (PaymentResponse) data;
      // The pay loader is destroyed before the payment page opens, so its finished result is not
      // kept under this id.
      getLoaderManager().destroyLoader(loader.getId());
      // Without a result nothing opens; the response is only logged.
      if (paymentResponse.getResult() != null) {
        WebViewPaymentActivity_.intent(this).paymentUrl(paymentResponse.getResult().getfUrl()).start();
      }
    }
  }

  @Override
  public void onLoaderReset(Loader<BaseResponse> loader) {
    getLoaderManager().destroyLoader(loader.getId());
  }

  // onActivityResult to get payment type.
  @OnActivityResult(REQUEST_PAYMENT_TYPE_CODE)
  void onPaymentTypeResult(Intent data) {
    // data is null when the list was left without a result, for example by the back button.
    if (data != null) {
      // getByName yields null when no stored record has that name, and the screen then stays as it
      // was.
      typePayment = HelperFactory.getDatabaseHelper().getPaymentTypeValuesDao()
          .getByName(data.getStringExtra(RESULT));
      if (typePayment != null) {
        setPaymentTypeValues();
      }
    }
  }

  // onActivityResult to get payment amount.
  @OnActivityResult(REQUEST_PAYMENT_AMOUNT_CODE)
  void onPaymentAmountResult(Intent data) {
    if (data != null) {
      amountPayment = HelperFactory.getDatabaseHelper().getPaymentAmountValuesDao()
          .getByName(data.getStringExtra(RESULT));
      if (amountPayment != null) {
        // The amount prompt is swapped for the coins block that the values below fill in.
        mCoinsTitle.setVisibility(View.VISIBLE);
        mPaymentAmountTxtView.setVisibility(View.GONE);
        setPaymentAmountValues();
      }
    }
  }

  // if payment type and amount not null - pay button is clickable.
  private void payCoinsBtnEnable() {
    // Pay is enabled only after both a type and an amount are chosen, for example a type first and
    // then an amount. Nothing here disables it again.
    if (curAmount != null && curType != null) {
      mPayBtn.setClickable(true);
      mPayBtn.setEnabled(true);
    }
  }

  private void initSuccessDialog() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setMessage(getString(R.string.payment_successful))
        .setPositiveButton("OK", (dialog, which) -> {
          dialog.dismiss();
          // show ladies base fragment.
          if (drawerActivity != null) {
            // The ladies list replaces the container under the tag "LadiesBaseFragmentTag". The
            // title changes to match, and the drawer is moved to position 0.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.container, LadiesBaseFragment.getInstance(),
                "LadiesBaseFragmentTag");
            ft.commit();
            getActivity().setTitle(getString(R.string.title_activity_girls));
            drawerActivity.setCurPos(0);
          }
        });
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  private void showProgress() {
    if (progress == null) {
      // Created on first use and reused for later pay requests.
      progress = UiUtils.createProgressDialog(getActivity());
    }
    progress.show();
  }
}
