/*
 * Collects the sign-up form: the date comes from a picker, the country from CatalogActivity's
 * result, and the rest from text fields. A sign-up click checks that both passwords match and that
 * the terms are accepted. It then packs the form as SignUpRequestBody JSON into the sign_up
 * loader. On success it saves the e-mail as the user name and switches to the login screen.
 */
package com.fenlelia.android.ui.login;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.BaseIdNameModel;
import com.fenlelia.android.net.loaders.SignUpRequestBody;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.fenlelia.android.ui.base.BaseFragment;
import com.fenlelia.android.ui.search.CatalogActivity;
import com.fenlelia.android.ui.search.CatalogActivity_;

import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Sign up: the form goes to the server as SignUpRequestBody, and a registered user is taken to
 * the login screen with the e-mail filled in.
 */
@EFragment(R.layout.frag_registration)
public class RegistrationFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<BaseResponse> {

    @ViewById(R.id.input_name)
    EditText editName;
    @ViewById(R.id.input_lastname)
    EditText editLastname;
    @ViewById(R.id.input_email)
    EditText editEmail;
    @ViewById(R.id.input_password)
    EditText editPassword;
    @ViewById(R.id.input_repassword)
    EditText editConfPassword;
    @ViewById(R.id.input_date)
    TextView txtInputDate;
    @ViewById(R.id.input_country)
    TextView txtInputCountry;
    @ViewById(R.id.btn_signup)
    Button btnSignup;
    @ViewById(R.id.terms_checkBox)
    CheckBox termsCheckBox;

    @Pref
    ProfilePrefences_ profilePrefences;

    /**
     * Null until a country comes back from the catalog; a sign-up before that sends a null country
     * id.
     */
    private BaseIdNameModel country;

    public static RegistrationFragment getInstance() {
        return RegistrationFragment_.builder().build();
    }

    @AfterViews
    public void afterViews() {
    }

    @Click(R.id.terms_link)
    public void onTermsClick() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.terms_title)
                .setMessage(R.string.terms_text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Click(R.id.back_button)
    public void onBackBtn() {
        getActivity().onBackPressed();
    }

    @Click(R.id.login_btn_from_reg)
    public void onLoginBtnClick() {
        changeContent(AuthorizationFragment.getInstance());
    }

    @Click(R.id.input_date)
    public void onDateClick() {
        // The picker opens on today's date.
        Calendar date = Calendar.getInstance();
        // Calendar months start at 0, hence monthOfYear + 1: 5 March 1990 becomes 05.03.1990, the
        // form the body's birthday takes. Locale.US keeps the digits ASCII.
        new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) ->
                txtInputDate.setText(String.format(Locale.US, "%02d.%02d.%04d", dayOfMonth, monthOfYear + 1, year)),
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Click(R.id.input_country)
    public void onCountryClick() {
        // The request code is the COUNTRY type's code, which onActivityResult matches against.
        CatalogActivity_.intent(this).extra(CatalogActivity.DATA_TYPE, CatalogActivity.TYPE.COUNTRY)
                .startForResult(CatalogActivity.TYPE.COUNTRY.getCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no result, leaves the earlier country and its label in
        // place.
        if (requestCode == CatalogActivity.TYPE.COUNTRY.getCode() && data != null
                && data.getParcelableExtra(CatalogActivity.RESULT) != null) {
            country = data.getParcelableExtra(CatalogActivity.RESULT);
            txtInputCountry.setText(country.getName());
        }
    }

    @Click(R.id.btn_signup)
    public void onSignUpClick() {
        // Checked before the terms, so a mismatch shows its error first. Empty fields pass both
        // checks and go to the server as they are.
        if (!editPassword.getText().toString().equals(editConfPassword.getText().toString())) {
            editConfPassword.setError(getString(R.string.err_passwords_differ));
            return;
        }
        if (!termsCheckBox.isChecked()) {
            Toast.makeText(getActivity(), R.string.err_terms_not_accepted, Toast.LENGTH_SHORT).show();
            return;
        }
        // The date goes as the view shows it, so a date that was never picked sends whatever text
        // the view holds.
        SignUpRequestBody body = new SignUpRequestBody(editName.getText().toString(),
                editLastname.getText().toString(), editEmail.getText().toString(),
                editPassword.getText().toString(), txtInputDate.getText().toString(),
                country == null ? null : country.getId());
        Bundle bundle = new Bundle();
        bundle.putString("signUpParams", body.toJson());
        LoadersHelper.startLoader(this, R.id.sign_up, bundle);
    }

    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        return LoadersHelper.getLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {
        try {
            // Destroyed so that the next sign-up starts a new request rather than getting this
            // result again.
            getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }
        // A failed reply does nothing here, and the form stays as typed.
        if (data.isSuccess()) {
            profilePrefences.edit().userName().put(editEmail.getText().toString()).apply();
            // Fragments may not change inside onLoadFinished.
            btnSignup.post(() -> changeContent(AuthorizationFragment.getInstance()));
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {
    }
}
