/*
 * Keeps one Red5 Pro publish stream for the stored user and a background polling loop running
 * while a client is bound, and lets bound callers send remote calls over that stream's connection.
 * Binding restarts the stream, starts the ping thread, and returns a binder whose getService hands
 * back this instance. The stream, microphone, publish mode and listener id are shared state,
 * guarded by the service lock through synchronized methods. Each remote call first checks that the
 * stream exists, has a connection and reports network ready, and is silently dropped otherwise.
 * Connection events are rebroadcast locally, the first START_STREAMING per stream announces the
 * stream type, and destroy stops everything and sends a logout.
 */
package com.fenlelia.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.SurfaceView;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.LoginIntoChatResponse;
import com.fenlelia.android.net.response.LoginResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.google.gson.JsonObject;
import com.red5pro.streaming.R5Connection;
import com.red5pro.streaming.R5Stream;
import com.red5pro.streaming.R5StreamProtocol;
import com.red5pro.streaming.config.R5Configuration;
import com.red5pro.streaming.event.R5ConnectionEvent;
import com.red5pro.streaming.event.R5ConnectionListener;
import com.red5pro.streaming.event.R5RemoteCallContainer;
import com.red5pro.streaming.source.R5Camera;
import com.red5pro.streaming.source.R5Microphone;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EIntentService
public class Red5ProService extends IntentService implements R5ConnectionListener {

    final String LOG_TAG = getClass().getSimpleName();
    /**
     * One binder instance is returned from every onBind, so all bound clients reach the same
     * service object.
     */
    Red5ProServiceBinder binder = new Red5ProServiceBinder();

    /**
     * Loop condition of PingRunnable, cleared by stopPing; the loop checks it both before and
     * after each sleep, so it exits within one ping interval of being cleared.
     */
    boolean mDoNotStopUpdateThread = true;
    R5Stream mPublishStream;
    /**
     * Holds the polling thread started by startPing; the null check there keeps a second thread
     * from being created.
     */
    Thread mPingThread = null;

    /**
     * Becomes "video" once a camera is attached and is sent as the stream type by setStreamMobile;
     * detachAll and a failed delayed announce reset it to "".
     */
    private String publishMode = "";

    /**
     * Makes setStreamMobile run once per stream even if the server sends START_STREAMING more than
     * once.
     */
    private boolean hasPublished = false;

    @Pref
    ProfilePrefences_ mProfilePrefences;

    /**
     * Receives the stream's server responses; a new one is built with each new stream.
     */
    Red5ProResponseClient mResponseClient;
    /**
     * Created once with bit rate 16 and reattached to every restarted stream, so its settings
     * carry over.
     */
    private R5Microphone r5Mic;

