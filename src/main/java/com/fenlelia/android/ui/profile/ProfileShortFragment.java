/*
 * Shows a short profile of the user passed in as a fragment argument. The header is filled from
 * that user at once, and two loaders fetch the details and the contact record. Each loader result
 * is saved to the local database and read back from there: initData fills the photo strip and body
 * fields, and the contact field enables chat. The favorite menu item starts an add or remove
 * loader; on success it updates the database, posts a UserFavoriteEvent and flips both the icon
 * and the user's flag. The fragment listens on the event bus from onCreate to onDestroy, so saves
 * made elsewhere refresh the screen.
 */
package com.fenlelia.android.ui.profile;

import android.app.ActivityOptions;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelia.android.R;
import com.fenlelia.android.events.ContactsSavedEvent;
import com.fenlelia.android.events.UserFavoriteEvent;
import com.fenlelia.android.events.UsersSavedEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.Ladie;
import com.fenlelia.android.model.User;
import com.fenlelia.android.model.UserDetail;
import com.fenlelia.android.model.UserPhoto;
import com.fenlelia.android.net.loaders.AddLadyFavoriteLoader;
import com.fenlelia.android.net.loaders.GetContactsByIdsLoader;
import com.fenlelia.android.net.loaders.LadiesDetailLoader;
import com.fenlelia.android.net.loaders.RemoveLadyFavoriteLoader;
import com.fenlelia.android.net.response.AddLadyFavoriteResponse;
import com.fenlelia.android.net.response.UsersDetailResponse;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.NetErrorResponse;
import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.ui.adapters.GalleryShortProfilePhotosRecyclerAdapter;
import com.fenlelia.android.ui.base.BaseFragment;
import com.fenlelia.android.ui.chat.ChatActivity_;
import com.fenlelia.android.ui.profile.gallery.GalleryActivity_;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_profile_short_info)
@OptionsMenu(R.menu.menu_lady_profile)
public class ProfileShortFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<BaseResponse> {


    /**
     * Default bus shared across the app; registration is tied to onCreate/onDestroy, so both
     * onEventMainThread handlers fire only between those calls.
     */
    private EventBus bus = EventBus.getDefault();
    /**
     * Bundle key under which the user's id is put into the args of the detail and favorite
     * loaders.
     */
    private static final String LADY_ID = "ladyId";
    @FragmentArg
    User user; // передаваемый аргумент
    /**
     * Stays null until the contacts load finishes or a ContactsSavedEvent finds the row; while
     * null, onChat shows a toast instead of opening the chat.
     */
    private Ladie contact;


    /**
     * Bound when the options menu is created, so it is null before then; its icon mirrors
     * user.isFavorite().
     */
    @OptionsMenuItem(R.id.action_favorite)
    MenuItem favItem;

