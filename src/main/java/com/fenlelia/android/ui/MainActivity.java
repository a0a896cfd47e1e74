/*
 * Menu screen of buttons, each opening one activity of the app. A single click handler routes by
 * view id to the auth, gallery, chat, drawer or profile screen, and the profile screen is opened
 * with an isShort flag.
 */
package com.fenlelia.android.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fenlelia.android.R;
import com.fenlelia.android.ui.base.BaseActivity;
import com.fenlelia.android.ui.chat.ChatActivity_;
import com.fenlelia.android.ui.login.AuthRegActivity_;
import com.fenlelia.android.ui.profile.ProfileBaseActivity_;
import com.fenlelia.android.ui.profile.gallery.GalleryActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @AfterViews
    protected void afterViews() {
        createToolbar();
    }

    @Click({R.id.main_enter, R.id.main_album, R.id.main_chat, R.id.main_screen, R.id.main_profile,
            R.id.main_error})
    public void onClickMenu(View view) {
        switch (view.getId()) {
            case R.id.main_enter:
                AuthRegActivity_.intent(this).start();
                break;
            case R.id.main_album:
                GalleryActivity_.intent(this).start();
                break;
            case R.id.main_chat:
                ChatActivity_.intent(this).start();
                break;
            case R.id.main_screen:
                DrawerActivity_.intent(this).start();
                break;
            case R.id.main_profile:
                // Opens the profile screen with the boolean extra "isShort" set to true.
                ProfileBaseActivity_.intent(MainActivity.this).extra("isShort", true).start();
                break;
            // Any other id, including main_error, lands here and opens nothing.
            default:
                break;
        }
    }

    public void createToolbar() {
        setSupportActionBar(mToolbar);
    }
}
