/*
 * Runs a one-to-one chat with a lady and controls her paid live streams. It handles text messages,
 * subscribes to her Red5 Pro audio/video stream, and publishes the user's front camera. Incoming
 * messages arrive through a local broadcast for this lady's id, are appended to a shared list,
 * saved to the database and shown by the recycler adapter; sent messages go out through the
 * hosting activity's IChatMessaging. Toggle changes start pay loaders and call streamController,
 * which subscribes on demand and sets view visibility, music volume and the mode string reported
 * to the service. A PayTimer sends a pay request about once a minute, and pay results feed
 * setupBalance, which enables or disables the inputs.
 */
package com.fenlelia.android.ui.chat;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlelia.android.R;
import com.fenlelia.android.events.ContactsSavedEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.InputMsg;
import com.fenlelia.android.model.Ladie;
import com.fenlelia.android.model.Message;
import com.fenlelia.android.model.OutputMsg;
import com.fenlelia.android.model.ProfileMen;
import com.fenlelia.android.net.loaders.GetContactsByIdsLoader;
import com.fenlelia.android.net.response.CameraStatusResponse;
import com.fenlelia.android.net.response.PayResponse;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.fenlelia.android.ui.adapters.MessageAdapter;
import com.fenlelia.android.ui.base.BaseActivity;
import com.fenlelia.android.ui.base.BaseFragment;
import com.fenlelia.android.ui.widget.CameraPreview;
import com.fenlelia.android.utils.PauseTimer;
import com.fenlelia.android.utils.SettingsContent;
import com.red5pro.streaming.R5Connection;
import com.red5pro.streaming.R5Stream;
import com.red5pro.streaming.R5StreamProtocol;
import com.red5pro.streaming.config.R5Configuration;
import com.red5pro.streaming.event.R5ConnectionEvent;
import com.red5pro.streaming.event.R5ConnectionListener;
import com.red5pro.streaming.source.R5Camera;
import com.red5pro.streaming.view.R5VideoView;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.frag_chat)
public class ChatFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, LoaderManager.LoaderCallbacks<BaseResponse>, View.OnFocusChangeListener, R5ConnectionListener
{

    /**
     * 60 * 1000 + 1 gives 60001 ms, the period between pay ticks. It is static and not final, so
     * every instance shares it.
     */
    private static long PAY_TIME_INTERVAL = 60 * 1000 + 1;
    /**
     * Delay before the first tick of a fresh timer. PayTimer.resume subtracts the time already
     * used in the current minute from it.
     */
    private static long PAY_TIME_START_TIME = 60 * 1000 + 1;

    @ViewById(R.id.send)
    Button mSend;
    @ViewById(R.id.lady_live_video_id)
    ToggleButton mLadyVideo;
    @ViewById(R.id.lady_voice_id)
    ToggleButton mLadyVoice;
    @ViewById(R.id.live_cam_share_id)
    ToggleButton mUserVideo;
    @ViewById(R.id.chat_rv)
    RecyclerView rView;
    @ViewById(R.id.video_layout)
    FrameLayout videoFL;
    @ViewById(R.id.chat_can_be_free)
    TextView freeChatText;
    @ViewById(R.id.chat_is_empty_txt_id)
    TextView emptyContainer;
    @ViewById(R.id.toogle_btns_layout)
    LinearLayout toogleslayout;
    @ViewById(R.id.img_toggles_on_screen)
    ImageView imgTogglesOnScreen;
    @ViewById(R.id.msg)
    EditText editTextMsg;
    @ViewById(R.id.camera_surface_view)
    FrameLayout mUserCamera;



    /**
     * Passed in by getInstance. Many methods call lady.getId() with no null check, so the fragment
     * must be built with a lady.
     */
    @FragmentArg
    Ladie lady;

    /**
     * Source of the user id, the stored balance (0 when unset) and the Red5 host used by
     * startSubscribe.
     */
    @Pref
    ProfilePrefences_ profilePrefences;

