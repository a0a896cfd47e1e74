/*
 * Picks which profile fragment to put in the screen, using the user extra and the signed-in user
 * id kept in preferences. With no user, or a user whose id matches the stored one, it shows the
 * own-profile fragment. Otherwise the isShort extra chooses between the short and full views of
 * that user. Each fragment also receives the transition name.
 */
package com.fenlelia.android.ui.profile;

import com.fenlelia.android.R;
import com.fenlelia.android.model.User;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.fenlelia.android.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_profile_base)
public class ProfileBaseActivity extends BaseActivity {
    public static final String USER = "user";
    public static final String TRANSITION_NAME = "transition";
    public static final String IS_SHORT = "isShort";

    @Extra(USER)
    User user;

    @Extra(TRANSITION_NAME)
    String transition;

    @Extra(IS_SHORT)
    public boolean isShort;

    @Pref
    ProfilePrefences_ my;

    @AfterViews
    public void afterView() {
        // When no id is stored, 0 is used for the comparison, so a user whose id is 0 also gets
        // the own-profile fragment.
        if (user == null || user.getId() == my.userId().getOr(0L)) { // no user or my profile
            changeContent(ProfileManFragment.getInstance(transition), false);
        } else { // other profile
            // If the intent carries no isShort extra, the field keeps false and the full profile
            // is shown.
            if (isShort) { // short profile
                changeContent(ProfileShortFragment.getInstance(user, transition), false);
            } else { // full profile
                changeContent(ProfileFullFragment.getInstance(user, null, transition), false);
            }
        }
    }

    @OptionsItem(android.R.id.home)
    public void onBack() {
        onBackPressed();
    }
}
