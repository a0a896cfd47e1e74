/*
 * Robolectric tests of per-minute charging in ChatActivity_. The balance is read from the subtitle
 * text, and the main looper is advanced past whole minutes to make the timer charge. The relay's
 * stream settings decide what a minute costs. Other tests seed the balance in ProfilePrefences_
 * directly to check the zero-balance banner and its refresh tap, a refused PayResponse, and a chat
 * login reply that carries no balance.
 */
package com.fenlelia.android.ui.chat;

import android.view.View;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.ApiHelper;
import com.fenlelia.android.net.response.PayResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.google.gson.Gson;
import com.red5pro.streaming.R5Relay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayPerMinuteTest extends ChatAppTest {

    /**
     * One millisecond past a minute, so idling by it crosses the minute boundary instead of
     * landing exactly on it.
     */
    private static final Duration MINUTE = Duration.ofMillis(60001);

    /**
     * Waits until the subtitle reads "Balance: N coins". The charge arrives through a reply, so a
     * plain assertion right after idling could run too early.
     */
    private void balance(ChatActivity_ chat, int coins) {
        waitFor("the balance " + coins, () -> text(chat, R.id.subtitle).equals("Balance: " + coins + " coins"));
    }

    @Test
    public void eachMinutePaysForWhatIsOn() {
        // Lady 101 streams video and audio, which lets her live video button become enabled below.
        R5Relay.setStream("101", "video,audio");
        ChatActivity_ chat = chat(1).get();
        send(chat, "Hello Olga");
        // From 100 coins, the first minute with only the chat open takes 1 (99). Opening her video
        // takes 4 at once (95), and the next minute with the video on takes 5 (90).
        shadowOf(getMainLooper()).idleFor(MINUTE);
        balance(chat, 99);
        waitFor("her stream", () -> chat.findViewById(R.id.lady_live_video_id).isEnabled());
        chat.findViewById(R.id.lady_live_video_id).performClick();
        balance(chat, 95);
        shadowOf(getMainLooper()).idleFor(MINUTE);
        balance(chat, 90);
        // The drawer's profile balance must show the same 90 as the chat subtitle.
        assertEquals("90", text(drawer.get(), R.id.profile_balance));
    }

    @Test
    public void aPausedChatPaysTheRestOfItsMinuteAfterItsReturn() throws InterruptedException {
        ActivityController<ChatActivity_> chat = chat(1);
        send(chat.get(), "Hello Olga");
        // PayTimer counts the paused time by the wall clock, which Robolectric does not move.
        Thread.sleep(2000);
        chat.pause().resume();
        // The 2000 ms of real time and 58001 ms of looper time add up to MINUTE's 60001. The first
        // coin is therefore due only if the time spent before the pause still counts toward the
        // minute after resume.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(58001));
        balance(chat.get(), 99);
    }

    @Test
    public void atZeroTheBannerShowsAndItsTapRefreshesTheBalance() {
        // A pay reply left the balance at 0; he has bought coins since.
        new ProfilePrefences_(RuntimeEnvironment.getApplication()).edit().balance().put(0).apply();
        // With a stored balance of 0, the chat opens with the banner shown. Tapping the banner
        // asks for the balance again, and the reply of 100 hides it and enables sending.
        ChatActivity_ chat = chat(1).get();
        View banner = chat.findViewById(R.id.no_money_fl);
        assertEquals("Balance: 0 coins", text(chat, R.id.subtitle));
        assertTrue(banner.isShown());
        // Fails if either send or camera share is enabled.
        assertFalse(chat.findViewById(R.id.send).isEnabled() || chat.findViewById(R.id.live_cam_share_id).isEnabled());
        banner.performClick();
        balance(chat, 100);
        assertFalse(banner.isShown());
        assertTrue(chat.findViewById(R.id.send).isEnabled());
    }

    @Test
    public void aRefusedPayWithoutResultKeepsTheBalance() {
        ProfilePrefences_ prefs = new ProfilePrefences_(RuntimeEnvironment.getApplication());
        prefs.edit().balance().put(40).apply();
        // A reply with succes false and no result must leave the stored 40. The single-quoted JSON
        // is accepted because Gson parses leniently in fromJson.
        new Gson().fromJson("{'succes':false,'errMsg':'Refused'}", PayResponse.class).save(RuntimeEnvironment.getApplication());
        assertEquals(40, (int) prefs.balance().get());
    }

    @Test
    public void aChatLoginReplyWithoutABalanceLeavesTheBanner() {
        new ProfilePrefences_(RuntimeEnvironment.getApplication()).edit().balance().put(0).apply();
        ChatActivity_ chat = chat(1).get();
        // The next CMD_LOGIN_USER reply succeeds but has no balance field, and the subtitle and
        // banner must stay as they are.
        server.replyOnce("chatAPI/CMD_LOGIN_USER", 200, "{\"succes\":true,\"result\":{\"userType\":\"MAN\"}}");
        chat.findViewById(R.id.no_money_fl).performClick();
        // Waits for a second login request besides the one sent before the tap, and for OkHttp to
        // have no call running. Draining the main looper then lets any posted update run before
        // the subtitle is checked.
        waitFor("the reply", () -> sent("CMD_LOGIN_USER").size() == 2
                && ApiHelper.getClient().getDispatcher().getRunningCallCount() == 0);
        shadowOf(getMainLooper()).idle();
        assertEquals("Balance: 0 coins", text(chat, R.id.subtitle));
        assertTrue(chat.findViewById(R.id.no_money_fl).isShown());
    }
}
