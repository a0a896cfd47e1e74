/*
 * Failed response that also keeps the Throwable passed to its constructor.
 */
package com.fenlelia.android.net.response.base;

public class NetErrorResponse extends ErrorResponse
{
    Throwable error;

    public NetErrorResponse(Throwable error) {
        this.error = error;
    }
}
