/*
 * Turns request ids into the network loaders behind them and starts those loaders on an activity's
 * or a fragment's LoaderManager. A caller gives a base resource id and a bundle, and startLoader
 * folds the pair into one loader id with BaseErrorLoader.generateId. If the LoaderManager has no
 * loader under that id, it asks the callbacks' onCreateLoader for one, and NO_REPLY answers
 * through getLoader. getLoader then repeats the folding for each known base id with the same
 * bundle to find which loader the id stands for, and each loader it builds gets the application
 * context.
 */
package com.fenlelia.android.helpers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.fenlelia.android.DreamApp_;
import com.fenlelia.android.R;
import com.fenlelia.android.net.loaders.AddLadyFavoriteLoader;
import com.fenlelia.android.net.loaders.BaseErrorLoader;
import com.fenlelia.android.net.loaders.CameraStatusLoader;
import com.fenlelia.android.net.loaders.GetCitiesLoader;
import com.fenlelia.android.net.loaders.GetContactsByIdsLoader;
import com.fenlelia.android.net.loaders.GetContactsLoader;
import com.fenlelia.android.net.loaders.GetCountriesLoader;
import com.fenlelia.android.net.loaders.GetProfileLoader;
import com.fenlelia.android.net.loaders.InviteLoader;
import com.fenlelia.android.net.loaders.LadiesDetailLoader;
import com.fenlelia.android.net.loaders.LadiesFavoriteLoader;
import com.fenlelia.android.net.loaders.LadiesLoader;
import com.fenlelia.android.net.loaders.LadiesNewestLoader;
import com.fenlelia.android.net.loaders.LadiesTop1000Loader;
import com.fenlelia.android.net.loaders.LadiesTopLikeLoader;
import com.fenlelia.android.net.loaders.LadiesTopOnlineLoader;
import com.fenlelia.android.net.loaders.LoginIntoChatLoader;
import com.fenlelia.android.net.loaders.LoginLoader;
import com.fenlelia.android.net.loaders.LogoutLoader;
import com.fenlelia.android.net.loaders.PayLoader;
import com.fenlelia.android.net.loaders.PaymentAmountLoader;
import com.fenlelia.android.net.loaders.PaymentLoader;
import com.fenlelia.android.net.loaders.PaymentTypeLoader;
import com.fenlelia.android.net.loaders.PhotoAddToFavoriteLoader;
import com.fenlelia.android.net.loaders.PhotoRemoveFromFavoriteLoader;
import com.fenlelia.android.net.loaders.PhotosLadiesFavoriteLoader;
import com.fenlelia.android.net.loaders.PropertiesLoader;
import com.fenlelia.android.net.loaders.RegistrationLoader;
import com.fenlelia.android.net.loaders.RemoveContactLoader;
import com.fenlelia.android.net.loaders.RemoveLadyFavoriteLoader;
import com.fenlelia.android.net.loaders.SystemApiLoader;
import com.fenlelia.android.net.loaders.UpdateProfileLoader;
import com.fenlelia.android.net.response.base.BaseResponse;

public class LoadersHelper {
    /**
     * Wording that matches the ClassCastException message the startLoader overloads build after
     * the offending class name.
     */
    public static final String NOT_IMPLEMENT_LOADERCALLBACK = "is not implement of LoaderManager.LoaderCallbacks";

    /**
     * Callbacks for a request whose reply no screen reads, such as the logout after a refused
     * request: any screen can start it, and its reply reaches none of the screen's own callbacks.
     */
    public static final LoaderManager.LoaderCallbacks<BaseResponse> NO_REPLY = new LoaderManager.LoaderCallbacks<BaseResponse>() {
        @Override
        public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
            // Builds through getLoader, so the id must have been folded by generateId from this
            // same bundle; an id that matches nothing yields null.
            return getLoader(id, args);
        }

        // Drops the reply, so nothing in the starting screen reacts when the request completes.
        @Override
        public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {
        }

