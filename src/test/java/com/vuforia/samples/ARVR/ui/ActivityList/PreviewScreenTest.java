/*
 * Robolectric tests for the preview screens opened by a long press, which work only on
 * customSavedDirectory, plus checks shared with PreviewScreenMainTest. An edited eye is written
 * over the opened simulation at once. Back with Yes writes the opened pictures back, and Save
 * writes the current pictures under a new name and also puts the opened ones back. Delete with Yes
 * removes both files. Every test starts with beach saved at 30 and 40 wide.
 */
package com.vuforia.samples.ARVR.ui.ActivityList;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;
import java.util.Set;

import com.vuforia.samples.ARVR.R;
import com.vuforia.samples.ARVR.gl.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewScreenTest {

    static final String CUSTOM = "customSavedDirectory";

    static <T extends Activity> T open(Class<T> screenClass, Intent intent) {
        // The expected title is the simulation name from the intent.
        return open(screenClass, intent, intent.getStringExtra("sim_name"));
    }

    /** Opens a toolbar screen and checks that its toolbar shows the given title and no other. */
    static <T extends Activity> T open(Class<T> screenClass, Intent intent, String expectedTitle) {
        T screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        TextView title = (TextView) screen.findViewById(R.id.toolbar_title);
        // The name shows in the custom title view, and the toolbar's own title must stay empty so
        // the name does not show twice.
        assertEquals(expectedTitle, title.getText().toString());
        assertTrue(TextUtils.isEmpty(((Toolbar) screen.findViewById(R.id.my_toolbar)).getTitle()));
        return screen;
    }

    static void assertEyes(String dir, String name, int left, int right) {
        assertEquals(left, Sims.width(dir, name, "left"));
        assertEquals(right, Sims.width(dir, name, "right"));
    }

    /**
     * Edits the right eye, then Done without a stroke: Back still asks. Saving under the opened
     * name keeps the edit, also after Back with Yes.
     */
    static void assertEditsKeptUntilDiscardedOrSavedUnderTheOpenedName(Class<? extends Activity> screenClass)
            throws Exception {
        Sims.save(CUSTOM, "beach", 30, 40);
        Activity screen = open(screenClass, PreviewScreenMainTest.custom("beach"));
        CreateSimulationScreenTest.draw(screen, R.id.right_eye, "Right", 80);
        // This answer is 90 wide but says no stroke was made.
        Intent noStroke = Sims.drawing(90).putExtra("pathMade", false);
        screen.findViewById(R.id.right_eye).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 1, noStroke);
        screen.onBackPressed();
        // Even without a stroke the changed picture counts as an edit, so Back asks and the screen
        // stays open.
        assertFalse(screen.isFinishing());
        // No keeps the screen and the edit.
        Sims.answer(null, BUTTON_NEGATIVE);

        screen.findViewById(R.id.save_button).performClick();
        Sims.answer("beach", BUTTON_POSITIVE);
        // Saving under the opened name makes the edit the new saved state.
        assertEyes(CUSTOM, "beach", 30, 90);
        screen.onBackPressed();
        Sims.answer(null, BUTTON_POSITIVE);
        // Back with Yes now restores that saved state, so beach keeps 90.
        assertEyes(CUSTOM, "beach", 30, 90);
    }

    /** beach has no left file: an edit, a copy and a restore write the right eye and no left file. */
    static void assertAMissingLeftEyeStaysMissing(Class<? extends Activity> screenClass) throws Exception {
        Sims.save(CUSTOM, "beach", 30, 40);
        // Only the right file of beach is left.
        assertTrue(new File(Sims.dir(CUSTOM), "beach_simulation_left.png").delete());
        Activity screen = open(screenClass, PreviewScreenMainTest.custom("beach"));
        CreateSimulationScreenTest.draw(screen, R.id.right_eye, "Right", 80);
        assertEquals(80, Sims.width(CUSTOM, "beach", "right"));
        screen.findViewById(R.id.save_button).performClick();
        Sims.answer("copy", BUTTON_POSITIVE);
        assertEquals(80, Sims.width(CUSTOM, "copy", "right"));
        // copy gets the edited right eye, and beach is put back to 40.
        assertEquals(40, Sims.width(CUSTOM, "beach", "right"));

        CreateSimulationScreenTest.draw(screen, R.id.right_eye, "Right", 90);
        screen.onBackPressed();
        Sims.answer(null, BUTTON_POSITIVE);
        assertEquals(40, Sims.width(CUSTOM, "beach", "right"));
        // No step may create a left file for beach or copy; the folder holds exactly the two right
        // files.
        assertEquals(Set.of("beach_simulation_right.png", "copy_simulation_right.png"), Set.of(Sims.dir(CUSTOM).list()));
    }

    private static PreviewScreen open() {
        return open(PreviewScreen.class, new Intent().putExtra("sim_name", "beach"));
    }

    @Before
    public void saveBeach() throws Exception {
        Sims.save(CUSTOM, "beach", 30, 40);
    }

    @Test
    public void editedEyeIsSavedAtOnceAndBackWithYesRestoresIt() {
        PreviewScreen screen = open();
        Intent request = CreateSimulationScreenTest.draw(screen, R.id.right_eye, "Right", 80);
        // The drawing screen is pointed at the saved beach files in customSavedDirectory, so it
        // can start from the right eye's picture.
        assertEquals("beach", request.getStringExtra("simName"));
        assertEquals(Sims.dir(CUSTOM).getAbsolutePath(), request.getStringExtra("path"));
        assertEyes(CUSTOM, "beach", 30, 80);
        // Writing the edit at once also shows this toast.
        assertEquals("New simulation created.", ShadowToast.getTextOfLatestToast());

        screen.onBackPressed();
        // Back with an unsaved edit asks instead of leaving.
        assertFalse(screen.isFinishing());
        Sims.answer(null, BUTTON_POSITIVE);
        assertEyes(CUSTOM, "beach", 30, 40);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saveWritesTheEditsUnderANewNameAndKeepsTheOpenedOne() {
        PreviewScreen screen = open();
        CreateSimulationScreenTest.draw(screen, R.id.left_eye, "Left", 80);
        screen.findViewById(R.id.save_button).performClick();
        Sims.answer("copy", BUTTON_POSITIVE);
        assertEyes(CUSTOM, "copy", 80, 40);
        // The opened simulation keeps its original pictures after the copy.
        assertEyes(CUSTOM, "beach", 30, 40);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // After saving, the home screen is started.
        assertEquals(AboutScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deleteWithYesRemovesBothFiles() {
        PreviewScreen screen = open();
        screen.findViewById(R.id.delete_button).performClick();
        Sims.answer(null, BUTTON_POSITIVE);
        // Both files go, leaving the folder empty, and the screen closes.
        assertEquals(0, Sims.dir(CUSTOM).list().length);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backWithoutEditLeavesWithoutAskingAndSimulateOpensTheView() {
        PreviewScreen screen = open();
        screen.findViewById(R.id.simulate_button).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), view.getComponent().getClassName());
        // Simulate hands over only the name; the view looks the files up itself.
        assertEquals("beach", view.getStringExtra("simName"));

        screen.onBackPressed();
        // With no edit, Back shows no dialog and closes at once.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noArPreviewKeepsTheLeftEyeOnARightEyeEdit() {
        PreviewScreenNoAr screen = open(PreviewScreenNoAr.class, new Intent().putExtra("sim_name", "beach"));
        assertNull(screen.findViewById(R.id.left_eye));
        CreateSimulationScreenTest.draw(screen, R.id.right_eye, "Right", 80);
        // The left eye is kept at 30 although the screen has no left button.
        assertEyes(CUSTOM, "beach", 30, 80);

        screen.onBackPressed();
        Sims.answer(null, BUTTON_POSITIVE);
        assertEyes(CUSTOM, "beach", 30, 40);
    }

    @Test
    public void editsAreKeptUntilDiscardedOrSavedUnderTheOpenedName() throws Exception {
        assertEditsKeptUntilDiscardedOrSavedUnderTheOpenedName(PreviewScreen.class);
        // Both long-press preview classes must pass the shared checks.
        assertEditsKeptUntilDiscardedOrSavedUnderTheOpenedName(PreviewScreenNoAr.class);
    }

    @Test
    public void aMissingLeftEyeStaysMissing() throws Exception {
        assertAMissingLeftEyeStaysMissing(PreviewScreen.class);
        assertAMissingLeftEyeStaysMissing(PreviewScreenNoAr.class);
    }
}
