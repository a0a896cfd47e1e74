/*
 * Response subtype whose success flag is always false.
 */
package com.fenlelia.android.net.response.base;

public class ErrorResponse extends BaseResponse {

    public ErrorResponse() {
        super(false);
    }
}
