/*
 * Hosts the main screen: a navigation drawer whose list swaps the content fragment, a header
 * showing the stored user's photo, first name and balance, and background requests run through
 * loaders. onCreate registers a preference listener and binds the streaming service if camera,
 * microphone and storage permissions are already held; otherwise it asks for them, and
 * onRequestPermissionsResult does the binding. afterViews installs the toolbar, builds the drawer
 * list and toggle, and starts the first loaders. onResume registers with the event bus and
 * refreshes the header, which MenChangeEvent and preference changes also refresh. onDestroy and
 * the logout click unbind the service and drop the preference listener.
 */
package com.fenlelia.android.ui;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelia.android.R;
import com.fenlelia.android.events.MenChangeEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.ProfileMen;
import com.fenlelia.android.net.loaders.GetProfileLoader;
import com.fenlelia.android.net.loaders.LogoutLoader;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.fenlelia.android.service.Red5ProService;
import com.fenlelia.android.service.Red5ProService_;
import com.fenlelia.android.ui.adapters.DrawerNavigationListAdapter;
import com.fenlelia.android.ui.base.BaseActivity;
import com.fenlelia.android.ui.chat.ChatsListFragment;
import com.fenlelia.android.ui.ladies.LadiesBaseFragment;
import com.fenlelia.android.ui.login.AuthRegActivity_;
import com.fenlelia.android.ui.payment.PaymentMainFragment;
import com.fenlelia.android.ui.profile.ProfileBaseActivity_;
import com.fenlelia.android.ui.search.SearchMainFragment;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.sql.SQLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_drawer)
public class DrawerActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<BaseResponse> {

    /**
     * Request code that onRequestPermissionsResult matches to tell that the grant results come
     * from the request made in startRed5Service.
     */
    private static final int MY_PERMISSIONS_REQUEST = 11;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    public EventBus bus;
    private ProfileMen profileMen;
    /**
     * Set true when the service connection reports it is connected, and false on disconnect, on
     * destroy and on logout.
     */
    private boolean bound = false;

    /**
     * Last x offset given to the pre-Honeycomb TranslateAnimation; the next animation starts from
     * it, so each slide step continues from where the previous one left the content.
     */
    private float lastTranslate = 0.0f;

    private String[] mScreenTitles;
    /**
     * Taken from the binder in onServiceConnected and null until the bind completes.
     */
    private Red5ProService mRed5ProService;

    @ViewById(R.id.profile_balance)
    TextView mProfileBalance;
    @ViewById(R.id.profile_circle_image)
    CircleImageView mProfileImage;
    @ViewById(R.id.profile_name)
    TextView mProfileName;
    @ViewById(R.id.linearLayoutMove)
    LinearLayout linearLayoutMove;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @Pref
    ProfilePrefences_ profilePrefences;

