// Stand-in for the Red5 Pro streaming SDK, which can't be had here. Written from the app's
// callers only. call() hands the remote call to the in-process R5Relay and, when the call names
// a response method and the relay answers, invokes that method on the stream's client with the
// answer, at once, on the calling thread.
package com.red5pro.streaming;

import com.red5pro.streaming.config.R5Configuration;
import com.red5pro.streaming.event.R5RemoteCallContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class R5Connection {

    private final R5Configuration configuration;
    /** The stream built on this connection; set by R5Stream. */
    R5Stream stream;

    public R5Connection(R5Configuration configuration) {
        this.configuration = configuration;
    }

    /** Dropped, like on a closed connection, unless the stream is ready. */
    public void call(R5RemoteCallContainer call) {
        R5Stream owner = stream;
        if (owner == null || !owner.getNetworkIsReady()) {
            return;
        }
        String answer = R5Relay.answer(call.getMethod(), call.getParams());
        Object client = owner.client;
        if (call.getResponseMethod() == null || answer == null || client == null) {
            return;
        }
        Method method;
        try {
            method = client.getClass().getMethod(call.getResponseMethod(), String.class);
        } catch (NoSuchMethodException e) {
            // A client without the response method never sees the answer.
            return;
        }
        try {
            method.invoke(client, answer);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
