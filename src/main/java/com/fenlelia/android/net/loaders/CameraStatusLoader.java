/*
 * Sends a camera status change for one correspondent. The constructor takes camStatus and
 * correspondentID from the bundle. getRequest puts them, with cmd and userId, into the JSON body
 * for the camera status call.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.CameraStatusResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class CameraStatusLoader extends BaseErrorLoader<CameraStatusResponse> {

    public static final int LOADER_ID = R.id.status_camera;

    private String correspondentID;
    private int status;

    private static String CMD = "CMD_CAM_STATUS";

    public CameraStatusLoader(Context context, Bundle bundle) {
        super(context, bundle);
        // Only 0 or 1 is accepted. Any other value, such as 2, leaves status at its default 0, and
        // a missing key also reads as 0.
        if (bundle != null && !bundle.isEmpty() &&
                bundle.getInt("camStatus") >= 0 && bundle.getInt("camStatus") <= 1)
            status = bundle.getInt("camStatus");
        // correspondentID stays null when the bundle lacks the key.
        if (bundle != null && !bundle.isEmpty() &&
                bundle.getString("correspondentID") != null)
            correspondentID = bundle.getString("correspondentID");
    }

    @Override
    protected Call<CameraStatusResponse> getRequest() {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", CMD);
        json.addProperty("userId", userId);
        json.addProperty("status", status);
        // The bundle key correspondentID is sent under the JSON key corrId.
        json.addProperty("corrId", correspondentID);

        return HelperFactory.getApiHelper().changeCameraStatus(
                RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
