/*
 * Reply with no payload to store; save() has an empty body.
 */
package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.net.response.base.SuccessResponse;

public class SuccesEmptyResponse extends SuccessResponse{
	@Override
	public void save(Context context) {}
}
