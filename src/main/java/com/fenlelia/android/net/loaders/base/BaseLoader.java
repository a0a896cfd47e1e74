/*
 * Runs a Retrofit call as a support Loader and keeps the last successful body for reuse. Starting
 * the loader delivers the cached body; when there is none, or alwaysNew is set, it calls
 * forceLoad, which enqueues the Call from getRequest with this loader as the callback. onResponse
 * caches and delivers a successful body and hands anything else to onResponseError. Subclasses
 * also supply onFailure.
 */
package com.fenlelia.android.net.loaders.base;

import android.content.Context;
import android.support.v4.content.Loader;

import com.fenlelia.android.net.response.base.BaseResponse;

import java.util.NoSuchElementException;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class BaseLoader<T extends BaseResponse> extends Loader<BaseResponse> implements Callback<T> {

    public static final String NO_REQUEST_EXCEPTION = "NO REQUEST IN LOADER";
    public static final String EMPTY_RESPONSE_EXCEPTION = "RESPONSE IS EMPTY IN LOADER";

    /**
     * When true, every start discards the cached body and requests again.
     */
    boolean alwaysNew = false;
    T mResponse;

    public BaseLoader(Context context) {
        super(context);
    }

    public BaseLoader(Context context, boolean alwaysNew) {
        super(context);
        this.alwaysNew = alwaysNew;
    }

    @Override
    protected void onForceLoad() {
        // Called on each load, so it must hand back a new Call each time; a Retrofit Call can be
        // enqueued only once.
        Call<T> request = getRequest();
        if(request == null) {
            this.onFailure(new NullPointerException(NO_REQUEST_EXCEPTION + " " + this.getClass().getName()));
        } else {
            request.enqueue(this);
        }
    }

    protected abstract Call<T> getRequest();

    @Override
    public void deliverResult(BaseResponse responce) {
        if (isReset()) {
            mResponse = null;

        } else {
            // A body that arrives while the loader is stopped is dropped here but stays in
            // mResponse, so the next start delivers it without a new request.
            if(isStarted()) {
                if(responce == null) {
                    this.onFailure(new NoSuchElementException(EMPTY_RESPONSE_EXCEPTION + " " + this.getClass().getName()));
                } else {
                    super.deliverResult(responce);
                }
            }
        }
    }

    @Override
    protected void onStartLoading() {
        if (mResponse != null && !alwaysNew) {
            deliverResult(mResponse);
        } else {
            mResponse = null;
            forceLoad();
        }
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        mResponse = response.body();
        if(mResponse == null || !mResponse.isSuccess()) {
            // A missing body or an unsuccessful flag goes to the subclass handler instead of
            // deliverResult, and is not kept for the next start.
            mResponse = null;
            onResponseError(response);
        }else {
            deliverResult(mResponse);
        }
    }

    protected abstract void onResponseError(Response<T> response);
}
