/*
 * Extends ChatFragment with the wiring it relies on: the "lady" argument, the preferences, the
 * view references and the listeners. onCreate injects the argument before the parent's onCreate
 * runs. onCreateView keeps the root view, and onViewCreated triggers onViewChanged. onViewChanged
 * looks up each view, attaches listeners that forward to ChatFragment's handlers, and then calls
 * afterViews. onDestroyView drops every view reference. FragmentBuilder_ creates instances with
 * the lady argument already set.
 */
package com.fenlelia.android.ui.chat;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlelia.android.R;
import com.fenlelia.android.model.Ladie;
import com.fenlelia.android.prefences.ProfilePrefences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatFragment_
    extends ChatFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The same key is used by the builder to write the argument and by injectFragmentArguments_ to
     * read it.
     */
    public static final String LADY_ARG = "lady";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Kept only from onCreateView to onDestroyView; internalFindViewById returns null outside that
     * span.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped so that init_ registers this fragment on its own
        // notifier, then the previous one is restored. init_ runs before super.onCreate, so lady
        // and profilePrefences are already set when ChatFragment.onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may return its own view; only if it returns null is frag_chat inflated,
        // without attaching it, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_chat, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, for example on the back stack, so all view fields are
        // nulled to stop them holding the old hierarchy.
        super.onDestroyView();
        contentView_ = null;
        mUserCamera = null;
        imgTogglesOnScreen = null;
        rView = null;
        editTextMsg = null;
        toogleslayout = null;
        videoFL = null;
        emptyContainer = null;
        freeChatText = null;
        mLadyVideo = null;
        mLadyVoice = null;
        mUserVideo = null;
        mSend = null;
    }

    private void init_(Bundle savedInstanceState) {
        profilePrefences = new ProfilePrefences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged once for each view creation, so references and listeners are rebound
        // whenever the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChatFragment_ .FragmentBuilder_ builder() {
        return new ChatFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to a fixed type, so a layout that uses one of these ids on another
        // widget type throws ClassCastException here.
        mUserCamera = ((FrameLayout) hasViews.internalFindViewById(R.id.camera_surface_view));
        imgTogglesOnScreen = ((ImageView) hasViews.internalFindViewById(R.id.img_toggles_on_screen));
        rView = ((RecyclerView) hasViews.internalFindViewById(R.id.chat_rv));
        editTextMsg = ((EditText) hasViews.internalFindViewById(R.id.msg));
        toogleslayout = ((LinearLayout) hasViews.internalFindViewById(R.id.toogle_btns_layout));
        videoFL = ((FrameLayout) hasViews.internalFindViewById(R.id.video_layout));
        emptyContainer = ((TextView) hasViews.internalFindViewById(R.id.chat_is_empty_txt_id));
        freeChatText = ((TextView) hasViews.internalFindViewById(R.id.chat_can_be_free));
        mLadyVideo = ((ToggleButton) hasViews.internalFindViewById(R.id.lady_live_video_id));
        mLadyVoice = ((ToggleButton) hasViews.internalFindViewById(R.id.lady_voice_id));
        mUserVideo = ((ToggleButton) hasViews.internalFindViewById(R.id.live_cam_share_id));
        mSend = ((Button) hasViews.internalFindViewById(R.id.send));
        {
            // Each listener is attached only if its view exists, so a layout without that id just
            // skips it.
            View view = hasViews.internalFindViewById(R.id.send);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChatFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.img_toggles_on_screen);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChatFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.msg);
            if (view!= null) {
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean focused) {
                        ChatFragment_.this.onFocusChange(view, focused);
                    }

                }
                );
            }
        }
        // All three toggles share one onCheckedChanged handler, which receives the button that
        // changed.
        if (mLadyVideo!= null) {
            mLadyVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                    ChatFragment_.this.onCheckedChanged(compoundButton, isChecked);
                }

            }
            );
        }
        if (mUserVideo!= null) {
            mUserVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                    ChatFragment_.this.onCheckedChanged(compoundButton, isChecked);
                }

            }
            );
        }
        if (mLadyVoice!= null) {
            mLadyVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                    ChatFragment_.this.onCheckedChanged(compoundButton, isChecked);
                }

            }
            );
        }
        {
            // The msg view is bound as an EditText above and as a TextView here. Every change to
            // its text calls textChange; the before and after callbacks do nothing.
            TextView textView = ((TextView) hasViews.internalFindViewById(R.id.msg));
            if (textView!= null) {
                textView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        ChatFragment_.this.textChange();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }

                });
            }
        }
        // afterViews runs last, so every field and listener above is in place when it starts.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing arguments or a missing key leave lady unchanged.
        if (args_!= null) {
            if (args_.containsKey(LADY_ARG)) {
                lady = ((Ladie) args_.getParcelable(LADY_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChatFragment_ .FragmentBuilder_, ChatFragment>
    {


        @Override
        public ChatFragment build() {
            ChatFragment_ fragment_ = new ChatFragment_();
            // The arguments are set before the fragment is returned, so injectFragmentArguments_
            // finds them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ChatFragment_.FragmentBuilder_ lady(Ladie lady) {
            args.putParcelable(LADY_ARG, lady);
            return this;
        }

    }

}
