/*
 * Binds a list of Ladie contacts to rows that show a name, an avatar, an online label and camera
 * and microphone icons. Clicks on online contacts are reported to an OnContactItemListener. The
 * adapter keeps the caller's list reference, and updateData empties and refills that same list in
 * place without calling any notify method. Click handling reads the current list at click time
 * through getAdapterPosition.
 */
package com.fenlelia.android.ui.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.Ladie;

import java.util.List;

public class ContactsRecyclerAdapter extends RecyclerView.Adapter<ContactsRecyclerAdapter.RecyclerViewHolders> {

    //vars
    private List<Ladie> objects;
    private OnContactItemListener mOnContactItemListener;

    //constructor
    public ContactsRecyclerAdapter(List<Ladie> objects, OnContactItemListener listner) {
        // This keeps the reference, not a copy, so updateData clears and refills the very list the
        // caller passed in.
        this.objects = objects;
        mOnContactItemListener = listner;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {

        Ladie object = objects.get(position);

        holder.girl_name.setText(object.getName());

        //hide by default
        holder.girl_mic_state.setVisibility(View.GONE);
        // Rows are recycled, so both icons are reset on every bind. Without this, a row could keep
        // a previous contact's icons.
        holder.girl_cam_state.setVisibility(View.GONE);

        // set state only if the girl online
        if (object.isOnline()) {
            // The flags are Boolean objects that may be null, and null is treated like false.
            if (object.getHasVideo() != null && object.getHasVideo()) {
                holder.girl_cam_state.setVisibility(View.VISIBLE);
            }
            if (object.getHasAudio() != null && object.getHasAudio()) {
                holder.girl_mic_state.setVisibility(View.VISIBLE);
            }
            // When the free-minute flag is null, the label's text colour is not touched, so it
            // keeps whatever colour the view already had.
            if (object.getHasFreeMinute() != null) {
                if (object.getHasFreeMinute()) {
                    holder.girl_online_txt.setTextColor(Color.parseColor("#027C6F"));
                } else {
                    holder.girl_online_txt.setTextColor(Color.BLACK);
                }
            }
            holder.girl_online_txt.setVisibility(View.VISIBLE);
        } else {
            holder.girl_online_txt.setVisibility(View.GONE);
        }

        // ChatsListFragment opens the chat with the photo as the shared element, which needs a name.
        holder.girl_photo.setTransitionName("contact" + position);

        //set avatar
        HelperFactory.getPicasso().load(object.getAvatar())
            .error(R.drawable.no_image)
            .placeholder(R.mipmap.ic_launcher)
            .fit()
            .centerCrop()
            .into(holder.girl_photo);

    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // The argument is ignored and true is always passed to the superclass.
        super.setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return this.objects.size();
    }

    /**
     * Holds the row's views and routes clicks on the base layout back to the adapter's listener.
     */
    class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView girl_name;
        public ImageView girl_photo;
        public ImageView girl_cam_state;
        public ImageView girl_mic_state;
        public TextView girl_online_txt;
        private LinearLayout linearLayout;

        public RecyclerViewHolders(View itemView) {
            super(itemView);

            girl_name = (TextView) itemView.findViewById(R.id.contact_item_name);
            girl_photo = (ImageView) itemView.findViewById(R.id.profile_circle_image);
            girl_cam_state = (ImageView) itemView.findViewById(R.id.cam_state_id);
            girl_mic_state = (ImageView) itemView.findViewById(R.id.mic_state_id);
            girl_online_txt = (TextView) itemView.findViewById(R.id.online_id);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.base_layout_id);
            // Only the base layout is clickable, and the holder itself handles the click.
            linearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index in objects, and offline contacts
            // ignore the click. The listener receives the avatar view found inside the clicked
            // layout, together with the contact.
            if (objects.get(getAdapterPosition()).isOnline()) {
                mOnContactItemListener.onContactItemClick(v.findViewById(R.id.profile_circle_image), objects.get(getAdapterPosition()));
            }
        }
    }

    /**
     * This replaces the contents in place. If newObjects is the same list object, clear() runs
     * first, so addAll adds nothing and the list ends up empty.
     */
    public void updateData(List<Ladie> newObjects) {
        this.objects.clear();
        this.objects.addAll(newObjects);
    }

    /**
     * Receives the avatar view of the clicked row and its contact; it is only called for online
     * contacts.
     */
    public interface OnContactItemListener {
        void onContactItemClick(View v, Ladie ladie);
    }
}