    private AudioManager audioManager;
    /**
     * Set in onAttach only when the activity implements IChatMessaging; every later call on it
     * assumes that happened.
     */
    private IChatMessaging mMessageService;
    /**
     * Updated only by marginAnim; a negative target margin marks the toggle bar as slid off
     * screen.
     */
    private boolean isToogleLayoutOnScreen = true;
    private MessageAdapter rcAdapter;
    /**
     * Non-null while a subscription exists; streamController treats null as the signal to start a
     * new one.
     */
    private R5Stream mSubsribeStream;
    private CameraPreview mPreview;
    private R5Camera r5Cam;
    /**
     * The user's wishes for voice, video and publishing, taken from the toggles in
     * onCheckedChanged.
     */
    private boolean voiceOn = false;
    private boolean videoOn = false;
    private boolean publishOn = false;
    /**
     * What the lady currently offers, reset and refilled by each status broadcast; used to
     * re-enable her toggles.
     */
    private boolean voiceCanOn = false;
    private boolean videoCanOn = false;
    /**
     * Becomes true once a message is sent and adds the chat flag to each pay tick's mode.
     */
    private boolean isChatTimerEnable = false;
    private PayTimer payTimer;
    private ProfileMen profileMen;
    private boolean hasFreeMinutes = false;
    private boolean userVideoOn = false;
    private R5VideoView r5VideoView = null;
    /**
     * The same list object is handed to the adapter, so additions show after notifyDataSetChanged.
     */
    private List<Message> allMessages = new ArrayList<>();
    /**
     * Last balance given to setupBalance; streamController changes nothing while it is zero.
     */
    private int balance;
    private Message curMsg;
    /**
     * Static, so it outlives one instance. afterViews clears it and onPause sets it, so onResume
     * rebuilds streams only after a pause.
     */
    private static boolean isResumeChatStart = false;
    private EventBus bus = EventBus.getDefault();
    /**
     * savedTime is when the current pay minute was last stamped; diffTime is the time already used
     * in that minute. PayTimer reads and writes both.
     */
    private long savedTime = 0;
    private long diffTime = 0;
    /**
     * Mode string last reported to the service: "", "video", "audio" or "video,audio".
     */
    private String videoMode = "";

    private SettingsContent mSettingsContent;

