/*
 * Reads a user id from the response and, on save, logs it and stores it as userId in the profile
 * preferences in one edit applied asynchronously.
 */
package com.fenlelia.android.net.response;

import android.content.Context;
import android.util.Log;

import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;

public class LoginResponse extends SuccessResponse {

    public static class Result{

        /**
         * This is a primitive, so an id missing from the JSON reads as 0, and 0 is what gets
         * stored.
         */
        private long id;

        public long getId() {
            return id;
        }
    }

    protected Result result;


    @Override
    public void save(Context context) {
        if(result != null) {
            Log.d("LoginResponse", " " + result.getId());
            ProfilePrefences_ prefences = new ProfilePrefences_(context);
            prefences.edit()
                    .userId().put(result.getId())
                    .apply();
        }
    }


}
