/*
 * Exercises the chat through ChatAppTest: sending and receiving private messages over R5Relay, and
 * the popup for a message from someone other than the open chat's contact. It also covers
 * following the other side's stream, publishing the own camera through CameraPreview, and replies
 * or failures that must crash nothing. Contact row 1 has id 101, 102 is a second sender, and "1"
 * is the logged-in user's id. Failure tests have the server answer status 500 once, then check the
 * crash list after waitForTasks.
 */
package com.fenlelia.android.ui.chat;

import android.app.Dialog;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlelia.android.R;
import com.fenlelia.android.service.Red5ProResponseClient;
import com.fenlelia.android.ui.widget.CameraPreview;
import com.fenlelia.android.ui.widget.NewMessageDialog;
import com.red5pro.streaming.R5Relay;
import com.red5pro.streaming.view.R5VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends ChatAppTest {

    @Test
    public void sendAMessage() {
        // Row 1 of the contacts opens the chat with contact 101.
        ChatActivity_ chat = chat(1).get();
        assertEquals("Olga", text(chat, R.id.title));
        assertEquals("Balance: 100 coins", text(chat, R.id.subtitle));
        send(chat, "Hello Olga");
        // The message waits in R5Relay for 101 until that side polls, so it can be read at once.
        R5Relay.Message sent = R5Relay.pendingMessages("101").get(0);
        assertEquals("1: Hello Olga", sent.fromId + ": " + sent.msg);
        waitFor("the message in the list", () -> messages(chat).equals(Collections.singletonList("Hello Olga")));
        waitFor("the invitation", () -> sent("CMD_INVITE").size() == 1);
        // The invitation carries the contact's id as corrId and the sent text as message.
        assertTrue(sent("CMD_INVITE").get(0).contains("\"corrId\":\"101\",\"message\":\"Hello Olga\""));
    }

    @Test
    public void herMessageShowsInHerChatAnotherLadysPopsUp() {
        ChatActivity_ chat = chat(1).get();
        // Sent without waiting, so the wait inside fromLady covers both messages.
        R5Relay.sendPrivateMessage("101", "1", "Hi John");
        fromLady("102", "Natalia here");
        waitFor("her message", () -> messages(chat).equals(Collections.singletonList("Hi John")));
        Dialog popup = popup();
        assertEquals("Natalia: Natalia here", ((TextView) popup.findViewById(R.id.notification_profile_username)).getText()
                + ": " + ((TextView) popup.findViewById(R.id.notification_message)).getText());
        // Only one dialog: the open chat's contact's message goes to the list, not to a popup.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aMessageOnAnotherScreenPopsUpAndOpensHerChat() {
        fromLady("102", "Natalia here");
        // The popup's button starts the sender's chat from the drawer, and chatFrom then opens it.
        popup().findViewById(R.id.goto_chat).performClick();
        ChatActivity_ chat = chatFrom(drawer).get();
        assertEquals("Natalia", text(chat, R.id.title));
        waitFor("her message in her chat", () -> messages(chat).equals(Collections.singletonList("Natalia here")));
    }

    @Test
    public void herVideoAndVoiceFollowHerStream() {
        // The stream is set before the chat opens, so the toggles can turn on from the first poll.
        R5Relay.setStream("101", "video,audio");
        ChatActivity_ chat = chat(1).get();
        ToggleButton video = (ToggleButton) chat.findViewById(R.id.lady_live_video_id);
        ToggleButton voice = (ToggleButton) chat.findViewById(R.id.lady_voice_id);
        FrameLayout frame = (FrameLayout) chat.findViewById(R.id.video_layout);
        waitFor("her stream", () -> video.isEnabled() && voice.isEnabled());
        video.performClick();
        // Turning video on places an R5VideoView in the frame and sets the relay's mode for this
        // pair to video alone.
        assertTrue(frame.getChildAt(0) instanceof R5VideoView && frame.getChildAt(0).isShown());
        assertEquals("video", R5Relay.videoMode("1", "101"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(voice.isEnabled());
        voice.performClick();
        assertEquals("video,audio", R5Relay.videoMode("1", "101"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(video.isEnabled() && voice.isEnabled() && frame.isShown());
        // An empty stream type means no stream: both toggles turn off and the frame is gone.
        R5Relay.setStream("101", "");
        waitFor("her going offline", () -> !video.isEnabled() && !voice.isEnabled());
        assertEquals(View.GONE, frame.getVisibility());
        R5Relay.setStream("101", "video,audio");
        waitFor("her coming back", () -> video.isEnabled() && voice.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // When the stream returns, the video view shows again without a new click, since video was
        // left on.
        assertTrue(frame.getChildAt(0) instanceof R5VideoView && frame.getChildAt(0).isShown());
    }

    @Test
    public void ownCameraPublishesWhileOn() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers one front-facing camera at index 0 for CameraPreview's search to find.
        ShadowCamera.addCameraInfo(0, front);
        ChatActivity_ chat = chat(1).get();
        chat.findViewById(R.id.live_cam_share_id).performClick();
        CameraPreview preview = (CameraPreview) ((FrameLayout) chat.findViewById(R.id.camera_surface_view)).getChildAt(0);
        // The window gives the preview its surface.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
        // Every registered callback, CameraPreview's included, is told the surface exists, which
        // opens the camera.
        for (SurfaceHolder.Callback callback : surface.getCallbacks())
            callback.surfaceCreated(surface);
        // A 100 by 130 surface makes surfaceChanged pick a preview size, start the preview and
        // tell OnPreviewReady.
        surface.emitSurfaceChanged(0, 100, 130);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("her knowing the camera is on", () -> "video".equals(R5Relay.streamType("1")) && sent("CMD_CAM_STATUS").size() == 1);
        // Status 1 with the contact's id as corrId announces the camera on; the second call below
        // carries status 0.
        assertTrue(sent("CMD_CAM_STATUS").get(0).contains("\"status\":1,\"corrId\":\"101\""));
        chat.findViewById(R.id.live_cam_share_id).performClick();
        waitFor("her knowing the camera is off", () -> "".equals(R5Relay.streamType("1")) && sent("CMD_CAM_STATUS").size() == 2);
        assertTrue(sent("CMD_CAM_STATUS").get(1).contains("\"status\":0,\"corrId\":\"101\""));
        assertEquals(0, ((FrameLayout) chat.findViewById(R.id.camera_surface_view)).getChildCount());
    }

    @Test
    public void repliesWithoutAStreamStillDeliverHerMessage() {
        ChatActivity_ chat = chat(1).get();
        Red5ProResponseClient client = new Red5ProResponseClient(RuntimeEnvironment.getApplication());
        // Replies of "null" and one whose stream is null, around the message, must not keep that
        // message from reaching the chat.
        client.getNotificationResponse("null");
        client.getNotificationResponse("{\"messages\":[{\"fromId\":\"101\",\"msg\":\"Hi John\"}],\"stream\":null}");
        client.getNotificationResponse("null");
        waitFor("her message", () -> messages(chat).equals(Collections.singletonList("Hi John")));
    }

    @Test
    public void aChatClosedBeforeTheServiceBindsCloses() {
        contacts(2).getChildAt(1).findViewById(R.id.base_layout_id).performClick();
        // Robolectric hands over the service when the main looper next runs: not before this destroy.
        Robolectric.buildActivity(ChatActivity_.class, shadowOf(drawer.get()).getNextStartedActivity()).create().destroy();
    }

    @Test
    public void aFailedFetchOfTheSenderCrashesNothing() {
        List<Throwable> crashes = crashes();
        server.replyOnce("chatAPI/CMD_GET_LADIES", 500, "");
        // The sender 102 has no open chat, so the app fetches the sender with CMD_GET_LADIES,
        // which the server answers with 500 this once.
        fromLady("102", "Natalia here");
        waitFor("the fetch of the sender", () -> sent("CMD_GET_LADIES").size() == 1);
        waitForTasks();
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void aScreenClosedDuringTheFetchOfTheSenderShowsNoPopup() {
        fromLady("102", "Natalia here");
        waitFor("the fetch of the sender", () -> sent("CMD_GET_LADIES").size() == 1);
        // The drawer finishes while the sender fetch is still open, and no popup may follow.
        drawer.get().finish();
        waitForTasks();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void aPopupShownAgainPlaysItsSoundAgain() {
        // The player refuses, as a device's does, what its state does not allow.
        AtomicReference<ShadowMediaPlayer> sound = new AtomicReference<>();
        // Runs for each MediaPlayer created; the last one is kept as the popup's sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            sound.set(shadow);
        });
        NewMessageDialog popup = new NewMessageDialog(drawer.get(), "Hi John", "Olga", null);
        popup.show();
        // openDrawer gives each sound 500 ms, so one second lets the first play end before the
        // popup shows again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        popup.show();
        // STARTED shows the ended sound was started again.
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.get().getState());
    }
}
