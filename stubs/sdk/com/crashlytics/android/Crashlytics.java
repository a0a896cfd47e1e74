// Stand-in for the Crashlytics SDK, which can't be had here. Written from the app's callers only:
// DreamApp creates one and hands it to Fabric.with. It reports nothing.
package com.crashlytics.android;

/**
 * Extends nothing here, unlike the SDK class, which is a Fabric Kit.
 */
public class Crashlytics {

    public Crashlytics() {
    }
}
