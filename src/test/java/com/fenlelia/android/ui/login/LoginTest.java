package com.fenlelia.android.ui.login;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fenlelia.android.R;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.fenlelia.android.support.AppTest;
import com.fenlelia.android.ui.DrawerActivity_;
import com.fenlelia.android.ui.MainActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    private AuthRegActivity_ startScreen() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.main_enter).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AuthRegActivity_.class, next).setup().get();
    }

    private Fragment shown(AuthRegActivity_ activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void logInOpensTheDrawer() {
        AuthRegActivity_ activity = startScreen();
        assertTrue(shown(activity) instanceof StartScreenFragment);
        activity.findViewById(R.id.enter_btn).performClick();
        assertTrue(shown(activity) instanceof AuthorizationFragment);
        ((android.widget.EditText) activity.findViewById(R.id.login_name)).setText(MAN_LOGIN);
        ((android.widget.EditText) activity.findViewById(R.id.login_password)).setText(MAN_PASSWORD);
        activity.findViewById(R.id.login_btn).performClick();
        waitFor("the drawer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DrawerActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ProfilePrefences_ prefs = new ProfilePrefences_(RuntimeEnvironment.getApplication());
        assertEquals(MAN_ID, (long) prefs.userId().get());
        assertEquals(MAN_LOGIN, prefs.userName().get());
    }
}
