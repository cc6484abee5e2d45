/*
 * Robolectric tests for the main preview screens, AR and no-AR. Which folder is read depends on
 * isCustom: without it the files come from imageDir, with it from customSavedDirectory. An edit is
 * written to that folder at once. Up or Back with Yes, or saving under a new name, puts the opened
 * files back. The shared checks come from PreviewScreenTest.
 */
package com.vuforia.samples.ARVR.ui.ActivityList;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.vuforia.samples.ARVR.ui.ActivityList.PreviewScreenTest.CUSTOM;
import static com.vuforia.samples.ARVR.ui.ActivityList.PreviewScreenTest.assertEyes;
import static com.vuforia.samples.ARVR.ui.ActivityList.PreviewScreenTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;

import com.vuforia.samples.ARVR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewScreenMainTest {

    static final String IMAGES = "imageDir";

    static Intent custom(String name) {
        // Builds the intent a tap in the home list sends.
        return new Intent().putExtra("sim_name", name).putExtra("isCustom", true);
    }

    private static void assertButtons(PreviewScreenMain screen, int left, int right) {
        assertEquals(left, Sims.width((ImageButton) screen.findViewById(R.id.left_eye)));
        assertEquals(right, Sims.width((ImageButton) screen.findViewById(R.id.right_eye)));
    }

    @Test
    public void readsImageDirUnlessCustom() throws Exception {
        // The same name is saved in both folders with different widths, so the widths show which
        // folder was read.
        Sims.save(IMAGES, "beach", 30, 40);
        Sims.save(CUSTOM, "beach", 50, 60);
        PreviewScreenMain screen = open(PreviewScreenMain.class, new Intent().putExtra("sim_name", "beach"));
        // Opened from imageDir, the screen has no delete button.
        assertNull(screen.findViewById(R.id.delete_button));
        assertButtons(screen, 30, 40);
        assertButtons(open(PreviewScreenMain.class, custom("beach")), 50, 60);
    }

    @Test
    public void editIsWrittenWhereTheFilesAreAndUpWithYesRestoresIt() throws Exception {
        Sims.save(IMAGES, "beach", 30, 40);
        PreviewScreenMain screen = open(PreviewScreenMain.class, new Intent().putExtra("sim_name", "beach"));
        Intent request = CreateSimulationScreenTest.draw(screen, R.id.left_eye, "Left", 80);
        // The drawing screen is pointed at imageDir, the folder the files came from.
        assertEquals(Sims.dir(IMAGES).getAbsolutePath(), request.getStringExtra("path"));
        assertEyes(IMAGES, "beach", 80, 40);

        shadowOf(screen).clickMenuItem(android.R.id.home);
        // Up with an unsaved edit asks first instead of leaving.
        assertFalse(screen.isFinishing());
        Sims.answer(null, BUTTON_POSITIVE);
        assertEyes(IMAGES, "beach", 30, 40);
        // Yes both restores the files and finishes the screen.
        assertTrue(screen.isFinishing());
    }

    /** Edits the right eye, saves a copy, edits again and goes back with Yes: beach stays as saved. */
    private static void assertRestoredBySaveAndByBack(Activity screen) {
        CreateSimulationScreenTest.draw(screen, R.id.right_eye, "Right", 80);
        // The edit is on disk under beach before anything is saved.
        assertEyes(CUSTOM, "beach", 30, 80);
        screen.findViewById(R.id.save_button).performClick();
        Sims.answer("copy", BUTTON_POSITIVE);
        assertEyes(CUSTOM, "copy", 30, 80);
        // Saving as copy writes the edited pair under copy and puts beach back to 30 and 40.
        assertEyes(CUSTOM, "beach", 30, 40);

        CreateSimulationScreenTest.draw(screen, R.id.right_eye, "Right", 90);
        screen.onBackPressed();
        Sims.answer(null, BUTTON_POSITIVE);
        // A second edit is undone by Back with Yes, and nothing ever reaches imageDir.
        assertEyes(CUSTOM, "beach", 30, 40);
        assertEquals(0, Sims.dir(IMAGES).list().length);
    }

    @Test
    public void customSimulationIsRestoredInItsOwnFolderBySaveAndByBack() throws Exception {
        Sims.save(CUSTOM, "beach", 30, 40);
        assertRestoredBySaveAndByBack(open(PreviewScreenMain.class, custom("beach")));
    }

    @Test
    public void noArMainPreviewEditsTheRightEyeAndRestoresBySaveAndByBack() throws Exception {
        Sims.save(CUSTOM, "beach", 30, 40);
        PreviewScreenMainNoAR screen = open(PreviewScreenMainNoAR.class, custom("beach"));
        // The no-AR screen has no left-eye button, so only the right eye is edited.
        assertNull(screen.findViewById(R.id.left_eye));
        assertRestoredBySaveAndByBack(screen);
    }

    @Test
    public void editsAreKeptUntilDiscardedOrSavedUnderTheOpenedName() throws Exception {
        PreviewScreenTest.assertEditsKeptUntilDiscardedOrSavedUnderTheOpenedName(PreviewScreenMain.class);
        PreviewScreenTest.assertEditsKeptUntilDiscardedOrSavedUnderTheOpenedName(PreviewScreenMainNoAR.class);
    }

    @Test
    public void aMissingLeftEyeStaysMissing() throws Exception {
        PreviewScreenTest.assertAMissingLeftEyeStaysMissing(PreviewScreenMain.class);
        PreviewScreenTest.assertAMissingLeftEyeStaysMissing(PreviewScreenMainNoAR.class);
    }
}
