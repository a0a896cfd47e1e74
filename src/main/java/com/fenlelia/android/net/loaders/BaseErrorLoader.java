/*
 * Shared base for the JSON command loaders: it works out which user a request is for and turns
 * failed calls into a delivered result plus feedback to the user. Subclasses read their own bundle
 * keys after this constructor returns, then build their request from the protected userId. A
 * server error body is delivered, announced by a local broadcast and shown as a toast. A transport
 * failure is reported to the error helper and delivered as a NetErrorResponse.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.fenlelia.android.error.ExceptionType;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.loaders.base.BaseLoader;
import com.fenlelia.android.net.response.base.NetErrorResponse;
import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;

import retrofit.Response;

public abstract class BaseErrorLoader<T extends SuccessResponse> extends BaseLoader<T> {

    protected String userId = "";
    private Context context;

    public BaseErrorLoader(Context context, Bundle bundle) {
        super(context);
        initUserId(bundle, context);
        this.context = context;
    }

    public BaseErrorLoader(Context context, Bundle bundle, boolean alwaysNew) {
        super(context, alwaysNew);
        initUserId(bundle, context);
    }

    /**
     * A userId string in the bundle wins. Otherwise the id stored in profile preferences is
     * converted to text, so a stored 42 becomes "42". Both branches assign, so userId is set in
     * every constructor path.
     */
    private void initUserId(Bundle bundle, Context context) {
        if (bundle != null && !bundle.isEmpty() && bundle.getString("userId") != null)
            userId = bundle.getString("userId");
        else {
            ProfilePrefences_ prefences = new ProfilePrefences_(context);
            userId = String.valueOf(prefences.userId().get());
        }
    }

    /**
     * Equal bundle text with the same base id always hashes to the same int, so repeated arguments
     * give the same loader id.
     */
    public static int generateId(int id, Bundle bundle) {
        return (bundle.toString() + id).hashCode();
    }

    @Override
    public void onResponseError(Response<T> response) {
        // The body is delivered even when it is null. The broadcast and the toast happen only for
        // a non-null body, and only that path reaches stopLoading through showError.
        deliverResult(response.body());
        if (response.body() != null) {
            Intent intentErrorAccessDenied = new Intent("ERROR_ACCESS_DENIED");
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(intentErrorAccessDenied);
            showError(response.body().getErrMsg());
        }

    }

    @Override
    public void onFailure(Throwable throwable) {
        // The error helper is told first, then listeners receive a NetErrorResponse wrapping the
        // throwable instead of a server body.
        HelperFactory.getErrorHelper().onException(throwable, ExceptionType.NET);
        deliverResult(new NetErrorResponse(throwable));
        stopLoading();
    }

    /**
     * A null or empty message shows no toast, but stopLoading runs in both cases.
     */
    protected void showError(@Nullable String errorName) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(errorName == null ? "" : errorName);
        if (!stringBuilder.toString().isEmpty())
            Toast.makeText(getContext().getApplicationContext(), stringBuilder.toString(), Toast.LENGTH_SHORT).show();
        stopLoading();
    }

}
