/*
 * Shows a new-message banner as a non-dimming dialog pinned to the top of the screen, with the
 * sender's name, avatar and message text. show() plays notify.mp3 from the app assets before
 * displaying, and onCreate fills the views and posts a timer that cancels the dialog after six
 * seconds. Back presses and outside taps do not close it; the timer and the close_chat button
 * cancel it, and goto_chat is passed to an OnSnackClickListener. onStop releases the media player.
 */
package com.fenlelia.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewMessageDialog extends Dialog
        implements View.OnClickListener{

    /**
     * 6000 ms, so the banner cancels itself six seconds after onCreate.
     */
    private static final long TIME_TO_DISMISS = 6000L;
    /**
     * Goes through the overridden cancel(), which also removes this runnable; when the timer
     * itself fires that removal finds nothing left.
     */
    final Runnable dismissRunnable = () -> cancel();
    /**
     * The no-argument constructor binds the handler to the looper of the thread constructing the
     * dialog, which must have one.
     */
    final Handler handler = new Handler();

    RelativeLayout mRootView;
    TextView mUserMessage;
    TextView mUserName;
    CircleImageView mUserImage;
    /**
     * Created lazily in show() and released and set to null in onStop.
     */
    MediaPlayer mMediaPlayer = null;
    /**
     * Held until onCreate, when the views exist to take them.
     */
    String message;
    String userName;
    String imageUrl;


    public NewMessageDialog(Context context, String message, String userName, String imageUrl){
        super(context, R.style.Theme_CustomDialog);

        // The window is pinned to the top edge, spans the full width and wraps its content height.
        Window window = getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        param.horizontalMargin = 0f;
        window.setAttributes(param);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the banner reach the windows behind it, and
        // clearing FLAG_DIM_BEHIND keeps the screen behind undimmed, so the app stays usable while
        // the banner is up.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // With these two flags the window draws the system bar backgrounds itself instead of using
        // a translucent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.message = message;
        this.userName = userName;
        this.imageUrl = imageUrl;
    }

    @Override
    public void cancel() {
        // Removing the pending timer here means a close via close_chat leaves no runnable queued
        // to fire later.
        handler.removeCallbacks(dismissRunnable);
        super.cancel();
    }

    @Override
    public void show() {
        // Any failure in sound setup is caught, and the dialog is shown without the sound.
        try{
            if(mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // A player still playing from an earlier show is stopped and replaced instead of
            // reused.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = new MediaPlayer();
            }
            // A player that played before (a second show) takes a new data source only after reset.
            mMediaPlayer.reset();
            // openFd needs the asset stored uncompressed; otherwise it throws and the banner is
            // shown without sound via the catch below.
            AssetFileDescriptor descriptor = getContext().getAssets().openFd("notify.mp3");
            mMediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // prepare() loads synchronously on the calling thread, so start() can follow at once.
            mMediaPlayer.prepare();
            mMediaPlayer.setVolume(1.0f, 1.0f);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is released once the banner is gone; a later show() makes a new one.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snakbar_layout);
        mUserMessage = (TextView) findViewById(R.id.notification_message);
        mUserName = (TextView)findViewById(R.id.notification_profile_username);
        mUserImage = (CircleImageView) findViewById(R.id.notification_profile_image);
        mRootView = (RelativeLayout)findViewById(R.id.notification_view);
        mUserMessage.setText(message);
        // Picasso shows the launcher icon while loading and no_image if loading fails; fit and
        // centerCrop fill the circular view.
        HelperFactory.getPicasso().load(imageUrl).error(R.drawable.no_image).placeholder(R.mipmap.ic_launcher).fit().centerCrop().into(mUserImage);
        mUserName.setText(userName);
        // With both set to false, neither back nor an outside tap cancels the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.goto_chat).setOnClickListener(this);
        findViewById(R.id.close_chat).setOnClickListener(this);
        // The auto-dismiss timer starts here, when the content is first created, and cancel()
        // removes it.
        handler.postDelayed(dismissRunnable, TIME_TO_DISMISS);
    }

    /**
     * Optional; while it is null, goto_chat taps are ignored.
     */
    OnSnackClickListener onClickListener;

    public void setOnClickListener(OnSnackClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, only close_chat works. goto_chat does not dismiss the dialog.
        if (onClickListener != null || v.getId() == R.id.close_chat) {
            switch (v.getId()) {
                case R.id.goto_chat:
                    // Only reached with a non-null listener, because goto_chat fails the
                    // close_chat half of the condition above.
                    onClickListener.clickStartChat();
                    break;
                case R.id.close_chat:
                    cancel();
                    break;
            }
        }
    }

    /**
     * Receives goto_chat taps; the dialog stays open unless the listener closes it.
     */
    public interface OnSnackClickListener {
        void clickStartChat();
    }
}
