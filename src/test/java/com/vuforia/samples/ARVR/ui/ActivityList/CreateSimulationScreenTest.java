/*
 * Robolectric tests for the two create screens. The draw helper plays the drawing round trip: tap
 * an eye, check the DrawingScreen request, and answer it with result code 1 and a drawing of a
 * given width. Later checks can then tell the pictures apart by width. Saving goes through a name
 * prompt answered with Sims.answer, and the written files are checked by width too.
 */
package com.vuforia.samples.ARVR.ui.ActivityList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageButton;

import com.vuforia.samples.ARVR.R;
import com.vuforia.samples.ARVR.gl.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateSimulationScreenTest {

    /** Taps an eye button, checks the DrawingScreen request and answers it with a drawing. */
    static Intent draw(Activity screen, int eyeButton, String eye, int size) {
        screen.findViewById(eyeButton).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DrawingScreen.class.getName(), request.getComponent().getClassName());
        assertEquals(eye, request.getStringExtra("eye"));
        // Result code 1 matches what DrawingScreen's Done sends, so the screen takes this as a
        // finished drawing.
        shadowOf(screen).receiveResult(request, 1, Sims.drawing(size));
        return request;
    }

    private static <T extends Activity> T open(Class<T> screenClass) {
        // Both create screens must show this fixed title rather than a simulation name.
        return PreviewScreenTest.open(screenClass, new Intent(), "Create Custom Simulation");
    }

    @Test
    public void drawnLeftEyeIsShownEditedAgainAndSavedWithABlankRight() {
        CreateSimulationScreen screen = open(CreateSimulationScreen.class);

        // The first request carries no edit bytes, since nothing has been drawn yet.
        assertNull(draw(screen, R.id.left_eye, "Left", 80).getByteArrayExtra("edit"));
        assertEquals(80, Sims.width((ImageButton) screen.findViewById(R.id.left_eye)));
        // The second request starts from the first drawing: the edit bytes are 80 wide while the
        // new answer is 90.
        byte[] edit = draw(screen, R.id.left_eye, "Left", 90).getByteArrayExtra("edit");
        assertEquals(80, Sims.width(edit));

        screen.findViewById(R.id.save_button).performClick();
        Sims.answer("beach", DialogInterface.BUTTON_POSITIVE);
        assertEquals(90, Sims.width("customSavedDirectory", "beach", "left"));
        // The right eye was never drawn, yet a right file is still written, at 50 wide.
        assertEquals(50, Sims.width("customSavedDirectory", "beach", "right"));
        assertEquals("New simulation created.", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AboutScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cancelSavesNothing() {
        CreateSimulationScreen screen = open(CreateSimulationScreen.class);
        screen.findViewById(R.id.save_button).performClick();
        Sims.answer("beach", DialogInterface.BUTTON_NEGATIVE);
        // The negative answer must leave the directory empty and start no screen.
        assertEquals(0, Sims.dir("customSavedDirectory").list().length);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void simulateHandsTheDrawingAndTheBlankCanvasToTheView() {
        CreateSimulationScreen screen = open(CreateSimulationScreen.class);
        draw(screen, R.id.left_eye, "Left", 80);
        screen.findViewById(R.id.simulate_button).performClick();

        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), view.getComponent().getClassName());
        assertTrue(view.getBooleanExtra("usingHeadset", false));
        // The left bytes must be the exact array the screen holds, and the blank right eye is sent
        // as wide as the drawing canvas.
        assertArrayEquals(screen.leftBytes, view.getByteArrayExtra("leftBytes"));
        assertEquals(80, Sims.width(view.getByteArrayExtra("leftBytes")));
        assertEquals(screen.drawingCanvas.getWidth(), Sims.width(view.getByteArrayExtra("rightBytes")));
    }

    @Test
    public void upOnACreateScreenIsHandled() {
        CreateSimulationScreenNoAR screen = open(CreateSimulationScreenNoAR.class);
        // True means the screen reported Up as handled.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
    }

    @Test
    public void noArScreenSavesTheRightEyeWithABlankLeft() {
        CreateSimulationScreenNoAR screen = open(CreateSimulationScreenNoAR.class);
        draw(screen, R.id.right_eye, "Right", 80);
        assertEquals(80, Sims.width((ImageButton) screen.findViewById(R.id.right_eye)));

        screen.findViewById(R.id.save_button).performClick();
        Sims.answer("city", DialogInterface.BUTTON_POSITIVE);
        // Mirror of the AR case: the drawn eye keeps its width and the other eye is written blank
        // at 50.
        assertEquals(50, Sims.width("customSavedDirectory", "city", "left"));
        assertEquals(80, Sims.width("customSavedDirectory", "city", "right"));
    }
}
