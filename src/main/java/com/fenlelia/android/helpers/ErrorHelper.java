/*
 * Routes caught exceptions to one CatchStrategy, whose class is picked from the strategy type when
 * the process-wide singleton is first built. Later calls to getInstance return the existing
 * instance whatever type they pass, and get looks the instance up through HelperFactory instead.
 */
package com.fenlelia.android.helpers;

import android.content.Context;

import com.fenlelia.android.error.CatchStrategy;
import com.fenlelia.android.error.CatchStrategyCrash;
import com.fenlelia.android.error.CatchStrategyLog;
import com.fenlelia.android.error.CatchStrategyTerm;
import com.fenlelia.android.error.CatchStrategyType;
import com.fenlelia.android.error.ExceptionType;

public class ErrorHelper {
    private static ErrorHelper sInstance;
    private CatchStrategy mStrategy;

    private ErrorHelper(CatchStrategyType type) {
        switch (type) {
            case LOG:
                mStrategy = new CatchStrategyLog();
                break;

            case CRASH:
                mStrategy = new CatchStrategyCrash();
                break;

            case TERM:
                mStrategy = new CatchStrategyTerm();
                break;
        }
    }

    /**
     * The type only matters on the first call; HelperFactory.setHelper passes TERM.
     */
    public static ErrorHelper getInstance(CatchStrategyType type) {
        if (sInstance == null) {
            sInstance = new ErrorHelper(type);
        }

        return sInstance;
    }

    /**
     * The context argument is not used.
     */
    public static ErrorHelper get(Context context) {
        return HelperFactory.getErrorHelper();
    }

    public <T extends Throwable> void onException(T ex) {
        onException(ex, ExceptionType.COMMON);
    }

    /**
     * The ExceptionType argument is not used; every exception goes to the same strategy.
     */
    public <T extends Throwable> void onException(T ex, ExceptionType type) {
        mStrategy.onException(ex);
    }
}
