/*
 * Checks that InputFilterMinMax, set on a field with the range 18 to 80, puts its range error on
 * the field when the field is left holding a number too big for an int.
 */
package com.fenlelia.android.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.EditText;

import com.fenlelia.android.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InputFilterMinMaxTest extends AppTest {

    @Test
    public void aNumberPastIntShowsTheErrorWhenTheFieldIsLeft() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(screen);
        screen.setContentView(edit);
        // Building the filter with the field has to give the field a focus listener, because the
        // test calls that listener directly below.
        edit.setFilters(new InputFilter[]{new InputFilterMinMax(edit, 18, 80)});
        // Eleven digits exceed Integer.MAX_VALUE, which is 2147483647.
        edit.setText("99999999999");
        edit.getOnFocusChangeListener().onFocusChange(edit, false);
        shadowOf(getMainLooper()).idle();
        assertEquals("Enter a number from 18 to 80", edit.getError().toString());
    }
}
