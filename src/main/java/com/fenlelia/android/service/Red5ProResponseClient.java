/*
 * Handles callbacks named after the RESPONSE_ constants in Red5ProParams, turning server JSON into
 * local broadcasts. getNotificationResponse parses a notification with Gson and announces each new
 * message on HAVE_NEW_MESSAGE. It then retries every queued message on a per-sender action, keeps
 * those nobody received, and finally announces the current stream's status. The message queue and
 * the last stream are shared state guarded by the synchronized methods.
 */
package com.fenlelia.android.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Red5ProResponseClient
{
    Context applicationContext;
    public Red5ProResponseClient (Context applicationContext)
    {
        this.applicationContext=applicationContext;
    }
    public synchronized void receivePrivateMessage (String recievedString)
    {
    }

    /**
     * Queue of messages still awaiting a receiver; it carries over between calls until a broadcast
     * for the sender succeeds.
     */
    List<Message> messages=new ArrayList<Message> ();
    /**
     * Last stream seen; kept when a call brings no JSON, so its status is broadcast again.
     */
    Stream stream=new Stream();
    public synchronized void getStreamsInformation (String json)
    {
    }

    public synchronized void getNotificationResponse (String json)
    {
        // A null or literal "null" payload skips parsing, but queued messages are still retried
        // and the status resent.
        if ((json!=null) && (!json.equals("null")))
        {
            Gson gson=new Gson();
            // Keys absent from the JSON keep the field initializers of ResponseNotification; an
            // explicit null overwrites them, hence the null checks.
            ResponseNotification notification=gson.fromJson(json,ResponseNotification.class);
            if (notification.messages!=null)
                messages.addAll(notification.messages);
            // A reply whose stream is null carries no stream, like one without the key.
            stream=notification.stream!=null ? notification.stream : new Stream();
            if (notification.messages!=null) {
                for (Message message : notification.messages) {
                    Intent intentNewMessage = new Intent("HAVE_NEW_MESSAGE");
                    intentNewMessage.putExtra("message", message.msg);
                    intentNewMessage.putExtra("fromId", message.fromId);
                    LocalBroadcastManager.getInstance(this.applicationContext).sendBroadcast(intentNewMessage);
                }
            }

        }

        // Messages nobody received stay queued for the next call
        List<Message> messagesNotDelivered=new ArrayList<Message>();
        // For fromId "42" the action is "RECEIVED_MESSAGE_42"; new messages were already queued
        // above, so they are sent here as well.
        for (Message message:messages)
        {
            Intent intent=new Intent("RECEIVED_MESSAGE_"+message.fromId);
            intent.putExtra("message",message.msg);
            // sendBroadcast returns false when no receiver matches the action, so the message
            // waits for the next call.
            if (!LocalBroadcastManager.getInstance(this.applicationContext).sendBroadcast(intent))
            {
                messagesNotDelivered.add(message);
            }
        }

        // Receivers always get a non-null streamType extra.
        if ((stream.streamType == null) || (stream.streamType.equals(""))) {
            stream.streamType="";
        }
        // A username "alice-android" yields the action "RECEIVED_CHANGE_STATUS_alice". A stream
        // without a username (none received yet) has no one to tell.
        if (stream.username!=null) {
            Intent intent=new Intent("RECEIVED_CHANGE_STATUS_"+stream.username.replace("-android",""));
            intent.putExtra("streamType",stream.streamType);
            LocalBroadcastManager.getInstance(this.applicationContext).sendBroadcast(intent);
        }

        // A fresh list is swapped in instead of removing entries during the loop above.
        messages=messagesNotDelivered;
    }

    public void getOnlineStreams (String json)
    {

    }

    private static class ResponseNotification
    {
        @Expose
        @SerializedName("messages")
        private List<Message> messages=new ArrayList<Message> ();

        @Expose
        @SerializedName("stream")
        private Stream stream=new Stream();
    }

    private static class Message
    {
        private String fromId;
        private String msg;
        private String date;
    }

    private static class Stream
    {
        private String uid;
        private String username;
        private String gbUID;
        private String stream;
        private String streamType;

        @Override
        public String toString() {
            return "Stream{" +
                    "uid='" + uid + '\'' +
                    ", username='" + username + '\'' +
                    ", gbUID='" + gbUID + '\'' +
                    ", stream='" + stream + '\'' +
                    ", streamType='" + streamType + '\'' +
                    '}';
        }
    }
}
