/*
 * Two small screen helpers: hiding the soft keyboard and building a progress dialog.
 */
package com.fenlelia.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UiUtils {

    /**
     * Hides the soft keyboard of the focused view; does nothing when no view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focused view's window token names the window whose input is hidden. Flags 0 asks
            // for no special hide behaviour.
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * A spinner that the user cannot dismiss: the caller dismisses it when its load ends.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        // The dialog is returned unshown, and the caller shows it.
        return dialog;
    }
}
