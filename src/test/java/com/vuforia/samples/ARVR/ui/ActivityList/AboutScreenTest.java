/*
 * Robolectric tests for the home screen. They check that the launch intent opens it with the saved
 * simulations sorted by name, and that the headset setting chooses between the AR and no-AR create
 * and preview screens. They also check that the list follows files changed while the screen was
 * paused. Files are written with the Sims helpers into the app's private directories before each
 * screen is built.
 */
package com.vuforia.samples.ARVR.ui.ActivityList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.vuforia.samples.ARVR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ListView list(AboutScreen screen) {
        return (ListView) screen.findViewById(R.id.simulation_list);
    }

    /**
     * Takes the next launch from the shadow's queue, so each call checks a different launch, in
     * the order they were made.
     */
    private static Intent started(AboutScreen screen, Class<?> screenClass) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(screenClass.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void setHeadset(AboutScreen screen, boolean on) {
        if (screen.mOptions.getUsingARHeadset() != on) {
            // A click toggles the box, so it is clicked only when the current value differs. The
            // assertion then proves the change went through the listener into Options.
            screen.findViewById(R.id.headset_checkbox).performClick();
        }
        assertEquals(on, ((Options) screen.getApplication()).getUsingARHeadset());
    }

    @Test
    public void launchIntentStartsTheHomeScreenWithTheSavedSimulations() throws Exception {
        Sims.save("customSavedDirectory", "beach", 20, 20);
        Sims.save("customSavedDirectory", "city", 20, 20);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launch intent must resolve to AboutScreen.
        assertEquals(AboutScreen.class.getName(), launch.getComponent().getClassName());

        AboutScreen screen = Robolectric.buildActivity(AboutScreen.class, launch).setup().get();
        ListView list = list(screen);
        assertEquals(2, list.getCount());
        assertEquals("beach", list.getItemAtPosition(0));
        assertEquals("city", list.getItemAtPosition(1));
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("Saved simulation: " + list.getItemAtPosition(i));
        }
    }

    @Test
    public void headsetSettingPicksTheScreensThatOpen() throws Exception {
        Sims.save("customSavedDirectory", "beach", 20, 20);
        AboutScreen screen = Robolectric.buildActivity(AboutScreen.class).setup().get();
        ListView list = list(screen);
        Class<?>[][] screens = {
                {CreateSimulationScreenNoAR.class, PreviewScreenMainNoAR.class, PreviewScreenNoAr.class},
                {CreateSimulationScreen.class, PreviewScreenMain.class, PreviewScreen.class}};
        // Each pass fires all three launches, so both values of the flag are checked against every
        // screen choice.
        for (boolean headset : new boolean[] {true, false}) {
            setHeadset(screen, headset);
            // Index 1 holds the AR screens and index 0 the no-AR ones, in the order create, tap,
            // long press.
            Class<?>[] expected = screens[headset ? 1 : 0];

            screen.findViewById(R.id.create_simulation_button).performClick();
            started(screen, expected[0]);

            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent main = started(screen, expected[1]);
            assertEquals("beach", main.getStringExtra("sim_name"));
            assertTrue(main.hasExtra("isCustom"));

            // The long-press listener is called directly with the first row.
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
            Intent preview = started(screen, expected[2]);
            assertEquals("beach", preview.getStringExtra("sim_name"));
            // Only a tap marks the simulation as custom.
            assertFalse(preview.hasExtra("isCustom"));
        }
    }

    @Test
    public void listIsReadAgainOnResume() throws Exception {
        Sims.save("customSavedDirectory", "beach", 20, 20);
        ActivityController<AboutScreen> controller = Robolectric.buildActivity(AboutScreen.class).setup();
        assertEquals(1, list(controller.get()).getCount());

        controller.pause();
        // With both beach files gone and city added, only a list rebuilt on resume can show city
        // alone.
        new File(Sims.dir("customSavedDirectory"), "beach_simulation_left.png").delete();
        new File(Sims.dir("customSavedDirectory"), "beach_simulation_right.png").delete();
        Sims.save("customSavedDirectory", "city", 20, 20);
        controller.resume();
        assertEquals(1, list(controller.get()).getCount());
        assertEquals("city", list(controller.get()).getItemAtPosition(0));
    }
}
