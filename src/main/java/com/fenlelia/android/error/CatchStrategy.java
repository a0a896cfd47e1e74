/*
 * Base type for pluggable exception handlers; each subclass decides what reporting a throwable
 * does.
 */
package com.fenlelia.android.error;

public abstract class CatchStrategy {
    public abstract<T extends Throwable> void onException(T exception);
}
