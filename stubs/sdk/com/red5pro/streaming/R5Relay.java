// Part of the stand-in for the Red5 Pro streaming SDK, which can't be had here; written from the
// app's callers only. It plays the server side of the remote calls the app makes, in memory,
// shared by every stream in the process. A test plays the other user (the lady) through its
// public static methods.
package com.red5pro.streaming;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class R5Relay {

    /** A private message kept for its receiver until asked for. */
    public static final class Message {
        public final String fromId;
        public final String toId;
        public final String msg;
        public final String date;

        Message(String fromId, String toId, String msg, String date) {
            this.fromId = fromId;
            this.toId = toId;
            this.msg = msg;
            this.date = date;
        }
    }

    /** Undelivered messages by receiver id. */
    private static final Map<String, List<Message>> messages = new HashMap<>();
    /** Stream type ("", "video", "audio", "video,audio") by user id, in the order first set. */
    private static final Map<String, String> streamTypes = new LinkedHashMap<>();
    /** Last video mode by sender id, then receiver id. */
    private static final Map<String, Map<String, String>> videoModes = new HashMap<>();

    private R5Relay() {
    }

    /** Forgets every message, stream and video mode. */
    public static synchronized void reset() {
        messages.clear();
        streamTypes.clear();
        videoModes.clear();
    }

    /** Keeps msg for toId, as sendPrivateMessageMobile does. */
    public static synchronized void sendPrivateMessage(String fromId, String toId, String msg) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        List<Message> kept = messages.get(toId);
        if (kept == null) {
            kept = new ArrayList<>();
            messages.put(toId, kept);
        }
        kept.add(new Message(fromId, toId, msg, date));
    }

    /** The messages kept for toId and not yet delivered, oldest first. Leaves them kept. */
    public static synchronized List<Message> pendingMessages(String toId) {
        List<Message> kept = messages.get(toId);
        return kept == null ? new ArrayList<Message>() : new ArrayList<>(kept);
    }

    /** Records userId's stream type, as setStreamMobile does. A null type is kept as "". */
    public static synchronized void setStream(String userId, String streamType) {
        streamTypes.put(userId, streamType == null ? "" : streamType);
    }

    /** userId's recorded stream type, or null when none was recorded. */
    public static synchronized String streamType(String userId) {
        return streamTypes.get(userId);
    }

    /** The last video mode fromId sent to toId, or null when none was sent. */
    public static synchronized String videoMode(String fromId, String toId) {
        Map<String, String> byReceiver = videoModes.get(fromId);
        return byReceiver == null ? null : byReceiver.get(toId);
    }

    /** Does the server's work for one remote call. Returns the JSON answer, or null for none. */
    static synchronized String answer(String method, Hashtable<String, String> params) {
        switch (method) {
            case "setStreamMobile":
                setStream(param(params, "streamName"), param(params, "type"));
                return null;
            case "sendPrivateMessageMobile":
                sendPrivateMessage(param(params, "fromId"), param(params, "toId"), param(params, "msg"));
                return null;
            case "getNotificationMobile":
                return notification(param(params, "toId"), param(params, "pingType"), param(params, "streamId"));
            case "sendVideoModeMobile": {
                String fromId = param(params, "fromId");
                String toId = param(params, "toId");
                Map<String, String> byReceiver = videoModes.get(fromId);
                if (byReceiver == null) {
                    byReceiver = new HashMap<>();
                    videoModes.put(fromId, byReceiver);
                }
                byReceiver.put(toId, param(params, "mode"));
                List<Object> streams = new ArrayList<>();
                streams.add(stream(toId));
                return new JSONArray(streams).toString();
            }
            case "getStreamsMobile": {
                List<Object> streams = new ArrayList<>();
                for (int i = 0; param(params, "" + i) != null; i++) {
                    streams.add(stream(param(params, "" + i)));
                }
                return new JSONArray(streams).toString();
            }
            case "getOnlineUsersMobile": {
                List<Object> streams = new ArrayList<>();
                for (String userId : streamTypes.keySet()) {
                    streams.add(stream(userId));
                }
                return new JSONArray(streams).toString();
            }
            default:
                return null;
        }
    }

    /**
     * {"messages":[{fromId,msg,date}...],"stream":{uid,username,gbUID,stream,streamType}}: the
     * messages kept for toId, each delivered once, and streamId's stream. Without a streamId the
     * stream's username is "".
     */
    private static String notification(String toId, String pingType, String streamId) {
        List<Object> delivered = new ArrayList<>();
        if (pingType == null || pingType.contains("messages")) {
            List<Message> kept = messages.remove(toId);
            if (kept != null) {
                for (Message message : kept) {
                    Map<String, Object> json = new LinkedHashMap<>();
                    json.put("fromId", message.fromId);
                    json.put("msg", message.msg);
                    json.put("date", message.date);
                    delivered.add(json);
                }
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("messages", new JSONArray(delivered));
        json.put("stream", stream(streamId == null ? "" : streamId));
        return new JSONObject(json).toString();
    }

    /** userId's stream; its type is "" when none was recorded. */
    private static JSONObject stream(String userId) {
        String type = streamTypes.get(userId);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uid", userId);
        json.put("username", userId);
        json.put("gbUID", "");
        json.put("stream", userId);
        json.put("streamType", type == null ? "" : type);
        return new JSONObject(json);
    }

    private static String param(Hashtable<String, String> params, String key) {
        return params == null ? null : params.get(key);
    }
}
