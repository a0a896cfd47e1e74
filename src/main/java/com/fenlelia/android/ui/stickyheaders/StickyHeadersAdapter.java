/*
 * Supplies sticky headers: getHeaderId maps each item position to a header id, and header view
 * holders are created and bound by position.
 */
package com.fenlelia.android.ui.stickyheaders;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyHeadersAdapter<HeaderViewHolder extends RecyclerView.ViewHolder> {
	long getHeaderId(int position);

	HeaderViewHolder onCreateViewHolder(ViewGroup parent);

	void onBindViewHolder(HeaderViewHolder viewHolder, int position);
}
