// Stand-in for the Fabric SDK, which can't be had here. Written from the app's callers only:
// DreamApp calls Fabric.with(this, new Crashlytics()). The kits are kept and nothing else happens.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Fabric {

    private static final List<Object> kits = new ArrayList<>();

    private Fabric() {
    }

    /**
     * Returns void here; the SDK's Fabric.with returns the Fabric instance.
     */
    public static synchronized void with(Context context, Object... kits) {
        Fabric.kits.addAll(Arrays.asList(kits));
    }
}
