// Stand-in for the Red5 Pro streaming SDK, which can't be had here. Written from the app's
// callers only: a remote method name, the client method that takes the answer (or none), and
// the parameters.
package com.red5pro.streaming.event;

import java.util.Hashtable;

public class R5RemoteCallContainer {

    private final String method;
    private final String responseMethod;
    private final Hashtable<String, String> params;

    public R5RemoteCallContainer(String method, Hashtable<String, String> params) {
        this(method, null, params);
    }

    public R5RemoteCallContainer(String method, String responseMethod, Hashtable<String, String> params) {
        this.method = method;
        this.responseMethod = responseMethod;
        this.params = params;
    }

    public String getMethod() {
        return method;
    }

    public String getResponseMethod() {
        return responseMethod;
    }

    public Hashtable<String, String> getParams() {
        return params;
    }
}
