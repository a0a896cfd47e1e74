// Stand-in for the Red5 Pro streaming SDK, which can't be had here. Written from the app's
// callers only.
package com.red5pro.streaming;

public enum R5StreamProtocol {
    RTSP
}
