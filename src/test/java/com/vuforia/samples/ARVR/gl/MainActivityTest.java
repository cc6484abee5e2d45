/*
 * Robolectric tests for the simulation view: each eye's picture must show in its own ImageView.
 * The pictures come either from bytes in the intent or from saved files, with imageDir tried
 * before customSavedDirectory.
 */
package com.vuforia.samples.ARVR.gl;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;

import com.vuforia.samples.ARVR.R;
import com.vuforia.samples.ARVR.ui.ActivityList.Sims;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Opens the view and checks the widths of the left and the right picture. */
    private static void assertShows(Intent intent, int left, int right) {
        MainActivity view = Robolectric.buildActivity(MainActivity.class,
                intent.putExtra("usingHeadset", true)).setup().get();
        // Widths identify the pictures: each one is built at a different width, so a swapped or
        // missing eye fails.
        assertEquals(left, Sims.width((ImageView) view.findViewById(R.id.left_eye)));
        assertEquals(right, Sims.width((ImageView) view.findViewById(R.id.right_eye)));
    }

    @Test
    public void showsEachEyesBytesOnItsOwnHalf() {
        assertShows(new Intent().putExtra("leftBytes", Sims.png(30)).putExtra("rightBytes", Sims.png(40)), 30, 40);
    }

    @Test
    public void showsASavedSimulationFromImageDirFirstThenFromCustom() throws Exception {
        Sims.save("customSavedDirectory", "beach", 30, 40);
        assertShows(new Intent().putExtra("simName", "beach"), 30, 40);

        // A pair in imageDir now hides the custom pair of the same name, so 50 and 60 replace 30
        // and 40.
        Sims.save("imageDir", "beach", 50, 60);
        assertShows(new Intent().putExtra("simName", "beach"), 50, 60);
    }
}