    @ViewById(R.id.gallery_rv)
    RecyclerView gallery;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.profile_circle_image)
    ImageView avatar;

    @ViewById(R.id.username)
    TextView name;

    @ViewById(R.id.online_id)
    TextView isOnline;

    @ViewById(R.id.girl_id)
    TextView idGirl;

    @ViewById(R.id.country_id)
    TextView country;

    @ViewById(R.id.city_id)
    TextView city;

    @ViewById(R.id.birthday_id)
    TextView bDay;

    @ViewById(R.id.family_status_id)
    TextView familyStatus;

    @ViewById(R.id.growth_id)
    TextView height;

    @ViewById(R.id.weight_id)
    TextView weight;

    @ViewById(R.id.progress_wheel)
    ProgressBar progressBar;

    @ViewById(R.id.send_msg_id)
    Button mButtonStartChat;

    /**
     * May be null or empty, and then the avatar gets no transition name and chat opens without a
     * shared element.
     */
    @FragmentArg
    String transitionName;

    /**
     * Null until initData finds a stored detail; it is handed to the full profile as-is, even if
     * still null.
     */
    private UserDetail detailUser;


    /**
     * Arguments go into the fragment's Bundle through the generated builder and are injected back
     * into the fields before onCreate runs.
     */
    public static ProfileShortFragment getInstance(User user, String transitionName) {
        return ProfileShortFragment_.builder()
                .user(user)
                .transitionName(transitionName)
                .build();
    }

    /**
     * Picks the loader from the current flag. The flag flips only in onLoadFinished after success,
     * so a tap made before then starts the same kind of request again. Returns true to consume the
     * selection.
     */
    @OptionsItem(R.id.action_favorite)
    public boolean onFav(){
        Bundle bundle = new Bundle();
        bundle.putLong(LADY_ID, user.getId());
        if(!user.isFavorite()) LoadersHelper.startLoader(this, R.id.add_fav, bundle);
        else LoadersHelper.startLoader(this, R.id.remove_fav, bundle);
        return true;
    }


    /**
     * Runs from the generated view binding once every view field is set. The header comes only
     * from the argument user, with no network; then the detail and contacts loaders start.
     */
    @AfterViews
    public void afterViews() {
        ((ProfileBaseActivity) getActivity()).setSupportActionBar(toolbar);
        ((ProfileBaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setTransitionName exists only from API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (transitionName != null && !transitionName.isEmpty())) {
            avatar.setTransitionName(transitionName);
        }
        ((ProfileBaseActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(user.getName());
        name.setText(user.getName());
        HelperFactory.getPicasso().load(user.getPhotoLnk())
                .placeholder(R.drawable.ic_placeholder).error(R.drawable.no_image)
                .fit()
                .centerCrop()
                .into(avatar);
        // One online flag drives both the label and the button: an offline user gets a disabled
        // button that shows the offline text.
        isOnline.setText(user.isOnline() ? R.string.online_txt : R.string.offline_txt);
        mButtonStartChat.setEnabled(user.isOnline());
        if(user.isOnline()) mButtonStartChat.setText(getString(R.string.send_msg_btn));
        else mButtonStartChat.setText(getString(R.string.offline_txt));
        city.setText(user.getCityName());
        country.setText(user.getCountryName());
        // The long id is cast to int before display, e.g. 42 shows as "Id 42".
        idGirl.setText("Id "+(int)user.getId());
        Bundle detailArgs = new Bundle();
        detailArgs.putLong(LADY_ID, user.getId());
        // onCreateLoader shows the progress wheel for this loader; the detail branch of
        // onLoadFinished hides it again.
        LoadersHelper.startLoader(this, R.id.ladies_detail, detailArgs);
        Bundle contactsArgs = new Bundle();
        // The contacts loader takes a list of string ids; here it holds just this user's, e.g. id
        // 42 becomes ["42"].
        contactsArgs.putStringArrayList("ids", new ArrayList<String>() {
            {
                add(String.valueOf(user.getId()));
            }
        });
        LoadersHelper.startLoader(this, R.id.get_contacts_ladies_by_ids, contactsArgs);


    }

    /**
     * Rereads the contact from the local ladies table whenever contacts are saved; an SQLException
     * is swallowed and leaves the previous value.
     */
    public void onEventMainThread(ContactsSavedEvent event) {
        try {
            contact = HelperFactory.getDatabaseHelper().getLadiesDao().queryForId(user.getId());
        } catch (SQLException e) {
        }
    }

    /**
     * Her photos are stored on a background thread after initData has read the details; once they
     * are stored the strip is filled again, while the view exists.
     */
    public void onEventMainThread(UsersSavedEvent event) {
        if (gallery != null) initData();
    }

    /**
     * The generated subclass inflates the menu and sets favItem before calling this, so favItem is
     * non-null here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        favItem.setIcon(user.isFavorite() ? R.drawable.ic_photo_add_fav : R.drawable.ic_photo_del_fav);
    }

    /**
     * Reads the stored detail for the user and does nothing when none is stored yet. The first
     * call builds the adapter and a non-scrolling horizontal layout; later calls keep the adapter
     * and only swap its photo list.
     */
    public void initData () {

        this.detailUser = HelperFactory.getDatabaseHelper().getUsersDetailDao().queryForUser(user);
        if(detailUser != null) {
            if(gallery.getAdapter() == null) {
                GalleryShortProfilePhotosRecyclerAdapter photosAdapter = new GalleryShortProfilePhotosRecyclerAdapter(detailUser.getPhotos(), new GalleryShortProfilePhotosRecyclerAdapter.OnClickItem() {
                    @Override
                    public void onClickItem(View view, UserPhoto photo) {
                        // Any photo opens the gallery for the whole user; the tapped photo is not
                        // passed on.
                        GalleryActivity_.intent(getActivity()).extra("user", user).start();
                    }
                });
                gallery.setAdapter(photosAdapter);
                // Horizontal scrolling is turned off, so the strip shows only the photos that fit
                // its width.
                gallery.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                });
            }
            else {
                ((GalleryShortProfilePhotosRecyclerAdapter)gallery.getAdapter()).updateData(detailUser.getPhotos());
            }

            bDay.setText(detailUser.getBirthday());
            familyStatus.setText(detailUser.getMaritalStatus());
            // Height and weight are converted to text. A bare int passed to setText(int) would be
            // looked up as a string resource id.
            height.setText(String.valueOf(detailUser.getHeight()));
            weight.setText(String.valueOf(detailUser.getWeight()));
        }
    }

    @Click(R.id.full_info_id)
    public void onFullProfile(){

        // On API 21+ the avatar is the shared element of the swap; older versions swap plainly
        // with a null transition name. detailUser can still be null if the details have not
        // loaded.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) changeContentWithEffects(ProfileFullFragment.getInstance(user, detailUser, transitionName), avatar, true);
        else changeContent(ProfileFullFragment.getInstance(user, detailUser, null), true);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in onCreate, not onStart, so saves that finish while the fragment is stopped
        // still update its fields.
        bus.register(this);
    }


    @Override
    public void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    @Click(R.id.send_msg_id)
    public void onChat() {
        // A null contact means the contacts load has not finished or found no row.
        if (contact == null) Toast.makeText(getContext(), R.string.chat_user_not_load, Toast.LENGTH_SHORT).show();
        else {
            // Fade transitions are set on the host window before the scene animation is built, so
            // the rest of the screen fades while the avatar is shared. An avatar without a
            // transition name (a screen opened without a "transition" extra) is not shared.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && avatar.getTransitionName() != null) {
                getActivity().getWindow().setExitTransition(new Fade());
                getActivity().getWindow().setEnterTransition(new Fade());
                Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(getActivity(), avatar, avatar.getTransitionName()).toBundle();
                ChatActivity_.intent(getActivity()).extra("user", contact).extra("transition", avatar.getTransitionName()).withOptions(bundle).start();
            }
            else ChatActivity_.intent(getActivity()).extra("user", contact).start();
        }
    }

    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        // Asks LoadersHelper for a loader up to three times and returns the last one. The progress
        // wheel is shown only for the detail and contacts loaders; favorite requests run without
        // it.
        if (LoadersHelper.getLoader(id, args) instanceof LadiesDetailLoader ||
                LoadersHelper.getLoader(id, args) instanceof GetContactsByIdsLoader) {
            progressBar.setVisibility(View.VISIBLE);
        }
        return LoadersHelper.getLoader(id, args);
    }

    @Override
    public void onLoadFinished(final Loader<BaseResponse> loader, final BaseResponse data) {
        try {
            // Removes each finished loader from the manager before its result is handled; any
            // exception here is ignored.
            getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception ignored) {
        }
        // A non-null response is assumed; its success flag picks between saving and the error
        // path.
        if (data.isSuccess()) {
            // The response is saved first, and initData then reads the details back from the
            // database; a later UsersSavedEvent may refill them again.
            if (loader instanceof LadiesDetailLoader) {
                ((UsersDetailResponse) data).save(getActivity(), user);
                initData();
                progressBar.setVisibility(View.GONE);
            }
            // This if starts a separate chain from the detail check above; the two favorite
            // branches below are its else-ifs.
            if (loader instanceof GetContactsByIdsLoader) {
                ((SuccessResponse) data).save(getActivity());
                try {
                    // The contact is read back right after the save, just as the
                    // ContactsSavedEvent handler does.
                    contact = HelperFactory.getDatabaseHelper().getLadiesDao().queryForId(user.getId());
                } catch (SQLException e) {
                }
            }
            else if (data instanceof AddLadyFavoriteResponse) {
                // The database is updated first, and the event carries setUserFavorite's result to
                // other listeners; the icon and in-memory flag then change, so the next tap does
                // the opposite.
                UserFavoriteEvent event = new UserFavoriteEvent(HelperFactory.getDatabaseHelper().getUsersDao().setUserFavorite(true, ((AddLadyFavoriteLoader) loader).getLadyId()));
                EventBus.getDefault().post(event);
                favItem.setIcon(getResources().getDrawable(R.drawable.ic_photo_add_fav));
                user.setFavorite(true);
            }
            else if (loader instanceof RemoveLadyFavoriteLoader) {
                UserFavoriteEvent event = new UserFavoriteEvent(HelperFactory.getDatabaseHelper().getUsersDao().setUserFavorite(false, ((RemoveLadyFavoriteLoader) loader).getLadyId()));
                EventBus.getDefault().post(event);
                favItem.setIcon(getResources().getDrawable(R.drawable.ic_photo_del_fav));
                user.setFavorite(false);
            }
        } else {
            // Runs later on the main thread through the toolbar's message queue.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    // A failed load ends the progress. A server's refusal was already shown by its
                    // loader; a network failure is shown here.
                    progressBar.setVisibility(View.GONE);
                    if (data instanceof NetErrorResponse) {
                        Toast.makeText(toolbar.getContext(), R.string.err_no_connection, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {
        // A reset loader is destroyed as well, the same as a finished one.
        getLoaderManager().destroyLoader(loader.getId());
    }
}
