// Stand-in for the Red5 Pro streaming SDK, which can't be had here. Written from the app's
// callers only: it wraps the camera and its settings and sends nothing.
package com.red5pro.streaming.source;

import android.hardware.Camera;

public class R5Camera {

    private final Camera camera;
    private final int width;
    private final int height;
    private int bitrate;
    private int orientation;

    public R5Camera(Camera camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
