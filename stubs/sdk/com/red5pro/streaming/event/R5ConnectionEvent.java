// Stand-in for the Red5 Pro streaming SDK, which can't be had here. Written from the app's
// callers only: the events they switch on, each carrying the message of its last dispatch.
package com.red5pro.streaming.event;

public enum R5ConnectionEvent {
    START_STREAMING,
    ERROR;

    public String message = "";
}
