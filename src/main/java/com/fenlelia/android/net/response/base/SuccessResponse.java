/*
 * Abstract successful response with the flag fixed at true, exposing an error message and
 * requiring subclasses to persist themselves through a Context.
 */
package com.fenlelia.android.net.response.base;

import android.content.Context;

public abstract class SuccessResponse extends BaseResponse
{
    private String errMsg;

    public SuccessResponse() {
        super(true);
    }

    public String getErrMsg()
    {
        return errMsg;
    }

    public abstract void save(Context context);
}
