/*
 * Runs login as two loader steps. A click starts system_api with the typed name. When that
 * succeeds, its response is saved and the login loader starts with the name and password. When
 * that succeeds too, the password and name are kept and the drawer opens as a new task. Each
 * finished loader is destroyed first, so a later click starts it afresh instead of getting the old
 * result again.
 */
package com.fenlelia.android.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.EditText;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.net.loaders.LoginLoader;
import com.fenlelia.android.net.loaders.SystemApiLoader;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.fenlelia.android.ui.DrawerActivity_;
import com.fenlelia.android.ui.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Login: asks the server for its address (system_api), then logs in and opens the drawer. A
 * refused login is shown by the loader, and BaseActivity brings the start screen back.
 */
@EFragment(R.layout.frag_authorization)
public class AuthorizationFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<BaseResponse> {

    @ViewById(R.id.login_name)
    EditText loginName;
    @ViewById(R.id.login_password)
    EditText loginPassword;

    @Pref
    ProfilePrefences_ profilePrefences;

    public static AuthorizationFragment getInstance() {
        return AuthorizationFragment_.builder().build();
    }

    @AfterViews
    public void afterViews() {
        // Prefills the name saved after the last successful login or sign-up.
        loginName.setText(profilePrefences.userName().get());
    }

    @Click(R.id.login_btn)
    public void onLoginClick() {
        Bundle bundle = new Bundle();
        bundle.putString("username", loginName.getText().toString());
        LoadersHelper.startLoader(this, R.id.system_api, bundle);
    }

    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        return LoadersHelper.getLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {
        try {
            // Any error from destroying the loader is swallowed, so the result is still handled.
            getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }
        // A failed response stops the chain here, and neither the next loader nor the drawer
        // starts.
        if (!data.isSuccess())
            return;
        ((SuccessResponse) data).save(getActivity());
        if (loader instanceof SystemApiLoader) {
            Bundle bundle = new Bundle();
            bundle.putString("userName", loginName.getText().toString());
            bundle.putString("userPass", loginPassword.getText().toString());
            LoadersHelper.startLoader(this, R.id.login, bundle);
        } else if (loader instanceof LoginLoader) {
            // After the system_api save, which resets the password.
            HelperFactory.setUserPassword(loginPassword.getText().toString());
            profilePrefences.edit().userName().put(loginName.getText().toString()).apply();
            // Clearing the task removes the login screens from the back stack, so Back cannot
            // return to them.
            DrawerActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {
    }
}
