/*
 * Constants for talking to a Red5 Pro server: outgoing method names (METHOD_), their parameter
 * keys (PARAM_) and the names of reply callbacks (RESPONSE_), which match method names in
 * Red5ProResponseClient. A private constructor keeps the class from being instantiated, and two
 * int constants set the ping and login sleep timeouts.
 */
package com.fenlelia.android.service;

public final class Red5ProParams
{
    private Red5ProParams() {
    }
    public static final String METHOD_SET_STREAM = "setStreamMobile";
    public static final String PARAM_STREAM_NAME = "streamName";
    public static final String PARAM_STREAM_TYPE = "type";
    public static final String PARAM_STREAM_MODE = "mode";
    public static final String PARAM_STREAM_ID = "streamId";
    public static final String METHOD_STOP_STREAM = "stopStreamMobile";

    public static final String METHOD_GET_STREAMS = "getStreamsMobile";
    public static final String RESPONSE_GET_STREAMS = "getStreamsInformation";

    public static final String METHOD_GET_NOTIFICATION = "getNotificationMobile";
    public static final String RESPONSE_GET_NOTIFICATION = "getNotificationResponse";

    public static final String METHOD_GET_ONLINE_USERS = "getOnlineUsersMobile";
    /**
     * Replies to the online-users request land in Red5ProResponseClient.getOnlineStreams.
     */
    public static final String RESPONSE_GET_ONLINE_USERS = "getOnlineStreams";

    public static final String METHOD_SEND_PRIVATE_MESSAGE = "sendPrivateMessageMobile";
    public static final String METHOD_SEND_VIDEO_MODE = "sendVideoModeMobile";
    /**
     * Same value as RESPONSE_GET_STREAMS, so video-mode replies and stream lists arrive in the
     * same callback.
     */
    public static final String RESPONSE_SEND_VIDEO_MODE = "getStreamsInformation";
    public static final String PARAM_PING_MODE = "pingType";
    public static final String PARAM_MESSAGE = "msg";

    public static final String METHOD_GET_NOT_SENT_MESSAGES = "getNotSentMessages";
    public static final String PARAM_FROM_ID = "fromId";
    public static final String PARAM_TO_ID = "toId";

    public static final int SLEEP_PING_TIMEOUT = 5000;
    public static final int SLEEP_LOGIN_TIMEOUT = 30000;
}
