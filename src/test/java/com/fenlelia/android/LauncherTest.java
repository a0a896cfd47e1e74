/*
 * Checks that the app has exactly one launcher activity and that it opens on the menu screen with
 * its login button.
 */
package com.fenlelia.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsTheMenu() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only activities of this package are asked for, so other installed launchers do not
        // count.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        assertTrue(RuntimeEnvironment.getApplication() instanceof DreamApp_);
        // The class comes from the manifest entry found, so the test follows whichever activity is
        // marked as launcher.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start and resume, so the views are laid out and isShown can be
        // checked.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        assertEquals("Log in", ((Button) activity.findViewById(R.id.main_enter)).getText().toString());
        assertTrue(activity.findViewById(R.id.main_screen).isShown());
    }
}
