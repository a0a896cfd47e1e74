// Stand-in for the Red5 Pro streaming SDK, which can't be had here. Written from the app's
// callers only. No media moves: publish and play only mark the stream ready and tell the
// listener START_STREAMING, at once, on the calling thread. Remote calls made through
// `connection` go to the in-process R5Relay, and their answers to `client`.
package com.red5pro.streaming;

import android.view.SurfaceView;

import com.red5pro.streaming.event.R5ConnectionEvent;
import com.red5pro.streaming.event.R5ConnectionListener;
import com.red5pro.streaming.source.R5Camera;
import com.red5pro.streaming.source.R5Microphone;

public class R5Stream {

    /**
     * Only Live here; the SDK's RecordType also has Record and Append.
     */
    public enum RecordType {
        Live
    }

    /** Takes the answers of remote calls: each is a public method taking one String. */
    public Object client;
    public R5Connection connection;

    private volatile R5ConnectionListener listener;
    private volatile boolean networkReady;
    private volatile String streamMode = "";
    private SurfaceView view;
    private R5Microphone microphone;
    private R5Camera camera;

    public R5Stream(R5Connection connection) {
        this.connection = connection;
        connection.stream = this;
    }

    public void setListener(R5ConnectionListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    public void setView(SurfaceView view) {
        this.view = view;
    }

    public void attachMic(R5Microphone microphone) {
        this.microphone = microphone;
    }

    public void attachCamera(R5Camera camera) {
        this.camera = camera;
    }

    public void publish(String streamName, RecordType recordType) {
        start("publish", "Publishing " + streamName);
    }

    public void play(String streamName) {
        start("play", "Playing " + streamName);
    }

    /** Tells the listener nothing. */
    public void stop() {
        networkReady = false;
        streamMode = "";
    }

    public boolean getNetworkIsReady() {
        return networkReady;
    }

    /** "publish", "play", or "" when neither. */
    public String getStreamMode() {
        return streamMode;
    }

    /** Seconds of media buffered ahead: none, since none arrives. */
    public float getBufferedTime() {
        return 0f;
    }

    private void start(String mode, String message) {
        streamMode = mode;
        networkReady = true;
        R5ConnectionListener current = listener;
        if (current != null) {
            R5ConnectionEvent event = R5ConnectionEvent.START_STREAMING;
            event.message = message;
            current.onConnectionEvent(event);
        }
    }
}
