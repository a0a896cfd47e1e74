/*
 * Handles a successful remove-contact reply; save() confirms it with a short toast shown through
 * the given context.
 */
package com.fenlelia.android.net.response;

import android.content.Context;
import android.widget.Toast;

import com.fenlelia.android.net.response.base.SuccessResponse;

public class RemoveContactResponse extends SuccessResponse {

	@Override
	public void save(Context context) {
		// Shows a message only; nothing is stored.
		Toast.makeText(context, "deleted from favorite", Toast.LENGTH_SHORT).show();
	}

}
