/*
 * Shows a strip of users as photo cards with first names, loading each photo through the shared
 * Picasso instance and reporting taps to a listener. Binding loads the image, sets the position
 * tag and the name, and on Lollipop and later gives each photo a distinct transition name. The
 * holder's click handler reads the tag back to pick the user. updateData appends new users to the
 * same list that getItemCount reads.
 */
package com.fenlelia.android.ui.adapters;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.User;

import java.util.List;

public class StripeLadiesRecyclerAdapter
        extends RecyclerView.Adapter<StripeLadiesRecyclerAdapter.ImageRecyclerViewHolders> {

    private List<User> itemList;

    public interface OnClickItemListener {
        void onItemClick(View view, User user);
    }

    OnClickItemListener listner;

    public StripeLadiesRecyclerAdapter(List<User> itemList, OnClickItemListener listner) {
        this.itemList = itemList;
        this.listner = listner;
    }

    @Override
    public ImageRecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.top_ladies_item, null);
        return new ImageRecyclerViewHolders(layoutView);

    }

    @Override
    public void onBindViewHolder(ImageRecyclerViewHolders holder, int position) {

        if (itemList != null) {
            // Any NullPointerException raised in this block is caught and ignored, so the row may
            // stay partly bound while binding goes on to the transition name.
            try {
                // Picasso shows the placeholder while loading and no_image on failure; fit plus
                // centerCrop scales the image to fill the view's measured size and crops the
                // overflow.
                HelperFactory.getPicasso().load(itemList.get(position).getPhotoLnk())
                        .error(R.drawable.no_image)
                        .placeholder(R.drawable.ic_placeholder)
                        .fit()
                        .centerCrop()
                        .into(holder.topLadiesPhoto);
                holder.itemView.setTag(position);
                holder.stripeLadyName.setText(itemList.get(position).getFirstName());
            } catch (NullPointerException e) { }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Shared-element transitions need a unique name per view; for example, position 3 gets
            // "StripeLadies3".
            holder.topLadiesPhoto.setTransitionName("StripeLadies" + position);
        }
    }

    public void updateData(List<User> newObjects) {

        // Appends each new user that is not already present by equals and keeps the existing
        // order, so [A, B] updated with [B, C] becomes [A, B, C]; no change notification is sent
        // from here.
        for (int i = 0; i < newObjects.size(); i++) {
            if (!itemList.contains(newObjects.get(i))) {
                itemList.add(newObjects.get(i));
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    class ImageRecyclerViewHolders extends RecyclerView.ViewHolder {

        public ImageView topLadiesPhoto;

        public TextView stripeLadyName;

        public ImageRecyclerViewHolders(View itemView) {
            super(itemView);

            topLadiesPhoto = itemView.findViewById(R.id.top_ladies_photo);

            stripeLadyName = itemView.findViewById(R.id.stripe_lady_name);

            // The listener is set once per holder and resolves the user through the tag at click
            // time, so it stays correct after the holder is rebound.
            itemView.setOnClickListener(v -> {
                if (listner != null) {
                    // Passes the photo view, not the tapped row, as the view argument; the user
                    // comes from the position tag.
                    listner.onItemClick(topLadiesPhoto, itemList.get((int) v.getTag()));
                }
            });


        }
    }
}