    public Red5ProService() {
        super("Red5ProService");
        Log.e("Dream Service", "Red5ProService()");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Dream Service", "onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Polling and the stream are stopped before the logout request, and the logout runs on the
        // thread pool executor rather than the default serial one, so it need not wait behind a
        // queued PingConnection.
        onStopPing();
        Log.e("Dream Service", "onDestroy()");
        new Logout().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onStopPing() {
        Log.e("Dream Service", "onStopPing()");
        stopPing();
        stopPublishStream();
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("Dream Service", "onTaskRemoved()");
        super.onTaskRemoved(rootIntent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Dream Service", "onBind()");
        // Every bind restarts the stream from scratch, since startPublishStream stops any existing
        // one, and then makes sure the ping thread is running.
        startPublishStream();
        startPing();
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("Dream Service", "onStartCommand()");
        // START_NOT_STICKY means the system does not recreate the service after killing it; its
        // work is driven by binding.
        return START_NOT_STICKY;
    }

    /**
     * The stream is detached and stopped whether or not its network is ready yet, and the
     * reference dropped. Clearing hasPublished lets the next START_STREAMING announce the new
     * stream again.
     */
    private synchronized void stopPublishStream() {
        Log.e("Dream Service", "stopPublishStream()");

        if (mPublishStream != null) {
            Log.e("Dream Service", "stop_mPublishStream.mode: " + mPublishStream.getStreamMode());
            Log.e("Dream Service", "mPublishStream.stop");
            mPublishStream.removeListener();
            mPublishStream.stop();

            mPublishStream = null;
            hasPublished = false;
        }

        Log.e("Dream Service", "stopPublishStream FINISH");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("Dream Service", "onHandleIntent()");
    }

    @Override
    public void onConnectionEvent(R5ConnectionEvent r5ConnectionEvent) {
        Log.e("Dream Service", "Connection event = [" + r5ConnectionEvent + "]");
        Log.e("Dream Service", "Connection message = [" + r5ConnectionEvent.message + "]");
        Intent intent;
        // Only START_STREAMING and ERROR are acted on; every other event is only logged.
        switch (r5ConnectionEvent) {
            case START_STREAMING:

                intent = new Intent("START_STREAMING");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                if (!hasPublished) {
                    setStreamMobile();
                    hasPublished = true;
                }
                break;
            case ERROR:
                intent = new Intent("CONNECTION_CLOSED");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                break;
        }

    }

    /**
     * Builds a stream only when none exists, which is why startPublishStream calls
     * stopPublishStream first.
     */
    private synchronized void initPublishStream() {
        Log.e("Dream Service", "initPublishStream()");

        if (mPublishStream == null) {

            Log.e("Dream Service", "new R5Stream");

            ProfilePrefences_ preferences = new ProfilePrefences_(getApplicationContext());
            // A host saved in preferences wins; otherwise the default host resource is used.
            String actualHost = preferences.systemUrlRed5().getOr(getResources().getString(R.string.red5pro_default_host));
            Log.e("Dream Service", "R5Stream (default_host) Actual host: " + actualHost);
            // The port resource is parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException here.
            R5Configuration config = new R5Configuration(
                    R5StreamProtocol.RTSP,
                    actualHost,
                    Integer.valueOf(getResources().getString(R.string.red5pro_default_port)),
                    getResources().getString(R.string.red5pro_default_scope),
                    1f);

            config.setLicenseKey("XXXX-XXXX-XXXX-XXXX");
            mPublishStream = new R5Stream(new R5Connection(config));

            mResponseClient = new Red5ProResponseClient(getApplicationContext());
            // The response client and listener are attached before publish, so server replies and
            // connection events from the first moment reach this service.
            mPublishStream.client = mResponseClient;
            mPublishStream.setListener(this);
        }
    }

    public synchronized void startPublishStreamWithCamera(R5Camera camera, SurfaceView surfaceView, String streamName) {
        Log.e("Dream Service", "restartPublishStream(3)");
        startPublishStream(camera, surfaceView, streamName);
    }

    public synchronized void startPublishStream() {
        Log.e("Dream Service", "startPublishStream()");
        // Audio-only restart: with no camera, publishMode keeps its previous value, so a stream
        // that was "video" stays "video" unless detachAll cleared it first.
        startPublishStream(null, null, "");
    }

    private synchronized void startPublishStream(R5Camera camera, SurfaceView surfaceView, String streamName) {
        Log.e("Dream Service", "startPublishStream(4)");

        if (mPublishStream != null) {
            Log.e("Dream Service", "startPublishStream Connection: " + (mPublishStream.connection != null));
            Log.e("Dream Service", "startPublishStream getNetworkIsReady: " + mPublishStream.getNetworkIsReady());
            Log.e("Dream Service", "startPublishStream getStreamMode: " + mPublishStream.getStreamMode());
        }

        // Without this stop, initPublishStream would see a non-null stream and reuse the old one
        // instead of building a new one.
        stopPublishStream();

        initPublishStream();

        if (surfaceView == null) {
            // When no view is supplied, a throwaway SurfaceView built on the application context
            // is given to setView.
            surfaceView = new SurfaceView(getApplicationContext());
        }
        mPublishStream.setView(surfaceView);

        if (r5Mic == null) {
            r5Mic = new R5Microphone();
            r5Mic.setBitRate(16);
        }

        mPublishStream.attachMic(r5Mic);

        // Only the camera path sets the mode; it is never set to anything other than "video" here.
        if (camera != null) {
            Log.e("Dream Service", "mPublishStream.attachCamera");
            mPublishStream.attachCamera(camera);
            publishMode = "video";
        }

        // Publishing happens only for a stored nonzero user id, and the stream is named after it
        // in decimal; for user 42 the stream is "42", while a missing id reads as 0 and nothing is
        // published.
        if (mPublishStream != null && !mProfilePrefences.userId().getOr(0l).equals(0l)) {
            Log.e("Dream Service", "mPublishStream.publish UserId: " + mProfilePrefences.userId().getOr(0l));
            mPublishStream.publish(mProfilePrefences.userId().getOr(0l).toString(), R5Stream.RecordType.Live);
        }

        if (mPublishStream != null) {
            Log.e("Dream Service", "mPublishStream.publish StreamMode: " + mPublishStream.getStreamMode());
        }
    }

    /**
     * A new thread is created only while mPingThread is null; otherwise only the flag is set back
     * to true.
     */
    public synchronized void startPing() {
        Log.e("Dream Service", "startPing()");
        mDoNotStopUpdateThread = true;
        if (mPingThread == null) {
            mPingThread = new Thread(new PingRunnable());
            mPingThread.start();
        }
    }

    private synchronized void stopPing() {
        Log.e("Dream Service", "stopPing()");
        mDoNotStopUpdateThread = false;
    }

    /**
     * All three conditions must hold; a stream still connecting returns false and callers drop
     * their request.
     */
    private synchronized boolean checkConnection() {
        Log.e("Dream Service", "checkConnection()");

        boolean connectionDone = mPublishStream != null
                && mPublishStream.connection != null
                && mPublishStream.getNetworkIsReady();
        Log.e("Dream Service", "check connection returned [" + connectionDone + "]");
        return connectionDone;
    }

    public synchronized void detachAll() {
        Log.e("Dream Service", "detachAll()");
        // The mode is cleared before the restart, so the new audio-only stream is announced with
        // an empty type.
        publishMode = "";
        startPublishStream();
    }
    public synchronized void getStreamsInformation(String[] streamsIds){
        Log.e("Dream Service", "getStreamsInformation()");

        // Keys are the array positions as strings; {"a","b"} becomes {"0":"a","1":"b"}, and an
        // empty array sends an empty table.
        Hashtable<String, String> params = new Hashtable<>();
        for(int i = 0; i < streamsIds.length; i++) {
            params.put("" + i, streamsIds[i]);
        }

        if (checkConnection())
            mPublishStream.connection.call(new R5RemoteCallContainer(
                    Red5ProParams.METHOD_GET_STREAMS, Red5ProParams.RESPONSE_GET_STREAMS, params));
    }

    public synchronized void sendVideoMode(String toId, String mode){
        Log.e("Dream Service", mode + " -> " + toId);

        Hashtable<String, String> params = new Hashtable<>();
        // With no stored user the sender id is sent as "0".
        params.put(Red5ProParams.PARAM_FROM_ID, "" + mProfilePrefences.userId().getOr(0l));
        params.put(Red5ProParams.PARAM_TO_ID, toId);
        params.put(Red5ProParams.PARAM_STREAM_MODE, mode);

        if (checkConnection()) {
            mPublishStream.connection.call(new R5RemoteCallContainer(
                    Red5ProParams.METHOD_SEND_VIDEO_MODE, Red5ProParams.RESPONSE_SEND_VIDEO_MODE, params));
        }
    }

    public synchronized void sendPrivateMessage(String toid, String msg){
        Log.e("Dream Service", "sendPrivateMessage()");

        Hashtable<String, String> params = new Hashtable<>();
        params.put(Red5ProParams.PARAM_FROM_ID, "" + mProfilePrefences.userId().getOr(0l));
        params.put(Red5ProParams.PARAM_TO_ID, toid);
        params.put(Red5ProParams.PARAM_MESSAGE, msg);

        // No response name is given, so no reply is routed back for this call.
        if (checkConnection())
            mPublishStream.connection.call(new R5RemoteCallContainer(Red5ProParams.METHOD_SEND_PRIVATE_MESSAGE, params));
    }

    private synchronized void setStreamMobile(){
        Log.e("Dream Service", "setStreamMobile()");

        final Hashtable<String, String> params = new Hashtable<>();
        // The announced name matches the name used by publish in startPublishStream, so the server
        // can link the two.
        params.put(Red5ProParams.PARAM_STREAM_NAME, "" + mProfilePrefences.userId().getOr(0l));
        params.put(Red5ProParams.PARAM_STREAM_TYPE, publishMode);

        // The connection must hold both now and again after the 2 s delay; if it is down now,
        // nothing is scheduled.
        if (checkConnection()) {

            // Waits before announcing the stream, then reports it on the main thread
            new Thread(() -> {
                try {
                    TimeUnit.MILLISECONDS.sleep(2000L);
                } catch (InterruptedException e) {
                    // An interrupted sleep is logged and the post still happens, just earlier.
                    e.printStackTrace();
                }
                // mainHandler was created while the service was constructed, so the posted block
                // runs on that thread's looper.
                mainHandler.post(() -> {

                    if (!checkConnection()) {
                        // If the connection dropped during the delay, the mode is reset and the
                        // announce is skipped.
                        publishMode = "";
                    } else {
                        Log.e("map", "PARAM_STREAM_NAME " + params.get(Red5ProParams.PARAM_STREAM_NAME));
                        Log.e("map", "PARAM_STREAM_TYPE " + params.get(Red5ProParams.PARAM_STREAM_TYPE));

                        Log.e("Dream Service", " " + publishMode);
                        Log.e("Dream Service", "setStreamMobile sended type = [" + params.get(Red5ProParams.PARAM_STREAM_TYPE) + "]," +
                                "streamName = [" + params.get(Red5ProParams.PARAM_STREAM_NAME) + "]");

                        mPublishStream.connection.call(new R5RemoteCallContainer(Red5ProParams.METHOD_SET_STREAM, params));
                    }
                });
            }).start();
        }
    }

    /**
     * Empty means the ping polls only messages; any other value adds stream polling for that id.
     */
    private String streamListenerId = "";
    public synchronized void addStreamListener(String streamId){
        Log.e("Dream Service", "addStreamListener()");
        streamListenerId = streamId;
    }

    public synchronized void getNotSentMessagesMobile(){
        Log.e("Dream Service", "getNotSentMessagesMobile() UserId: " + mProfilePrefences.userId().getOr(0l));

        final Hashtable<String, String> params = new Hashtable<>();
        params.put(Red5ProParams.PARAM_TO_ID, "" + mProfilePrefences.userId().getOr(0l));
        // With "" the ping mode is "messages"; after addStreamListener("s1") it is
        // "messages,streams" with stream id "s1".
        if (streamListenerId.equals("")) {
            params.put(Red5ProParams.PARAM_PING_MODE, "messages");
        } else {
            params.put(Red5ProParams.PARAM_PING_MODE, "messages,streams");
            params.put(Red5ProParams.PARAM_STREAM_ID, streamListenerId);
        }
        Log.e("map", "PARAM_TO_ID "+params.get(Red5ProParams.PARAM_TO_ID));
        Log.e("map", "PARAM_PING_MODE "+params.get(Red5ProParams.PARAM_PING_MODE));
        Log.e("map", "PARAM_STREAM_ID "+params.get(Red5ProParams.PARAM_STREAM_ID));
        // Same three conditions as checkConnection, written out inline.
        if (mPublishStream != null && mPublishStream.connection != null && mPublishStream.getNetworkIsReady()) {
            mPublishStream.connection.call(new R5RemoteCallContainer(Red5ProParams.METHOD_GET_NOTIFICATION, Red5ProParams.RESPONSE_GET_NOTIFICATION, params));
        }
    }
    public synchronized void getOnlineStreams(){
        Log.e("Dream Service", "getOnlineStreams()");
        if (checkConnection())
            mPublishStream.connection.call(new R5RemoteCallContainer(Red5ProParams.METHOD_GET_ONLINE_USERS, Red5ProParams.RESPONSE_GET_ONLINE_USERS, null));
    }

    /**
     * The loop wakes every 5000 ms and polls notifications on each wake. The chat re-login runs at
     * most once per 30000 ms; lastLoginTime starts at 0, so the first wake always triggers it, and
     * later ones fire on the first wake at least 30 s after the last.
     */
    class PingRunnable implements Runnable {

        @Override
        public synchronized void run() {

            try {
                while (mDoNotStopUpdateThread) {
                    TimeUnit.MILLISECONDS.sleep(Red5ProParams.SLEEP_PING_TIMEOUT);

                    if(!mDoNotStopUpdateThread) {
                        return;
                    }

                    if (lastLoginTime + Red5ProParams.SLEEP_LOGIN_TIMEOUT <= System.currentTimeMillis()) {
                        new PingConnection().execute();
                        // The timestamp is taken when the task is queued, not when it succeeds, so
                        // a failed login waits for the next 30 s window.
                        lastLoginTime = System.currentTimeMillis();
                    }

                    Log.e("Dream Service", "getNotSentMessagesMobile()");
                    // Runs on every wake whether or not a chat login was queued this time.
                    getNotSentMessagesMobile();


                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop; mPingThread still references the finished thread, so
                // startPing will not create a new one.
                e.printStackTrace();
            }
        }
    }

    /**
     * Created while the service is constructed, so posts run on that thread's looper.
     */
    final Handler mainHandler = new Handler();
    /**
     * Zero makes the first wake of the loop trigger a chat login.
     */
    private long lastLoginTime = 0;

    public class Logout extends AsyncTask<Intent, Void, Void> {

        @Override
        protected Void doInBackground(Intent... params) {
            Log.e("Dream Service", "logout_doInBackground()");

            try {
                 // The user id comes from get() rather than getOr; any exception from the request
                 // is logged and swallowed, so teardown continues.
                 HelperFactory.getApiHelper().logout(mProfilePrefences.userId().get().toString()).execute();
            } catch (Exception e) {
                Log.e("Dream Service", "Service_logout_failed");
                e.printStackTrace();
            }
            return null;

        }

    }

    public class Red5ProServiceBinder extends Binder {
        /**
         * Returns the outer service so bound clients can call its public methods directly.
         */
        public Red5ProService getService() {
            Log.e("Dream Service Binder", "getService()");
            return Red5ProService.this;
        }
    }

    public class PingConnection extends AsyncTask<Intent, Void, Void> {
        @Override
        protected void onPreExecute() {
            Log.e("Dream Service", "onPreExecute()");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Intent... params) {
            Log.e("Dream Service", "ping_doInBackground()");

            JsonObject json = new JsonObject();
            // The request body is {"cmd":"CMD_LOGIN_USER","userId":<id>}, sent as
            // application/json.
            json.addProperty("cmd", "CMD_LOGIN_USER");
            json.addProperty("userId", mProfilePrefences.userId().get());

            try {
                // If the chat login reports failure, or an error status leaves no body, a full login
                // with the stored password is done and its response, if any, saved instead.
                LoginIntoChatResponse chatResponse = HelperFactory.getApiHelper().loginUserIntoChat(RequestBody.create(MediaType.parse("application/json"), json.toString())).execute().body();
                if (chatResponse != null && chatResponse.isSuccess()) {
                    // Only a successful chat response is stored; anything else falls through to
                    // the full login.
                    chatResponse.save(getApplicationContext());
                } else {
                    LoginResponse loginResponse = HelperFactory.getApiHelper().login("" + mProfilePrefences.userId().get(), HelperFactory.getUserPassword()).execute().body();
                    if (loginResponse != null)
                        loginResponse.save(getApplicationContext());
                }
            } catch (IOException e) {
                // An IOException from either request ends this attempt; the next one waits for the
                // login window in PingRunnable.
                e.printStackTrace();
            }

            return null;
        }
    }

}
