/*
 * Binds each title to a drawer row. It reuses a recycled row when one is given and inflates
 * drawer_list_item otherwise, then sets the title and the icon for that position.
 */
package com.fenlelia.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelia.android.R;

/**
 * The drawer's sections: a title each, with an icon where imageId has one for that place.
 */
public class DrawerNavigationListAdapter extends ArrayAdapter<String> {

    /**
     * May be shorter than the title list; rows past its end get no icon.
     */
    private final Integer[] imageId;

    public DrawerNavigationListAdapter(Context context, String[] titles, Integer[] imageId) {
        super(context, R.layout.drawer_list_item, titles);
        this.imageId = imageId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
        ((TextView) view.findViewById(R.id.drawer_item_title)).setText(getItem(position));
        ImageView icon = (ImageView) view.findViewById(R.id.drawer_item_icon);
        // The else branch clears the image because a recycled row may still show another
        // position's icon. With three icons and five titles, positions 3 and 4 show none.
        if (position < imageId.length)
            icon.setImageResource(imageId[position]);
        else
            icon.setImageDrawable(null);
        return view;
    }
}
