package com.fenlelia.android.ui.login;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * The start, login and registration screens. Its loaders are the ones BaseActivity starts itself,
 * such as the logout after a refused request.
 */
@EActivity(R.layout.activity_auth_reg)
public class AuthRegActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<BaseResponse> {

    @AfterViews
    public void afterViews() {
        // A recreated activity keeps the fragment it showed.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null)
            changeContent(StartScreenFragment.getInstance(), false);
    }

    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        return LoadersHelper.getLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {
        try {
            getSupportLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }
        if (data.isSuccess())
            ((SuccessResponse) data).save(getApplicationContext());
    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {
    }
}
