/*
 * Handles each reported exception by printing its stack trace to standard error.
 */
package com.fenlelia.android.error;

public class CatchStrategyTerm extends CatchStrategy {
    public CatchStrategyTerm() {
    }
    @Override
    public synchronized <T extends Throwable> void onException(T exception){
        exception.printStackTrace();
    }
}