    /**
     * Builds the generated subclass with lady stored as the fragment argument.
     */
    public static ChatFragment getInstance(Ladie lady)
    {
        return ChatFragment_.builder()
                .lady(lady)
                .build();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive ContactsSavedEvent; onDestroy undoes it.
        bus.register(this);
        // Created early so onResume and onPause have a timer; toggle changes later replace it with
        // a fresh one.
        payTimer = new PayTimer(PAY_TIME_INTERVAL);
        mSettingsContent = new SettingsContent(getActivity(), new Handler());
        // The settings observer is registered here and again in onResume, because onPause may
        // unregister it.
        getActivity().getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsContent);
    }

    @Override
    public void onAttach(Context context) {
        // If the activity does not implement the interface, mMessageService stays null.
        if (context instanceof IChatMessaging){
            mMessageService = (IChatMessaging)context;
        }
        super.onAttach(context);
    }

    @AfterViews
    public void afterViews()
    {
        // Her toggles stay disabled until a status broadcast reports video or audio.
        mLadyVideo.setEnabled(false);
        mLadyVoice.setEnabled(false);
        try {
            // On SQLException profileMen stays null; the send handler then uses an empty photo
            // link.
            profileMen = HelperFactory.getDatabaseHelper().getProfileMenDao().queryForId(profilePrefences.userId().get());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        /** Get recyclerView */
        LinearLayoutManager lLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rView.setHasFixedSize(true);
        // Stacking from the end anchors the list at the bottom, so the newest message is visible.
        lLayout.setStackFromEnd(true);
        rView.setLayoutManager(lLayout);

        // Loads this lady's stored messages; the adapter shares this list.
        allMessages = HelperFactory.getDatabaseHelper().getMessageDao().getFromUserMessages(lady.getId());
        rcAdapter = new MessageAdapter(allMessages, getActivity());

        // The free-chat hint appears only for a lady with a free minute, and the history check
        // below hides it again.
        if (lady.getHasFreeMinute()) {
            freeChatText.setVisibility(View.VISIBLE);
        } else {
            freeChatText.setVisibility(View.INVISIBLE);
        }

        // Any stored history hides both the empty-chat text and the free-chat hint.
        if (allMessages.size() != 0) {
            emptyContainer.setVisibility(View.GONE);
            freeChatText.setVisibility(View.INVISIBLE);
        }
        rView.setAdapter(rcAdapter);
        rView.setFocusableInTouchMode(true);
        rView.requestFocus();

        hasFreeMinutes = lady.getHasFreeMinute();
        // A missing stored balance counts as 0, which disables typing unless the lady has a free
        // minute.
        setupBalance(profilePrefences.balance().getOr(0));

        KeyboardVisibilityEvent.setEventListener(
                getActivity(),
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // Kept for chatToFullscreen when the video toggle is switched on.
                        isKeyboardOpen = isOpen;
                        if (!isOpen){
                            // Clearing focus on close triggers onFocusChange(false), which hides
                            // the keyboard and restores the list margin.
                            getActivity().getCurrentFocus().clearFocus();
                        }
                    }
                });

        videoFL.setVisibility(View.VISIBLE);
        isChatTimerEnable =false;
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Cleared so the onResume right after view creation does not restart streams.
        isResumeChatStart = false;
    }

    /**
     * Registered in onResume for "RECEIVED_MESSAGE_" plus the lady id, and unregistered in
     * onPause. Newlines are stripped from the "message" extra before use.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            Log.e("Dream received message", intent.getStringExtra("message").replace("\n", ""));
            String message = intent.getStringExtra("message").replace("\n", "");
            Message inputMessage = new InputMsg(message, lady.getAvatar(), lady.getId());

            // contains uses Message's equals, so an equal message already in the list is not added
            // twice.
            if (!allMessages.contains(inputMessage)) {
                allMessages.add(inputMessage);
                // saveAll is given the whole list for this lady, not only the new message.
                HelperFactory.getDatabaseHelper().getMessageDao().saveAll(allMessages, lady.getId());
                emptyContainer.setVisibility(View.GONE);
                freeChatText.setVisibility(View.INVISIBLE);
                rcAdapter.notifyDataSetChanged();
                // The list is non-empty here, so size() - 1 is a valid last index.
                rView.smoothScrollToPosition(allMessages.size() - 1);
            }
        }
    };

    @Override
    public void onResume() {
        // Re-registered because onPause unregisters the observer when no subscription remains.
        getActivity().getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsContent);

        // The action names carry the lady id, so broadcasts meant for other chats are not
        // delivered here.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mChangeStatusReceiver, new IntentFilter("RECEIVED_CHANGE_STATUS_" + lady.getId()));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter("RECEIVED_MESSAGE_" + lady.getId()));
        // After a pause, her stream is resubscribed when one of her toggles is on and the user
        // camera is off. With the user camera on, the camera is restarted instead, and
        // frontCameraInit resubscribes after 3 s if her toggles are on.
        if (isResumeChatStart) {
            if ((mLadyVideo.isChecked() || mLadyVoice.isChecked()) && !mUserVideo.isChecked()) {
                streamController();
            } else if (mUserVideo.isChecked()){
                frontCameraInit(true);
            }
            // Resume continues the remaining part of the pay minute rather than starting a new
            // one.
            if (payTimer != null) {
                payTimer.resume();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mChangeStatusReceiver);
        // Paused, not cancelled: onResume goes on with the rest of the minute.
        if (payTimer != null)
            payTimer.pause();
        // The keyboard is hidden so it does not stay open over another screen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

        // Same rule as stopSubscribe: the stream is kept only when the user camera is on and both
        // of her toggles are off. Nulling it makes streamController subscribe again on resume.
        if (mSubsribeStream != null &&
                (mUserVideo.isChecked() == false
                        || mUserVideo.isChecked() && (mLadyVideo.isChecked() || mLadyVoice.isChecked())))
        {
            mSubsribeStream.stop();
            mSubsribeStream = null;
        }
        removeR5VideoView();

        // The observer is unregistered only when no subscription is left.
        if (mSubsribeStream == null) {
            getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContent);
        }

        // While the user camera is on, the service is told to stop publishing and the server gets
        // camStatus 0.
        if (mUserVideo.isChecked()) {
            mMessageService.selfCameraOff();
            changeUserCameraRequest(0);
        }
        // Marks the pause so onResume restores streams; the empty mode tells the service nothing
        // is being watched.
        isResumeChatStart = true;
        videoMode = "";
        mMessageService.sendVideoMode(videoMode);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the front camera before the fragment goes away.
        selfCameraStop();
        // With a free minute, one manual tick sends a pay request for whatever toggles are still
        // checked before the timer is cancelled.
        if (hasFreeMinutes)
            payTimer.onTick();
        stopPayTimer();
        bus.unregister(this);


        super.onDestroy();
    }

    @TextChange(R.id.msg)
    protected void textChange() {
        // Trimmed empty text disables Send, so whitespace-only messages cannot be sent.
        if (editTextMsg.getText().toString().trim().equals("")) {
            mSend.setEnabled(false);
        } else {
            mSend.setEnabled(true);
        }
    }

    @FocusChange(R.id.msg)
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus slides the toggle bar down by 70 dp and expands the list. Losing focus
        // hides the keyboard, and chatToFullscreen(false) pushes the list down only if her video
        // is on.
        if (hasFocus) {
            marginAnim(-70);
            chatToFullscreen(true);
        }else{
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            chatToFullscreen(false);
        }
    }

    /**
     * The "streamType" extra is a comma-separated list. For example, "audio" leaves voiceCanOn
     * true and videoCanOn false, which disables the video toggle and hides the video frame. Both
     * flags are reset first, so a missing token means unavailable. The whole update is skipped
     * when the balance is 0 or the views are not injected.
     */
    private BroadcastReceiver mChangeStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String changedStatus = intent.getStringExtra("streamType").replace("\n", "");
            String []splitted = changedStatus.split(",");
            Log.e("BroadcastReceiver", "Status  " + changedStatus);

            videoCanOn = false;
            voiceCanOn = false;

            if (profilePrefences.balance().getOr(0) != 0 && mLadyVideo != null){
                if (splitted.length > 0) {
                    for (String status : splitted) {
                        if (status.equals("video")) {
                            // The toggle's enabled state is read before this update changes it, so
                            // reconnect sees whether that option was unavailable until now.
                            reconnectAfterGirlChangeStatus(mLadyVideo.isEnabled());
                            videoCanOn = true;
                        }
                        if (status.equals("audio")) {
                            reconnectAfterGirlChangeStatus(mLadyVoice.isEnabled());
                            voiceCanOn = true;
                        }
                    }
                }

                mLadyVideo.setEnabled(videoCanOn);
                mLadyVoice.setEnabled(voiceCanOn);

                if (!videoCanOn){
                    videoFL.setVisibility(View.GONE);
                }

                if (!voiceCanOn) {
                    // When audio is not offered, the music stream is muted and the settings
                    // observer is told voice is off.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    mSettingsContent.setVoice(voiceCanOn);
                }

                // After any status change, a badly buffered subscription is rebuilt.
                checkConnectionBufferTime();
            }
        }
    };

    /**
     * Send goes through the service, restarts the pay timer, appends an outgoing message, saves
     * the list and clears the field. Clearing the field runs textChange, which disables Send
     * again.
     */
    @Override
    @Click({R.id.send, R.id.img_toggles_on_screen})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                isChatTimerEnable = true;
                mMessageService.sendMessage(editTextMsg.getText().toString());

                // Checked before the new message is added, so the invite loader runs only for the
                // first message to this lady.
                if (allMessages.size() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("correspondentID", lady.getId() + "");
                    bundle.putString("message", editTextMsg.getText().toString());
                    LoadersHelper.startLoader(this, R.id.invite, bundle);
                }

                // start restamps savedTime, so the minute is counted from this send.
                if (payTimer != null)
                    payTimer.start();

                // The profile row exists only once the man has opened his profile.
                Message currentMsg = new OutputMsg(editTextMsg.getText().toString(), profileMen != null ? profileMen.getPhotoLnk() : "", lady.getId());
                allMessages.add(currentMsg);

                HelperFactory.getDatabaseHelper().getMessageDao().saveAll(allMessages, lady.getId());
                rcAdapter.notifyDataSetChanged();
                rView.smoothScrollToPosition(allMessages.size() - 1);

                editTextMsg.setText("");

                break;
            // Moving focus to the list takes it from the text field; the bar then slides back on
            // screen or off it.
            case R.id.img_toggles_on_screen:
                rView.requestFocus();
                if (!isToogleLayoutOnScreen){
                    marginAnim(0);
                }else{
                    marginAnim(-70);
                }
                break;
            default:
                break;
        }

        // After a send the list is non-empty, so the empty and free-chat texts are hidden.
        if (!allMessages.isEmpty()) {
            emptyContainer.setVisibility(View.GONE);
            freeChatText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set by the keyboard listener in afterViews.
     */
    private boolean isKeyboardOpen;

    @Override
    @CheckedChange({R.id.live_cam_share_id, R.id.lady_voice_id, R.id.lady_live_video_id})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // All toggles are disabled with a progress shown for 2 s, which blocks rapid switching.
        // Afterwards her toggles return to their availability flags and the user toggle is
        // re-enabled. The getActivity check skips this if the fragment has been detached.
        mLadyVideo.setEnabled(false);
        mLadyVoice.setEnabled(false);
        mUserVideo.setEnabled(false);

        ((BaseActivity) getActivity()).showProgress();

        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideProgress();
                    mLadyVideo.setEnabled(videoCanOn);
                    mLadyVoice.setEnabled(voiceCanOn);
                    mUserVideo.setEnabled(true);
                }
            }
        }, 2000);
        emptyContainer.setVisibility(View.GONE);
        freeChatText.setVisibility(View.GONE);

        switch (buttonView.getId()) {
            // Switching video on restarts the pay timer for a fresh minute and sends an immediate
            // pay request with mode 4. With the keyboard open the list stays full; closed, it is
            // pushed down 200 dp for the video.
            case R.id.lady_live_video_id:
                videoOn = isChecked;
                if (isChecked) {
                    stopPayTimer();
                    if (payTimer != null) {
                        // A new instance replaces the cancelled one, with its first tick one full
                        // minute away.
                        payTimer = new PayTimer(PAY_TIME_INTERVAL);
                        payTimer.setStartTime(PAY_TIME_START_TIME);
                        payTimer.start();
                    }
                    Bundle arg = new Bundle();
                    arg.putInt("mode", 4);
                    arg.putString("ladyId", "" + lady.getId());
                    LoadersHelper.startLoader(this, R.id.pay, arg);
                    chatToFullscreen(isKeyboardOpen);
                }else{
                    chatToFullscreen(true);
                }
                streamController();

                break;

            // The timer is restarted whether voice goes on or off, but a pay request with mode 2
            // is sent only when switching on. Turning it off mutes the music stream at once.
            case R.id.lady_voice_id:
                voiceOn = isChecked;

                if (!voiceOn) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }

                stopPayTimer();
                if (payTimer != null) {
                    payTimer = new PayTimer(PAY_TIME_INTERVAL);
                    payTimer.setStartTime(PAY_TIME_START_TIME);
                    payTimer.start();
                }

                if (isChecked) {
                    Bundle arg = new Bundle();
                    arg.putInt("mode", 2);
                    arg.putString("ladyId", "" + lady.getId());
                    LoadersHelper.startLoader(this, R.id.pay, arg);
                }

                streamController();

                break;

            // The user camera toggle only records the choice and hands off to frontCameraInit.
            case R.id.live_cam_share_id:
                publishOn = isChecked;
                frontCameraInit(isChecked);
                break;
        }
    }

    /**
     * Acts only when the passed toggle was disabled before this status and her video toggle is
     * checked. The subscription is torn down; with the user camera off it is rebuilt after 2 s,
     * otherwise the camera restart handles resubscribing.
     */
    private void reconnectAfterGirlChangeStatus (boolean isToggleEnabled) {
        if (!isToggleEnabled && mLadyVideo.isChecked()){
            stopSubscribe();
            removeR5VideoView();
            if (!mUserVideo.isChecked())
            videoFL.postDelayed(() -> streamController(), 2000);
            else
                frontCameraInit(true);
        }
    }

    /**
     * A buffered time above 2.5 rebuilds the stream. Without publishing, it stops, removes the
     * view and resubscribes; while publishing, it restarts the camera instead. post runs this on a
     * later pass of the current thread's looper.
     */
    private void checkConnectionBufferTime() {
        if (mSubsribeStream != null) {
            Log.e("Dream Service", " BufferedTime = " + mSubsribeStream.getBufferedTime());
            if (mSubsribeStream.getBufferedTime() > 2.5) {
                final Handler handler = new Handler();
                ((BaseActivity)getActivity()).showProgress();
                handler.post(() -> {
                    if (!publishOn) {
                        stopSubscribe();
                        removeR5VideoView();
                        streamController();
                    } else {
                        frontCameraInit(true);
                    }
                    ((BaseActivity)getActivity()).hideProgress();
                });
            }
        }
    }

    /**
     * EventBus calls this on the main thread after contacts are saved. The lady is reloaded from
     * the database and the stored balance reapplied; on SQLException the old lady object is kept.
     */
    public void onEventMainThread (ContactsSavedEvent event) {
        try {
            lady = HelperFactory.getDatabaseHelper().getLadiesDao().queryForId(lady.getId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        setupBalance(profilePrefences.balance().getOr(0));
    }

    /**
     * Animates the list's top margin over 500 ms. Fullscreen goes to 0; otherwise it goes to 200
     * dp only while her video is on, for example 400 px at density 2.
     */
    private void chatToFullscreen(boolean fullscreen){
        if (fullscreen) {
            // The int-cast density times 0 is always 0, so fullscreen always animates to no top
            // margin.
            int marginTopPx = (int) getActivity().getResources().getDisplayMetrics().density * 0;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rView.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofInt(params.topMargin, marginTopPx);
            animator.addUpdateListener(valueAnimator -> {
                params.topMargin = (int) valueAnimator.getAnimatedValue();
                rView.requestLayout();
            });

            animator.setDuration(500);
            animator.start();
        } else {
            // The null check covers calls made before view injection.
            if (mUserVideo != null) {
                if (videoOn || mLadyVideo.isChecked()) {
                    int marginTopPx = (int) (getActivity().getResources().getDisplayMetrics().density * 200);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rView.getLayoutParams();
                    ValueAnimator animator = ValueAnimator.ofInt(params.topMargin, marginTopPx);
                    animator.addUpdateListener(valueAnimator -> {
                        params.topMargin = (int) valueAnimator.getAnimatedValue();
                        rView.requestLayout();
                    });
                    animator.setDuration(500);
                    animator.start();
                }
            }
        }

    }

    /**
     * Forwards the balance to the service and stores it. A free minute keeps typing and sending
     * enabled at any balance; otherwise 0 disables both. Her toggles are enabled only if she
     * offers that option, and a zero balance also removes the video view.
     */
    public void setupBalance(Integer balance) {
        mMessageService.setBalance(balance);
        this.balance = balance;

        if (lady != null) {
            if (lady.getHasFreeMinute()) {
                editTextMsg.setEnabled(true);
                mSend.setEnabled(true);
            } else {
                editTextMsg.setEnabled(balance != 0);
                mSend.setEnabled(balance != 0);
            }
            if (videoCanOn)
            mLadyVideo.setEnabled(balance != 0);
            if (voiceCanOn)
            mLadyVoice.setEnabled(balance != 0);
            mUserVideo.setEnabled(balance != 0);

            if (balance == 0) {
                removeR5VideoView();
            }
        }
    }


    /**
     * Does nothing while the user camera is checked, so the toggle bar stays in place during
     * publishing.
     */
    private void marginAnim(int newBottomMargin){
        if (!mUserVideo.isChecked()) {
            // Example: -70 at density 3 gives -210 px, at density 1.5 -105 px.
            int marginBottomPx = (int) (newBottomMargin * getActivity().getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toogleslayout.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofInt(params.bottomMargin, marginBottomPx);
            animator.addUpdateListener(valueAnimator -> {
                params.bottomMargin = (int) valueAnimator.getAnimatedValue();
                toogleslayout.requestLayout();
            });

            animator.setDuration(500);
            animator.start();

            // A negative target means the bar is sliding off screen, which onClick uses to choose
            // the next direction.
            if (newBottomMargin < 0) {
                isToogleLayoutOnScreen = false;
            } else {
                isToogleLayoutOnScreen = true;
            }
        }
    }


    private void stopPayTimer() {
        if (payTimer != null)
            payTimer.cancel();
    }


    /**
     * Only ERROR acts: it broadcasts "CONNECTION_CLOSED" and finishes the activity. Other events
     * are just logged.
     */
    @Override
    public void onConnectionEvent(R5ConnectionEvent r5ConnectionEvent) {
        Log.e("Dream Service", "Connection event = [" + r5ConnectionEvent + "]");
        Log.e("Dream Service", "Connection message = [" + r5ConnectionEvent.message + "]");
        switch (r5ConnectionEvent) {
            case ERROR:
                    Intent intent = new Intent("CONNECTION_CLOSED");
                    LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
                    getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void startSubscribe() {
        // Subscribe
        ProfilePrefences_ prefences = new ProfilePrefences_(getActivity());

        // A new subscription is made when no video view exists yet, when the user is not
        // publishing, or when the user publishes while one of her toggles is on.
        if ((r5VideoView == null || !publishOn ||
                (mUserVideo.isChecked() && mLadyVoice.isChecked()) ||
                (mUserVideo.isChecked() && mLadyVideo.isChecked()))) {

            // The host comes from preferences, falling back to the default string resource; port
            // and scope always come from resources.
            String actualHost = prefences.systemUrlRed5().getOr(getResources().getString(R.string.red5pro_default_host));
            Log.e("Dream Service", "R5Stream (default_host) Actual host: " + actualHost);

            R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP,
                    actualHost,
                    Integer.valueOf(getResources().getString(R.string.red5pro_default_port)),
                    getResources().getString(R.string.red5pro_default_scope),
                    1f);

            config.setLicenseKey("XXXX-XXXX-XXXX-XXXX");
            R5Connection connection = new R5Connection(config);
            mSubsribeStream = new R5Stream(connection);
            // The fragment is both the stream client and its listener, so connection events reach
            // onConnectionEvent.
            mSubsribeStream.client = this;
            mSubsribeStream.setListener(this);
            r5VideoView = new R5VideoView(getActivity());
            r5VideoView.attachStream(mSubsribeStream);
            videoFL.addView(r5VideoView);
            // The stream is played under the lady's id as its name.
            mSubsribeStream.play(String.valueOf(lady.getId()));

        }

    }

    /**
     * Ensures a subscription, then with a non-zero balance applies the toggles. Video only shows
     * the view, mutes and reports "video". Video and voice shows it, restores the previous volume
     * and reports "video,audio". Voice only hides the view and reports "audio". Neither stops the
     * stream and reports "".
     */
    private void streamController() {
        if (mSubsribeStream == null) {
            startSubscribe();
        }
        if (balance != 0) {
            mSettingsContent.setVoice(voiceOn);
            videoMode = "";
            if (videoOn && !voiceOn) {
                r5VideoView.setVisibility(View.VISIBLE);
                videoFL.setVisibility(View.VISIBLE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                videoMode = "video";
            } else if (videoOn && voiceOn) {
                r5VideoView.setVisibility(View.VISIBLE);
                videoFL.setVisibility(View.VISIBLE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSettingsContent.getPreviousVolume(), 0);
                videoMode = "video,audio";
            } else if (!videoOn && voiceOn) {
                r5VideoView.setVisibility(View.GONE);
                videoFL.setVisibility(View.GONE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSettingsContent.getPreviousVolume(), 0);
                videoMode = "audio";
            } else if ((!videoOn && !voiceOn) || balance == 0) {
                // stopStream also cancels the pay timer, so no further pay ticks are sent.
                stopStream();
            }
            mMessageService.sendVideoMode(videoMode);
        }
    }

    private void stopStream() {
        stopPayTimer();
        stopSubscribe();
        removeR5VideoView();
    }

    /**
     * Both views are hidden. The frame's children are removed only under the same rule
     * stopSubscribe uses, so they stay when the user camera is on alone.
     */
    private void removeR5VideoView() {
        if (videoFL != null && r5VideoView != null) {
            r5VideoView.setVisibility(View.GONE);
            videoFL.setVisibility(View.GONE);
            if (!mUserVideo.isChecked() ||
                    (mUserVideo.isChecked() &&
                            (mLadyVideo.isChecked() || mLadyVoice.isChecked())))
                videoFL.removeAllViews();
        }
    }


    /**
     * The subscription is kept while the user publishes with both of her toggles off. Otherwise it
     * is stopped, its listener removed, the field nulled and the music volume restored.
     */
    private void stopSubscribe() {
        if (mSubsribeStream != null && (mUserVideo.isChecked() == false
                || mUserVideo.isChecked() && (mLadyVideo.isChecked() || mLadyVoice.isChecked())))
        {
            mSubsribeStream.stop();
            mSubsribeStream.removeListener();
            mSubsribeStream = null;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSettingsContent.getPreviousVolume(), 0);
        }
    }

    /**
     * Needs both a preview and an R5Camera; it tells the service to stop publishing and drops the
     * camera wrapper.
     */
    public void stopPublishCamera() {
        if (mPreview != null && r5Cam != null) {
            mMessageService.selfCameraOff();
            r5Cam = null;
            userVideoOn = false;
        }
    }


    /**
     * True only when the stream, its connection and a ready network all exist. It is synchronized
     * on the fragment.
     */
    private synchronized boolean checkConnection() {
        boolean isValid = (mSubsribeStream != null) && (mSubsribeStream.connection != null) && (mSubsribeStream.getNetworkIsReady());
        Log.e("Dream Stream", "check mSubsribeStream [" + isValid + "]");
        return isValid;
    }

    /**
     * Stops publishing, then stops the preview and releases the camera, so another preview can
     * open it.
     */
    public void selfCameraStop() {
        stopPublishCamera();
        if (mPreview != null) {
            if (mPreview.getCamera() != null) {
                mPreview.getCamera().stopPreview();
                mPreview.getCamera().release();
            }
            mPreview.destroyDrawingCache();
            mPreview.stop();
            if (mUserCamera != null)
            mUserCamera.removeAllViews();
            mPreview = null;


        }
    }

    /**
     * Any earlier preview is stopped first so the front camera is free. When the preview is ready,
     * it waits 1 s, wraps the camera at the preview size with bitrate 100 and orientation -90,
     * hands it to the service to publish under the lady id, and reports camStatus 1.
     */
    private void selfCameraStart() {
        selfCameraStop();
        // Publish live camera
        mPreview = new CameraPreview(getActivity(), Camera.CameraInfo.CAMERA_FACING_FRONT, CameraPreview.LayoutMode.FitToParent);
        mUserCamera.addView(mPreview);
        mPreview.setOnPreviewReady(() -> mPreview.postDelayed(() -> {
            if (mPreview.getCamera() != null) {
                r5Cam = new R5Camera(mPreview.getCamera(), mPreview.getPreviewSize().width, mPreview.getPreviewSize().height);
                r5Cam.setBitrate(100);
                r5Cam.setOrientation(-90);
                mMessageService.selfCameraOn(r5Cam, mPreview, String.valueOf(lady.getId()));
                changeUserCameraRequest(1);
                userVideoOn = true;
            }
        }, 1000));
    }

    /**
     * Tears down the subscription (under stopSubscribe's rule), then starts or stops the camera,
     * reporting camStatus 0 on stop. If either of her toggles is on, it resubscribes after 3 s
     * behind a progress indicator.
     */
    private void frontCameraInit(final boolean isChecked)
    {
        Log.e("Dream ChatFragment", "frontCameraInit()");
        if (mSubsribeStream != null) {
            Log.e("Dream ChatFragment", "frontCameraInit Connection: " + (mSubsribeStream.connection != null));
            Log.e("Dream ChatFragment", "frontCameraInit getNetworkIsReady: " + mSubsribeStream.getNetworkIsReady());
            Log.e("Dream ChatFragment", "frontCameraInit getStreamMode: " + mSubsribeStream.getStreamMode());
            stopSubscribe();
            removeR5VideoView();
        }
        if (isChecked)
            selfCameraStart();
        else {
            selfCameraStop();
            changeUserCameraRequest(0);
        }
        if (mLadyVideo.isChecked() || mLadyVoice.isChecked()){
            final Handler handler = new Handler();
            ((BaseActivity)getActivity()).showProgress();
            handler.postDelayed(() -> {
                streamController();
                ((BaseActivity)getActivity()).hideProgress();
            }, 3000);
        }
    }

    /**
     * Tells the server through the status_camera loader whether the user camera is on (1) or off
     * (0) for this lady.
     */
    private void changeUserCameraRequest(int camStatus) {
        Bundle bundle = new Bundle();
        bundle.putInt("camStatus", camStatus);
        bundle.putString("correspondentID", lady.getId() + "");
        LoadersHelper.startLoader(this, R.id.status_camera, bundle);
    }

    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        // LoadersHelper maps the loader id and arguments to the matching request.
        return LoadersHelper.getLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {

        try {
            // Destroying the finished loader lets startLoader run the same id again with new
            // arguments; any failure here is ignored.
            getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }

        // Successful responses save themselves. A contacts response also reloads the lady and
        // reapplies her free-minute flag and balance.
        if (data.isSuccess()) {
            if (loader instanceof GetContactsByIdsLoader) {
                ((SuccessResponse) data).save(getActivity());
                try {
                    lady = HelperFactory.getDatabaseHelper().getLadiesDao().queryForId(lady.getId());
                    setupBalance(profilePrefences.balance().getOr(0));
                    hasFreeMinutes = lady.getHasFreeMinute();
                } catch (SQLException e) {
                }
            } else {
                ((SuccessResponse) data).save(getActivity());
            }
        }

        if (data instanceof CameraStatusResponse) {
        }

        if (data instanceof PayResponse) {
            // Pay states 1, 2 and 3 end the free minute and apply the returned balance; any other
            // state leaves both unchanged.
            if (((PayResponse) data).getPayState().equals(3) ||
                    ((PayResponse) data).getPayState().equals(2) ||
                    ((PayResponse) data).getPayState().equals(1)) {
                lady.setHasFreeMinute(false);
                setupBalance(((PayResponse) data).getBalance());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {
    }

    /**
     * Repeats every interval; the second argument to PauseTimer is -1. It keeps minute accounting
     * in the fragment's savedTime and diffTime.
     */
    class PayTimer extends PauseTimer {

        public PayTimer(long interval) {
            super(interval, -1);
        }

        @Override
        public void start() {
            savedTime = System.currentTimeMillis();
            super.start();
        }

        @Override
        public void resume() {
            Log.e("Dream pay", "LeftTime = " + (PAY_TIME_START_TIME - diffTime));
            // Sets the start time on the fragment's current timer. For example, a pause 25000 ms
            // into the minute leaves 60001 - 25000 = 35001 ms.
            payTimer.setStartTime(PAY_TIME_START_TIME - diffTime);
            super.resume();
        }

        @Override
        public void pause() {
            // Adds the time since the last stamp. If the total passes the start delay, it resets
            // to 0 and a full minute is counted again.
            diffTime += System.currentTimeMillis() - savedTime;
            if (diffTime > PAY_TIME_START_TIME){
                diffTime = 0;
            }
            Log.e("Dream pay", "PauseTime = " + diffTime);
            super.pause();
        }

        @Override
        public void onTick() {
            Log.e("Dream pay", "---- onTick -----");
            // A null view means the fragment is gone, so the timer stops itself.
            if (mLadyVideo == null) { // Выход если фрагмент не существует
                this.cancel();
            } else {
                // Each tick restamps the minute, so pauses are measured from here.
                savedTime = System.currentTimeMillis();
                diffTime = 0;
                // pay mode is a sum of flags: chat 1, voice 2, video 4
                int payMode = 0;
                if (isChatTimerEnable) {
                    payMode++;
                }
                if (mLadyVideo.isChecked()) {
                    payMode += 4;
                }
                if (mLadyVoice.isChecked()) {
                    payMode += 2;
                }
                // With nothing to pay for, the timer cancels instead of sending mode 0.
                if (payMode == 0) {
                    this.cancel();
                } else {
                    Bundle arg = new Bundle();
                    Log.e("Dream pay", "paysend: " + payMode);
                    arg.putInt("mode", payMode);
                    arg.putString("ladyId", "" + lady.getId());
                    LoadersHelper.startLoader(ChatFragment.this, R.id.pay, arg);
                }
            }
        }
    }
}
