package com.fenlelia.android.utils;

import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.fenlelia.android.R;

public class InputFilterMinMax implements InputFilter {
    private int max;
    private int min;
    EditText edit;
    public InputFilterMinMax(@NonNull EditText edit, int min, int max) {
        this.min = min;
        this.max = max;
        this.edit = edit;

        this.edit.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus && !edit.getText().toString().isEmpty()) {
                try {
                    if(isInRange(min, max, Integer.parseInt(edit.getText().toString())))
                        showError(null);
                    else
                        showError(edit.getContext().getString(R.string.err_data, min, max));
                } catch (NumberFormatException nfe) {
                    // Not a number, or past int: out of range as well.
                    showError(edit.getContext().getString(R.string.err_data, min, max));
                }
            }
        });
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Text that is not a number or is outside int range leaves the error as it was, and the
        // edit is still accepted.
        try {
            // Build the text as it will be after the edit
            String newVal = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            // Text with fewer characters than min's decimal form becomes -1, which isInRange
            // accepts, so no error shows while a number is still being typed. With min 10, typing
            // "5" shows nothing here; the focus listener flags 5 once focus leaves.
            int input = newVal.length() < String.valueOf(min).length() ? -1 : Integer.parseInt(newVal);

            if(isInRange(min, max, input))
                showError(null);
            else
                showError(edit.getContext().getString(R.string.err_data, min, max));

        } catch (NumberFormatException nfe) { }

        // Returning null accepts the input unchanged
        return null;
    }

    private void showError(String msg) {
        // Posting applies the error after the filter has returned.
        edit.post(() -> {
            if(edit.getParent() instanceof TextInputLayout) {
                ((TextInputLayout) edit.getParent()).setErrorEnabled(msg != null && !msg.isEmpty());
                ((TextInputLayout) edit.getParent()).setError(msg);
            }
            else {
                edit.setError(msg);
            }
        });
    }

    // Check if input c is in between min a and max b and returns corresponding boolean; a negative c counts as in range
    private boolean isInRange(int a, int b, int c) {
        // The bounds may be passed in either order.
        return c < 0 || (b > a ? c >= a && c <= b : c >= b && c <= a);
    }
}
