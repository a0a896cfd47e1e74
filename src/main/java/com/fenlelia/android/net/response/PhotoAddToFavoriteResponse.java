/*
 * Its save step is empty, so adding a photo to favorites stores nothing.
 */
package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.net.response.base.SuccessResponse;

public class PhotoAddToFavoriteResponse extends SuccessResponse {

    @Override
    public void save(Context context) {

    }
}
