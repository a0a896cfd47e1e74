/*
 * Shows users as RecyclerView rows with first name, photo, online label and a favorite icon. The
 * adapter holds the caller's own list: updateFavorite and updateData change it in place and never
 * notify the RecyclerView, so the caller must. Row taps and favorite-icon taps reach an
 * OnContactItemListener with the user at the tapped position. A long press shrinks the row, then
 * one second later grows it back to screen width, with long press turned off in between.
 */
package com.fenlelia.android.ui.adapters;

import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlelia.android.DreamApp_;
import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.User;
import com.fenlelia.android.ui.animation.ResizeAnimation;
import com.fenlelia.android.utils.CompareHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UsersRecyclerAdapter extends RecyclerView.Adapter<UsersRecyclerAdapter.RecyclerViewHolders> {

    /**
     * Row taps also pass the row's photo view, which carries a transition name and can serve as a
     * shared element.
     */
    public interface OnContactItemListener {
        void onContactItemClick(View v, User user);
        void onFavoriteBtnClick(User user);
    }

    private OnContactItemListener mOnContactItemListener;
    /**
     * The caller's list itself, not a copy, so changes here show in the caller's list and the
     * other way round.
     */
    private List<User> objects;
    /**
     * Prefix for each row photo's transition name; the row position is appended.
     */
    private String transitionName;
    public UsersRecyclerAdapter(List<User> objects, String transitionName, OnContactItemListener listner) {
        this.objects = objects;
        this.mOnContactItemListener = listner;
        this.transitionName = transitionName;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params for the inflated view.
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_item, viewGroup, false);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(UsersRecyclerAdapter.RecyclerViewHolders holder, int i) {
        // A null entry is skipped, so its row keeps whatever the holder last showed.
        final User object = objects.get(i);
        if (object != null) {
            holder.girl_name.setText(object.getFirstName());
            // The icon is set in both branches so a recycled row never keeps the previous user's
            // icon.
            if (object.isFavorite())
                holder.favorite_img.setImageResource(R.drawable.ic_favorite_del);
            else
                holder.favorite_img.setImageResource(R.drawable.ic_favorite_add);

            // Camera and microphone indicators are hidden on every row, whatever the user's state.
            holder.girl_cam_state.setVisibility(View.GONE);
            holder.girl_mic_state.setVisibility(View.GONE);
            if (object.isOnline())
                holder.girl_online_txt.setVisibility(View.VISIBLE);
            else
                holder.girl_online_txt.setVisibility(View.GONE);


            // Transition names exist only from Lollipop; prefix "photo" at position 3 gives
            // "photo3", so each row's photo can be matched as a shared element.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                holder.girl_photo.setTransitionName(transitionName + i);

            // Picasso shows the placeholder while loading and no_image on failure; fit() waits for
            // the ImageView's measured size and centerCrop fills it.
            HelperFactory.getPicasso()
                    .load(object.getPhotoLnk())
                    .error(R.drawable.no_image)
                    .placeholder(R.drawable.ic_placeholder)
                    .fit()
                    .centerCrop()
                    .into(holder.girl_photo);

            // Fresh params and the long-clickable flag are set on every bind, so a recycled row
            // starts at full width and can take a long press again after the long-press
            // animations.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.linearLayout.setLayoutParams(layoutParams);
            holder.linearLayout.setLongClickable(true);
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // The argument is ignored: stable ids are always requested.
        super.setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return this.objects.size();
    }

    public List<User> getObjects() {
        return objects;
    }

    /**
     * Copies the favorite flag onto the entry with the same getId. With forFavoriteList, a
     * now-favorite user is appended and the list is sorted by name; a no-longer-favorite user is
     * removed at the matched index, or nothing is removed if no entry matched. A null user changes
     * nothing.
     */
    public void updateFavorite(User user, boolean forFavoriteList){
        int index = -1;
        if (user != null){
            for (int i = 0; i < objects.size(); i++){
                if (objects.get(i).getId() == user.getId()){
                    objects.get(i).setFavorite(user.isFavorite());
                    index = i;
                    break;
                }
            }
            if (forFavoriteList){
                if (user.isFavorite()){
                    objects.add(user);
                    // Sorting after the append puts the new favorite in name order: A, C plus B
                    // gives A, B, C.
                    Comparator<User> comparator = (user1, user2)
                            -> CompareHelper.nullSafeAscendingCompare(user1.getName(), user2.getName());
                    Collections.sort(objects, comparator);
                }else if (index >= 0) {
                    objects.remove(index);
                }
            }
        }
    }

    /**
     * Refills the same list object, so the caller's list and getObjects() see the new rows.
     */
    public void updateData(List<User> newObjects){
        objects.clear();
        objects.addAll(newObjects);
    }

    /**
     * Looks up the row's views once per holder and handles its clicks; the animations are kept in
     * fields for the delayed callback.
     */
    class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView girl_name;
        public ImageView girl_photo;
        public TextView girl_online_txt;
        public ImageView girl_cam_state;
        public ImageView girl_mic_state;
        private ImageView favorite_img;
        LinearLayout linearLayout;
        ResizeAnimation favoriteAnimOn;
        ResizeAnimation favoriteAnimOff;
        public RecyclerViewHolders(View itemView) {
            super(itemView);
            girl_name = (TextView) itemView.findViewById(R.id.contact_item_name);
            girl_photo = (ImageView) itemView.findViewById(R.id.profile_circle_image);
            girl_online_txt = (TextView) itemView.findViewById(R.id.online_id);
            girl_cam_state = (ImageView) itemView.findViewById(R.id.cam_state_id);
            girl_mic_state = (ImageView) itemView.findViewById(R.id.mic_state_id);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.base_layout_id);
            favorite_img = (ImageView) itemView.findViewById(R.id.favorite_img_id);
            // The base layout takes both click and long click, the favorite icon only click;
            // onClick tells them apart by view id.
            linearLayout.setOnLongClickListener(this);
            linearLayout.setOnClickListener(this);
            favorite_img.setOnClickListener(this);
        }

        //animation
        @Override
        public boolean onLongClick(View v) {

            // The target width is the current width minus the favorite icon width, e.g. 1080 − 144
            // = 936 px; the height stays the same.
            favoriteAnimOn = new ResizeAnimation(
                    linearLayout,
                    linearLayout.getWidth(),
                    linearLayout.getHeight(),
                    (linearLayout.getWidth()- favorite_img.getWidth()),
                    linearLayout.getHeight()
            );

            linearLayout.startAnimation(favoriteAnimOn);

            favoriteAnimOn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Long press stays off while the row is shrunk, so another press cannot start
                    // overlapping animations.
                    linearLayout.setLongClickable(false);
                    final Handler handler = new Handler();
                    // After 1000 ms the row grows from its current width to the full screen width
                    // in pixels, taken from the application's display metrics.
                    handler.postDelayed(() -> {

                        DisplayMetrics displayMetrics = DreamApp_.getInstance().getApplicationContext().getResources().getDisplayMetrics();
                        favoriteAnimOff = new ResizeAnimation(
                                linearLayout,
                                linearLayout.getWidth(),
                                linearLayout.getHeight(),
                                displayMetrics.widthPixels,
                                linearLayout.getHeight()
                        );

                        linearLayout.startAnimation(favoriteAnimOff);

                        favoriteAnimOff.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Long press is allowed again only once the row is back to full
                                // width.
                                linearLayout.setLongClickable(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }, 1000);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Returning true consumes the long press, so no click fires after it.
            return true;
        }

        @Override
        public void onClick(View view) {
            if (mOnContactItemListener != null){
                try {
                    // A tap on the row passes girl_photo, whose transition name onBindViewHolder
                    // set. Any other view, here the favorite icon, goes to onFavoriteBtnClick.
                    if (view.getId() == R.id.base_layout_id)
                        mOnContactItemListener.onContactItemClick(girl_photo, objects.get(getAdapterPosition()));
                    else
                        mOnContactItemListener.onFavoriteBtnClick(objects.get(getAdapterPosition()));
                } catch (ArrayIndexOutOfBoundsException exc){
                    exc.printStackTrace();
                }
            }
        }
    }
}
