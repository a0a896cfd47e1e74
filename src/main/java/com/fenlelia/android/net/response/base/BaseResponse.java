/*
 * Base type for response results, holding one success flag fixed at construction.
 */
package com.fenlelia.android.net.response.base;

import android.support.annotation.NonNull;

public abstract class BaseResponse {

    final boolean succes;

    public BaseResponse(boolean succes) {
        this.succes = succes;
    }

    @NonNull
    public boolean isSuccess()
    {
        return succes;
    }
}
