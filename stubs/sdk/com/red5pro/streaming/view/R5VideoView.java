// Stand-in for the Red5 Pro streaming SDK, which can't be had here. Written from the app's
// callers only: a view that shows nothing of the stream attached to it.
package com.red5pro.streaming.view;

import android.content.Context;
import android.view.SurfaceView;

import com.red5pro.streaming.R5Stream;

public class R5VideoView extends SurfaceView {

    private R5Stream stream;

    public R5VideoView(Context context) {
        super(context);
    }

    public void attachStream(R5Stream stream) {
        this.stream = stream;
    }
}
