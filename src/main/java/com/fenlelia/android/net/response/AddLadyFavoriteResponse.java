/*
 * Its save step stores nothing and only shows a short "saved as favorite" toast.
 */
package com.fenlelia.android.net.response;

import android.content.Context;
import android.widget.Toast;

import com.fenlelia.android.net.response.base.SuccessResponse;

public class AddLadyFavoriteResponse extends SuccessResponse {

    @Override
    public void save(Context context) {
        Toast.makeText(context, "saved as favorite", Toast.LENGTH_SHORT).show();
    }
}
