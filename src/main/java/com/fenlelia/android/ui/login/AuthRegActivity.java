/*
 * Hosts the start, login and registration fragments in one container. afterViews adds the start
 * screen only when the container is empty.
 */
package com.fenlelia.android.ui.login;

import com.fenlelia.android.R;
import com.fenlelia.android.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * The start, login and registration screens.
 */
@EActivity(R.layout.activity_auth_reg)
public class AuthRegActivity extends BaseActivity {

    @AfterViews
    public void afterViews() {
        // A recreated activity keeps the fragment it showed.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null)
            changeContent(StartScreenFragment.getInstance(), false);
    }
}