    /**
     * Index into mChangeContentRunnable's switch. It starts at 0 because afterViews first shows
     * LadiesBaseFragment, the screen for position 0.
     */
    private int curPos = 0;
    /**
     * Icons for the drawer rows, handed with mScreenTitles to DrawerNavigationListAdapter.
     */
    Integer[] imageId = {
            R.drawable.ic_drawer_girls, R.drawable.ic_drawer_letter,
            R.drawable.ic_menu_search
    };
    /**
     * Non-null only while a bind is outstanding, so onDestroy and OnLogout unbind only when it is
     * set, then clear it so unbindService is not called twice.
     */
    private ServiceConnection sConn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unregistered in onDestroy or OnLogout; until then any write to the profile preferences,
        // such as a new balance, redraws the drawer header.
        profilePrefences.getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(sharedPreferencesListener);
        // Binds now only if the permissions are already granted; otherwise the bind waits for
        // onRequestPermissionsResult.
        startRed5Service();
    }

    private void startRed5Service() {
        // All three permissions must be granted; if any one is missing, all three are requested
        // together.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            sConn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    bound = true;
                    mRed5ProService = ((Red5ProService.Red5ProServiceBinder) binder).getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    bound = false;
                }
            };
            // BIND_AUTO_CREATE creates the service if it is not running; mRed5ProService stays
            // null until onServiceConnected runs later on the main thread.
            bindService(Red5ProService_.intent(getBaseContext()).get(), sConn, Context.BIND_AUTO_CREATE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.RECORD_AUDIO,
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // An empty result array leaves the service unbound and the screen unchanged.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        // One denial among the three is enough: the auth screen starts with
                        // NEW_TASK and CLEAR_TASK, which clears this task, and the method returns
                        // without binding.
                        if (grantResult == PackageManager.PERMISSION_DENIED) {
                            Toast.makeText(this, "Permission was denied", Toast.LENGTH_LONG).show();
                            AuthRegActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                            return;
                        }
                    }
                    // Same connection as in startRed5Service, built here once every result is
                    // granted.
                    sConn = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder binder) {
                            bound = true;
                            mRed5ProService = ((Red5ProService.Red5ProServiceBinder) binder).getService();
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            bound = false;
                        }
                    };
                    bindService(Red5ProService_.intent(getBaseContext()).get(), sConn, Context.BIND_AUTO_CREATE);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume, so bus events reach this activity only while it is
        // in the foreground.
        bus.unregister(DrawerActivity.this);
    }

    @Override
    public void onDestroy() {
        Log.e("DrawerActivity", "onDestroy()");
        if (sConn != null) {
            unbindService(sConn);
            sConn = null;
        }

        // Each destruction of this activity also starts the logout request.
        LoadersHelper.startLoader(this, R.id.logout_request, Bundle.EMPTY);
        bound = false;

        profilePrefences.getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(sharedPreferencesListener);
        super.onDestroy();
    }

    /**
     * Reloads the profile row from the local database by the stored user id, then redraws the
     * header. The event argument is never read, which is why onResume can pass null. On
     * SQLException the previous profileMen is kept and the header is still refreshed.
     */
    public void onEventMainThread(MenChangeEvent event) {
        try {
            profileMen = HelperFactory.getDatabaseHelper()
                    .getProfileMenDao()
                    .queryForId(profilePrefences.userId().get());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        updateDrawer();
    }

    private void updateDrawer() {

        // The balance comes from preferences and is shown even when no profile row was found.
        mProfileBalance.setText(profilePrefences.balance().get().toString());

        // Photo and name change only when a profile row exists; otherwise the views keep their
        // previous values.
        if (profileMen != null) {
            // Picasso shows no_image while loading and the launcher icon on error, cropped to fill
            // the circular view.
            HelperFactory.getPicasso().load(profileMen.getPhotoLnk())
                    .error(R.mipmap.ic_launcher)
                    .placeholder(R.drawable.no_image)
                    .fit()
                    .centerCrop()
                    .into(mProfileImage);
            mProfileName.setText(profileMen.getFirstName());
        }
    }

    /**
     * Ignores which key changed; every preference write triggers a full header redraw.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferencesListener =
            (sharedPreferences, key) -> updateDrawer();


    @Click(R.id.my_profile)
    public void OnMyProfile() {
        // Fetches the profile; when this loader succeeds, onLoadFinished opens the profile screen.
        LoadersHelper.startLoader(this, R.id.profile_get, Bundle.EMPTY);
    }

    @Click(R.id.log_out_button)
    public void OnLogout() {
        // The process is killed once the logout request has its reply, so the server ends the
        // session first. The loader is not the activity's, which the auth screen finishes, and
        // the stored login is written at once, before the kill.
        if (sConn != null) {
            unbindService(sConn);
            sConn = null;
        }

        LogoutLoader logout = new LogoutLoader(getApplicationContext(), Bundle.EMPTY);
        logout.registerListener(R.id.logout_request, (loader, data) -> {
            // Ends the whole process when the reply arrives, whatever the reply contains.
            android.os.Process.killProcess(android.os.Process.myPid());
        });
        logout.startLoading();
        // Only the user name key is removed; the other profile preferences stay.
        profilePrefences.getSharedPreferences().edit().remove(profilePrefences.userName().key()).commit();
        bound = false;

        // Detaches the toggle so drawer slides no longer move the content while the auth screen
        // takes over.
        mDrawerLayout.removeDrawerListener(mDrawerToggle);
        profilePrefences.getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(sharedPreferencesListener);
        AuthRegActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
    }

    @AfterViews
    public void afterViews() {
        // Shows the position-0 screen before the drawer exists, matching curPos's starting value.
        changeContent(LadiesBaseFragment.getInstance(), false);
        createToolbar();

        // Four loaders start at once; onLoadFinished saves each successful result and destroys its
        // loader.
        LoadersHelper.startLoader(this, R.id.properties, Bundle.EMPTY);
        LoadersHelper.startLoader(this, R.id.photos_ladies_fav, Bundle.EMPTY);
        LoadersHelper.startLoader(this, R.id.ladies_newest, Bundle.EMPTY);
        LoadersHelper.startLoader(this, R.id.ladies_top_like, Bundle.EMPTY);
        try {
            // Same lookup as onEventMainThread; if it throws, profileMen stays null and the header
            // shows only the balance.
            profileMen = HelperFactory.getDatabaseHelper()
                    .getProfileMenDao()
                    .queryForId(profilePrefences.userId().get());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        mScreenTitles = getResources().getStringArray(R.array.screen_array);

        // Looked up by hand rather than injected; both must be set before the click listener and
        // toggle below use them.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        mDrawerList.setAdapter(new DrawerNavigationListAdapter(this, mScreenTitles, imageId));

        // Picking the row already shown only closes the drawer.
        mDrawerList.setOnItemClickListener((parent, view, position, id) -> {

            mDrawerLayout.closeDrawers();

            if (curPos != position) {//Checks if selected Item is same as previous one
                curPos = position;

                // Switch the content after the drawer has had time to close
                new Handler().postDelayed(mChangeContentRunnable, 500);
            }

        });

        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.string.app_name,  /* "open drawer" description */
                R.string.app_name  /* "close drawer" description */
        ) {

            @Override
            @SuppressLint("NewApi")
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset runs from 0 when closed to 1 when open, so the content moves by the
                // visible width of the drawer list; for example, a 300 px list at 0.5 moves it 150
                // px.
                float moveFactor = (mDrawerList.getWidth() * slideOffset);
                // From Honeycomb on, setTranslationX moves the view directly; earlier versions use
                // a zero-length animation from the last offset, held in place with fillAfter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    linearLayoutMove.setTranslationX(moveFactor);
                } else {
                    TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    linearLayoutMove.startAnimation(anim);
                    lastTranslate = moveFactor;
                }
            }

        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Shows the home button so the toggle's icon can open the drawer through
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Reads curPos when it runs, half a second after the click, so a setCurPos call in between
     * changes which screen appears. Values outside 0 to 3 do nothing.
     */
    private Runnable mChangeContentRunnable = () -> {
        switch (curPos) {
            case 0:
                changeContent(LadiesBaseFragment.getInstance(), false);
                setTitle(getString(R.string.title_activity_girls));
                break;
            case 1:
                changeContent(ChatsListFragment.getInstance(), false);
                setTitle(getString(R.string.title_activity_chat));
                break;
            case 2:
                changeContent(SearchMainFragment.getInstance(), false);
                setTitle(getString(R.string.title_activity_search));
                break;
            case 3:
                changeContent(PaymentMainFragment.getInstance(), false);
                setTitle(getString(R.string.title_activity_payment));
                break;
            default:
                break;
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        bus = EventBus.getDefault();
        bus.register(DrawerActivity.this);
        // Refreshes the header on every resume, which picks up profile or balance changes made
        // while paused.
        onEventMainThread(null);
    }


    public void createToolbar() {
        setSupportActionBar(mToolbar);
    }

    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        // LoadersHelper maps each loader id to its loader.
        return LoadersHelper.getLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse data) {

        try {
            // Each loader is destroyed once it delivers, so the next startLoader with the same id
            // runs a fresh request instead of returning the old result. Any exception from this is
            // ignored.
            getSupportLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {

        }
        // Failed responses are dropped with no message to the user.
        if (data.isSuccess()) {
            ((SuccessResponse) data).save(getApplicationContext());

            // Only the profile request leads to navigation; other successful responses are only
            // saved.
            if (loader instanceof GetProfileLoader) {
                // From Lollipop on, the avatar view is shared under the name "avatar" so it
                // animates into the profile screen, and the rest of the window fades.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setExitTransition(new Fade());
                    getWindow().setEnterTransition(new Fade());
                    Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(DrawerActivity.this,
                            mProfileImage, "avatar").toBundle();
                    ProfileBaseActivity_.intent(DrawerActivity.this).withOptions(bundle).start();
                } else {
                    ProfileBaseActivity_.intent(DrawerActivity.this).start();
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {
        getLoaderManager().destroyLoader(loader.getId());
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    // Let the drawer toggle handle the event first, such as when the up affordance is pressed.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sets the index that mChangeContentRunnable reads; it does not switch the content by itself.
     */
    public void setCurPos(int position) {
        curPos = position;
    }


}
