/*
 * Callback that receives a tapped sticky header view and its header id.
 */
package com.fenlelia.android.ui.stickyheaders;

import android.view.View;

public interface OnHeaderClickListener {
    void onHeaderClick(View header, long headerId);
}
