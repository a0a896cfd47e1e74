/*
 * Contract for chat screen actions: show the balance, send a video mode, start or stop the own
 * camera stream, and send a message.
 */
package com.fenlelia.android.ui.chat;

import android.view.SurfaceView;

import com.red5pro.streaming.source.R5Camera;

public interface IChatMessaging {
    void setBalance(Integer balance);

    void sendVideoMode(String mode);

    void selfCameraOn(R5Camera cam, SurfaceView camView, String streamName);

    void selfCameraOff();

    void sendMessage(String message);
}