        // Nothing from the loader is kept here, so there is nothing to clear on reset.
        @Override
        public void onLoaderReset(Loader<BaseResponse> loader) {
        }
    };

    /**
     * Recovers which loader to build from a folded id: for each of the 31 known base ids in turn
     * it folds that base id with the given bundle and compares the result with id. This works only
     * when id was made by generateId from one of these base ids and the same bundle, as
     * startLoader does. Example: startLoader(activity, R.id.login, b) registers
     * generateId(R.id.login, b); here the checks for system_api, login_into_chat,
     * get_contacts_ladies and invite fail and the fifth check returns a LoginLoader. Returns null
     * when nothing matches.
     */
    public static Loader<BaseResponse> getLoader(int id, @Nullable Bundle bundle) {
        // The application context is used rather than the caller, so the loader is never handed a
        // reference to the screen that asked for it.
        Context context = DreamApp_.getInstance().getApplicationContext();

        // Checked top to bottom and the first match wins, so if two base ids ever fold to the same
        // value with this bundle, the one listed earlier is built. Each failed check calls
        // generateId again, so reaching sign_up costs 31 calls. A new request type needs both an
        // R.id entry and a branch here before its folded id can resolve.
        return id == BaseErrorLoader.generateId(R.id.system_api, bundle) ? new SystemApiLoader(context, bundle) :
                id == BaseErrorLoader.generateId(R.id.login_into_chat, bundle) ? new LoginIntoChatLoader(context, bundle) :
                        id == BaseErrorLoader.generateId(R.id.get_contacts_ladies, bundle) ? new GetContactsLoader(context, bundle) :
                                id == BaseErrorLoader.generateId(R.id.invite, bundle) ? new InviteLoader(context, bundle) :
                                        id == BaseErrorLoader.generateId(R.id.login, bundle) ? new LoginLoader(context, bundle) :
                                                id == BaseErrorLoader.generateId(R.id.add_fav, bundle) ? new AddLadyFavoriteLoader(context, bundle) :
                                                        id == BaseErrorLoader.generateId(R.id.remove_contact, bundle) ? new RemoveContactLoader(context, bundle) :
                                                                id == BaseErrorLoader.generateId(R.id.status_camera, bundle) ? new CameraStatusLoader(context, bundle) :
                                                                        id == BaseErrorLoader.generateId(R.id.get_countries, bundle) ? new GetCountriesLoader(context, bundle) :
                                                                                id == BaseErrorLoader.generateId(R.id.get_cities, bundle) ? new GetCitiesLoader(context, bundle) :
                                                                                        id == BaseErrorLoader.generateId(R.id.ladies, bundle) ? new LadiesLoader(context, bundle) :
                                                                                                id == BaseErrorLoader.generateId(R.id.ladies_detail, bundle) ? new LadiesDetailLoader(context, bundle) :
                                                                                                        id == BaseErrorLoader.generateId(R.id.ladies_favorite, bundle) ? new LadiesFavoriteLoader(context, bundle) :
                                                                                                                id == BaseErrorLoader.generateId(R.id.ladies_newest, bundle) ? new LadiesNewestLoader(context, bundle) :
                                                                                                                        id == BaseErrorLoader.generateId(R.id.ladies_top1000, bundle) ? new LadiesTop1000Loader(context, bundle) :
                                                                                                                                id == BaseErrorLoader.generateId(R.id.ladies_top_like, bundle) ? new LadiesTopLikeLoader(context, bundle) :
                                                                                                                                        id == BaseErrorLoader.generateId(R.id.ladies_top_online, bundle) ? new LadiesTopOnlineLoader(context, bundle) :
                                                                                                                                                id == BaseErrorLoader.generateId(R.id.get_contacts_ladies_by_ids, bundle) ? new GetContactsByIdsLoader(context, bundle) :
                                                                                                                                                        id == BaseErrorLoader.generateId(R.id.remove_fav, bundle) ? new RemoveLadyFavoriteLoader(context, bundle) :
                                                                                                                                                                id == BaseErrorLoader.generateId(R.id.properties, bundle) ? new PropertiesLoader(context, bundle) :
                                                                                                                                                                        id == BaseErrorLoader.generateId(R.id.profile_update, bundle) ? new UpdateProfileLoader(context, bundle) :
                                                                                                                                                                                id == BaseErrorLoader.generateId(R.id.add_photo_to_fav, bundle) ? new PhotoAddToFavoriteLoader(context, bundle) :
                                                                                                                                                                                        id == BaseErrorLoader.generateId(R.id.remove_photo_from_fav, bundle) ? new PhotoRemoveFromFavoriteLoader(context, bundle) :
                                                                                                                                                                                                id == BaseErrorLoader.generateId(R.id.photos_ladies_fav, bundle) ? new PhotosLadiesFavoriteLoader(context, bundle) :
                                                                                                                                                                                                        id == BaseErrorLoader.generateId(R.id.profile_get, bundle) ? new GetProfileLoader(context, bundle) :
                                                                                                                                                                                                                id == BaseErrorLoader.generateId(R.id.pay, bundle) ? new PayLoader(context, bundle) :
                                                                                                                                                                                                                        id == BaseErrorLoader.generateId(R.id.logout_request, bundle) ? new LogoutLoader(context, bundle) :
                                                                                                                                                                                                                                id == BaseErrorLoader.generateId(R.id.get_payment_type, bundle) ? new PaymentTypeLoader(context, bundle) :
                                                                                                                                                                                                                                        id == BaseErrorLoader.generateId(R.id.get_payment_amount, bundle) ? new PaymentAmountLoader(context, bundle) :
                                                                                                                                                                                                                                                id == BaseErrorLoader.generateId(R.id.payment_pay, bundle) ? new PaymentLoader(context, bundle) :
                                                                                                                                                                                                                                                        id == BaseErrorLoader.generateId(R.id.sign_up, bundle) ? new RegistrationLoader(context, bundle) :

                                                                                                                                                                                                                                                                null;
    }

    /**
     * Uses the activity itself as callbacks; if it does not implement
     * LoaderManager.LoaderCallbacks, a ClassCastException naming its class is thrown before any
     * loader is touched.
     */
    public static void startLoader(FragmentActivity context, int baseID, Bundle bundle) {
        if (context instanceof LoaderManager.LoaderCallbacks)
            startLoader(context, baseID, bundle, (LoaderManager.LoaderCallbacks) context);
        else {
            throw new ClassCastException(context.getClass().getName() + " is not implement of LoaderManager.LoaderCallbacks");
        }
    }

    /**
     * Folds baseID and bundle into the loader id and then acts on the activity's LoaderManager in
     * one of three ways. With no loader under that id, initLoader asks callbacks.onCreateLoader to
     * build one. An existing loader that is not started is replaced through restartLoader with
     * this bundle. An existing started loader is left alone, so this bundle and these callbacks
     * are ignored for that call.
     */
    public static void startLoader(FragmentActivity context, int baseID, Bundle bundle, LoaderManager.LoaderCallbacks callbacks) {
        int id = BaseErrorLoader.generateId(baseID, bundle);
        Loader loader = context.getSupportLoaderManager().getLoader(id);

        if (loader != null) {
            // isStarted stays true from the loader's start until its stop or reset, so calling
            // again while it is started neither restarts nor replaces it.
            if (!context.getSupportLoaderManager().getLoader(id).isStarted())
                context.getSupportLoaderManager().restartLoader(id, bundle, callbacks);
        } else {
            context.getSupportLoaderManager().initLoader(id, bundle, callbacks);
        }
    }

    /**
     * Same as the activity variant but with the fragment as callbacks. A fragment that is detached
     * or not added is skipped before the instanceof test, so such a call returns quietly even when
     * the fragment lacks LoaderCallbacks.
     */
    public static void startLoader(Fragment fragment, int baseID, Bundle bundle) throws ClassCastException {
        if (!fragment.isDetached() && fragment.isAdded()) {
            if (fragment instanceof LoaderManager.LoaderCallbacks)
                startLoader(fragment, baseID, bundle, (LoaderManager.LoaderCallbacks) fragment);
            else
                throw new ClassCastException(fragment.getClass().getName() + " is not implement of LoaderManager.LoaderCallbacks");
        }
    }

    /**
     * Works on the fragment's own LoaderManager, whose ids are separate from the activity's: a
     * loader started through the activity overload with the same base id and bundle is not found
     * here. The guard means getLoaderManager is only reached for an added, attached fragment.
     */
    public static void startLoader(Fragment fragment, int baseID, Bundle bundle, LoaderManager.LoaderCallbacks callbacks) {
        if (!fragment.isDetached() && fragment.isAdded()) {
            int id = BaseErrorLoader.generateId(baseID, bundle);
            Loader loader = fragment.getLoaderManager().getLoader(id);

            if (loader != null) {
                if (!fragment.getLoaderManager().getLoader(id).isStarted())
                    fragment.getLoaderManager().restartLoader(id, bundle, callbacks);
            } else {
                fragment.getLoaderManager().initLoader(id, bundle, callbacks);
            }
        }
    }
}
