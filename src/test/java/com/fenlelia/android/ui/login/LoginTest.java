/*
 * Robolectric tests of sign-in and sign-up through AuthRegActivity_. startScreen goes from
 * MainActivity_'s enter button to a freshly built AuthRegActivity_, and shown returns whichever
 * fragment fills its container once pending transactions have run. logIn fills
 * AuthorizationFragment and waits until some activity is started; the tests then check that
 * intent, the toast and ProfilePrefences_. Registration is filled field by field, including the
 * date dialog and a country returned by CatalogActivity_. A LoginLoader is also run on its own to
 * check that it answers again when restarted.
 */
package com.fenlelia.android.ui.login;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.model.CountryItem;
import com.fenlelia.android.net.loaders.LoginLoader;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.fenlelia.android.support.AppTest;
import com.fenlelia.android.ui.DrawerActivity_;
import com.fenlelia.android.ui.MainActivity_;
import com.fenlelia.android.ui.search.CatalogActivity;
import com.fenlelia.android.ui.search.CatalogActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    private AuthRegActivity_ startScreen() {
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        main.get().findViewById(R.id.main_enter).performClick();
        // AuthRegActivity_ is built from the exact intent MainActivity_ started, and main is
        // paused and stopped first, as when one screen replaces another.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        return Robolectric.buildActivity(AuthRegActivity_.class, next).setup().get();
    }

    private static Fragment shown(AuthRegActivity_ activity) {
        // Fragment commits run later on their own, so running them here makes the container hold
        // the fragment a click has just asked for.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void logIn(AuthRegActivity_ activity, String login, String password) {
        activity.findViewById(R.id.enter_btn).performClick();
        assertTrue(shown(activity) instanceof AuthorizationFragment);
        type(activity, R.id.login_name, login);
        type(activity, R.id.login_password, password);
        activity.findViewById(R.id.login_btn).performClick();
        // Success and refusal both end by starting an activity (the drawer, or AuthRegActivity_
        // again). Peeking waits for either one without taking it off the queue.
        waitFor("the login's end", () -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void logInOpensTheDrawer() {
        AuthRegActivity_ activity = startScreen();
        assertTrue(shown(activity) instanceof StartScreenFragment);
        logIn(activity, MAN_LOGIN, MAN_PASSWORD);
        // After success the stored id and name are MAN_ID and MAN_LOGIN.
        assertEquals(DrawerActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ProfilePrefences_ prefs = new ProfilePrefences_(RuntimeEnvironment.getApplication());
        assertEquals(MAN_ID, (long) prefs.userId().get());
        assertEquals(MAN_LOGIN, prefs.userName().get());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndTheStartScreen() {
        AuthRegActivity_ activity = startScreen();
        logIn(activity, MAN_LOGIN, "wrong");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthRegActivity_.class.getName(), next.getComponent().getClassName());
        // A refused login restarts AuthRegActivity_ with FLAG_ACTIVITY_CLEAR_TASK, shows a
        // non-empty toast and leaves userId at 0.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertEquals(0L, (long) new ProfilePrefences_(RuntimeEnvironment.getApplication()).userId().get());
    }

    @Test
    public void registerThenLogIn() {
        AuthRegActivity_ activity = startScreen();
        activity.findViewById(R.id.reg_btn).performClick();
        assertTrue(shown(activity) instanceof RegistrationFragment);
        // The registration form is pushed onto the back stack, one entry deep.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        type(activity, R.id.input_name, "Peter");
        type(activity, R.id.input_lastname, "Brown");
        type(activity, R.id.input_email, "peter@example.com");
        type(activity, R.id.input_password, "pw12345");
        type(activity, R.id.input_repassword, "pw12345");

        activity.findViewById(R.id.input_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 6 is July and the field reads 09.07.1985.
        date.updateDate(1985, 6, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("09.07.1985", ((TextView) activity.findViewById(R.id.input_date)).getText().toString());

        activity.findViewById(R.id.input_country).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(CatalogActivity_.class.getName(), pick.getComponent().getClassName());
        // The country field opens CatalogActivity_ in COUNTRY mode. Its result is handed back by
        // hand, and the CountryItem's name fills the field.
        assertEquals(CatalogActivity.TYPE.COUNTRY, pick.getSerializableExtra(CatalogActivity.DATA_TYPE));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(CatalogActivity.RESULT, new CountryItem(2L, "Russia")));
        assertEquals("Russia", ((TextView) activity.findViewById(R.id.input_country)).getText().toString());

        // Ticks the terms box; the other registration test shows that an unticked box is refused.
        activity.findViewById(R.id.terms_checkBox).performClick();
        // A taken e-mail is refused: its message shows and the app logs out to the start screen,
        // and the refused sign-up is no registration.
        type(activity, R.id.input_email, MAN_LOGIN);
        // The form is kept so its loader manager can later be asked whether the logout has
        // finished.
        Fragment form = shown(activity);
        activity.findViewById(R.id.btn_signup).performClick();
        waitFor("the refusal", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AuthRegActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("The e-mail " + MAN_LOGIN + " is already registered", ShadowToast.getTextOfLatestToast());
        // The checks below need the logout to be done, and it is done only once the form has no
        // running loader.
        waitFor("the logout's reply", () -> !form.getLoaderManager().hasRunningLoaders());
        // The screen and its form each start the logout and the start screen.
        shadowOf(activity).clearNextStartedActivities();
        // This activity still shows the registration form, and no user name was stored.
        assertTrue(shown(activity) instanceof RegistrationFragment);
        assertEquals("", new ProfilePrefences_(RuntimeEnvironment.getApplication()).userName().get());

        // With an unused e-mail the sign-up goes through to the login fragment, which already
        // holds that e-mail, so only the password is typed.
        type(activity, R.id.input_email, "peter@example.com");
        activity.findViewById(R.id.btn_signup).performClick();
        waitFor("the login screen", () -> shown(activity) instanceof AuthorizationFragment);
        assertEquals("peter@example.com", ((EditText) activity.findViewById(R.id.login_name)).getText().toString());

        type(activity, R.id.login_password, "pw12345");
        activity.findViewById(R.id.login_btn).performClick();
        waitFor("the drawer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DrawerActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationRefusesDifferentPasswordsAndUncheckedTerms() {
        AuthRegActivity_ activity = startScreen();
        activity.findViewById(R.id.reg_btn).performClick();
        Fragment form = shown(activity);
        type(activity, R.id.input_email, MAN_LOGIN);
        type(activity, R.id.input_password, "one");
        type(activity, R.id.input_repassword, "two");
        activity.findViewById(R.id.terms_checkBox).performClick();
        activity.findViewById(R.id.btn_signup).performClick();
        // The box is ticked at this point, so only the password mismatch stops the sign-up, as an
        // error on the repeat field.
        assertNotNull(((EditText) activity.findViewById(R.id.input_repassword)).getError());

        type(activity, R.id.input_repassword, "one");
        // This second click unticks the box, so the now matching passwords are stopped by the
        // err_terms_not_accepted toast instead.
        activity.findViewById(R.id.terms_checkBox).performClick();
        activity.findViewById(R.id.btn_signup).performClick();
        assertEquals(activity.getString(R.string.err_terms_not_accepted), ShadowToast.getTextOfLatestToast());

        // Neither refusal starts a loader or an activity, and the form stays shown.
        assertFalse(form.getLoaderManager().hasRunningLoaders());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shown(activity) instanceof RegistrationFragment);
    }

    @Test
    public void aRefusedLoginIsAskedAgainWhenItsLoaderStartsAgain() {
        Bundle args = new Bundle();
        args.putString("userName", MAN_LOGIN);
        args.putString("userPass", "wrong");
        // Built directly with the userName and userPass arguments, plus a listener that records
        // each reply it delivers.
        LoginLoader loader = new LoginLoader(RuntimeEnvironment.getApplication(), args);
        List<BaseResponse> replies = new ArrayList<>();
        loader.registerListener(0, (l, reply) -> replies.add(reply));
        loader.startLoading();
        waitFor("the refusal", () -> replies.size() == 1);
        // Starting again must fetch a new answer rather than deliver the stored refusal again. The
        // second reply is a different object and still unsuccessful.
        loader.startLoading();
        waitFor("the second answer", () -> replies.size() == 2);
        assertNotSame(replies.get(0), replies.get(1));
        assertFalse(replies.get(1).isSuccess());
    }
}
