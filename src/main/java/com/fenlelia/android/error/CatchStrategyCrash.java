/*
 * Handles every reported exception by rethrowing it wrapped in an unchecked RuntimeException.
 */
package com.fenlelia.android.error;

public class CatchStrategyCrash extends CatchStrategy {
    public CatchStrategyCrash() {
    }

    @Override
    public<T extends Throwable> void onException(T exception) {
        throw new RuntimeException(exception);
    }
}
