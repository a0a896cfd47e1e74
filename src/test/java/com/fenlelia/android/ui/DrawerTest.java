/*
 * Drives DrawerActivity_ against the server: its section list, its header, the logout flow, and
 * the path back to the start screen when MainActivity_ makes requests with no user stored. Most
 * tests begin from drawer, which stores the seeded user id and binds the service first. The last
 * test begins without it, so its requests go out with user id 0.
 */
package com.fenlelia.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.content.Loader;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.net.loaders.BaseErrorLoader;
import com.fenlelia.android.net.loaders.LogoutLoader;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.fenlelia.android.support.AppTest;
import com.fenlelia.android.ui.chat.ChatsListFragment;
import com.fenlelia.android.ui.ladies.LadiesBaseFragment;
import com.fenlelia.android.ui.login.AuthRegActivity_;
import com.fenlelia.android.ui.login.StartScreenFragment;
import com.fenlelia.android.ui.payment.PaymentMainFragment;
import com.fenlelia.android.ui.profile.ProfileBaseActivity_;
import com.fenlelia.android.ui.search.SearchMainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTest {

    private ProfilePrefences_ prefs() {
        return new ProfilePrefences_(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachSectionOpensItsScreen() {
        DrawerActivity_ activity = drawer().get();
        ListView sections = (ListView) activity.findViewById(R.id.left_drawer);
        assertEquals(4, sections.getAdapter().getCount());
        Class<?>[] screens = {LadiesBaseFragment.class, ChatsListFragment.class, SearchMainFragment.class, PaymentMainFragment.class};
        // Position 0 comes last, after the others, so a return to the first section is checked
        // too. screens is indexed by position, not by visit order.
        for (int position : new int[]{1, 2, 3, 0}) {
            section(activity, position);
            // Each list item must equal the label at the same index of screen_array.
            assertEquals(activity.getResources().getStringArray(R.array.screen_array)[position], sections.getAdapter().getItem(position));
            assertTrue(screens[position].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
        }
    }

    @Test
    public void headerFollowsTheBalanceAndTheStoredProfile() {
        ActivityController<DrawerActivity_> controller = drawer();
        DrawerActivity_ activity = controller.get();
        // The service's chat login stores the server's balance in the preferences.
        waitFor("the balance", () -> "100".equals(((TextView) activity.findViewById(R.id.profile_balance)).getText().toString()));
        activity.findViewById(R.id.my_profile).performClick();
        // The start is waited for, not checked at once, since it may reach the shadow only through
        // the main looper.
        waitFor("the own profile", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ProfileBaseActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming the drawer comes before the name is checked, so the header shows
        // the stored profile as read on resume.
        controller.pause().resume();
        assertEquals("John", ((TextView) activity.findViewById(R.id.profile_name)).getText().toString());
    }

    @Test
    public void aChatLoginAnsweredWithAnErrorStatusCrashesNothing() {
        List<Throwable> crashes = crashes();
        // The server answers the service's chat login once with status 500 and an empty body.
        server.replyOnce("chatAPI/CMD_LOGIN_USER", 500, "");
        drawer();
        waitFor("the service's chat login", () -> server.bodies().stream().anyMatch(body -> body.contains("CMD_LOGIN_USER")));
        // Tasks started by the failed reply must end, and their results reach the screens, before
        // the crash list is read.
        waitForTasks();
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void logOutReturnsToTheStartScreen() {
        // A stored user name lets the test see the logout clear it.
        prefs().edit().userName().put(MAN_LOGIN).apply();
        DrawerActivity_ activity = drawer().get();
        activity.findViewById(R.id.log_out_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthRegActivity_.class.getName(), next.getComponent().getClassName());
        // The start screen replaces the whole task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", prefs().userName().get());
        // the process ends only once the server has answered the logout
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The process is marked killed only once the server's logout reply has run on the main
        // looper.
        waitFor("the process's end", () -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void logoutReplyIsUnderstood() {
        loggedIn();
        AtomicReference<BaseResponse> reply = new AtomicReference<>();
        LogoutLoader loader = new LogoutLoader(RuntimeEnvironment.getApplication(), Bundle.EMPTY);
        // The reply is kept in an AtomicReference that waitFor reads between looper passes.
        loader.registerListener(0, (Loader.OnLoadCompleteListener<BaseResponse>) (l, data) -> reply.set(data));
        // startLoading sends the logout with the user id that loggedIn stored.
        loader.startLoading();
        waitFor("the logout reply", () -> reply.get() != null);
        assertTrue(reply.get().isSuccess());
    }

    @Test
    public void refusedRequestsBeforeLoginEndOnTheStartScreen() {
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        main.get().findViewById(R.id.main_screen).performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        // The menu screen goes to the background as the drawer starts over it.
        main.pause().stop();
        DrawerActivity_ activity = Robolectric.buildActivity(DrawerActivity_.class, opened).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LadiesBaseFragment);
        // The server's refusal of the request for user 0 makes the drawer start the next screen.
        waitFor("the start screen", () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthRegActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Unknown user 0", ShadowToast.getTextOfLatestToast());
        // generateId derives the loader id from the request id and its arguments, so the same
        // Bundle.EMPTY finds the logout loader the activity started.
        Loader<BaseResponse> logout = activity.getSupportLoaderManager().getLoader(
                BaseErrorLoader.generateId(R.id.logout_request, Bundle.EMPTY));
        assertTrue(logout instanceof LogoutLoader);
        // Opening the started intent checks that it lands on the start screen fragment.
        AuthRegActivity_ start = Robolectric.buildActivity(AuthRegActivity_.class, next).setup().get();
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StartScreenFragment);
    }
}
