// Stand-in for the Red5 Pro streaming SDK, which can't be had here. Written from the app's
// callers only: it records nothing.
package com.red5pro.streaming.source;

public class R5Microphone {

    private int bitRate;

    public R5Microphone() {
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }
}
