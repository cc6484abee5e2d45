/*
 * Robolectric tests for DrawingScreen: the result sent by Done, undo and redo, the seek bars, and
 * where the starting picture comes from. Screens are built through setup, so the DrawingView is
 * laid out and has a width. Strokes are fed as raw touch events. Private DrawingView fields are
 * read by reflection, so renaming drawPaint or initBitmap breaks these tests.
 */
package com.vuforia.samples.ARVR.ui.ActivityList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.vuforia.samples.ARVR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DrawingScreenTest {

    private static DrawingScreen open(Intent intent) {
        return Robolectric.buildActivity(DrawingScreen.class, intent).setup().get();
    }

    private static void stroke(DrawingView view) {
        // Down at (10, 10), a move to (60, 80) and up there make one stroke; all three events
        // share one timestamp.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 80, 0));
    }

    private static Object field(DrawingView view, String name) throws Exception {
        Field f = DrawingView.class.getDeclaredField(name);
        // The fields are private, so access has to be opened first.
        f.setAccessible(true);
        return f.get(view);
    }

    private static Intent done(DrawingScreen screen) {
        screen.findViewById(R.id.done_button).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Done must finish the screen with result code 1 before the data is read.
        assertTrue(screen.isFinishing());
        assertEquals(1, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void doneReturnsThePictureAndWhetherAStrokeWasMade() {
        DrawingScreen blank = open(new Intent().putExtra("eye", "Left"));
        Intent result = done(blank);
        assertEquals(blank.drawView.getWidth(), Sims.width(result.getByteArrayExtra("drawing")));
        // The default of true makes sure false comes from the extra and not from a missing key.
        assertFalse(result.getBooleanExtra("pathMade", true));

        DrawingScreen drawn = open(new Intent().putExtra("eye", "Left"));
        stroke(drawn.drawView);
        assertTrue(done(drawn).getBooleanExtra("pathMade", false));
    }

    @Test
    public void undoAndRedoTakeBackAndRestoreTheStroke() {
        DrawingScreen screen = open(new Intent().putExtra("eye", "Right"));
        stroke(screen.drawView);
        screen.findViewById(R.id.undo_button).performClick();
        // pathMade reports the strokes currently shown, not whether a stroke was ever made.
        assertFalse(screen.drawView.pathMade());
        screen.findViewById(R.id.redo_button).performClick();
        assertTrue(done(screen).getBooleanExtra("pathMade", false));
    }

    @Test
    public void seekBarsSetBrushSizeAndOpacity() throws Exception {
        DrawingScreen screen = open(new Intent().putExtra("eye", "Right"));
        Paint brush = (Paint) field(screen.drawView, "drawPaint");
        // Defaults before any seek bar moves: stroke width 25 and full alpha.
        assertEquals(25f, brush.getStrokeWidth(), 0f);
        assertEquals(255, brush.getAlpha());

        ((SeekBar) screen.findViewById(R.id.brush_size)).setProgress(40);
        ((SeekBar) screen.findViewById(R.id.opacity)).setProgress(50);
        assertEquals(40f, brush.getStrokeWidth(), 0f);
        // Brush size is used as the stroke width unchanged, while opacity 50 becomes alpha 127,
        // about half of 255.
        assertEquals(127, brush.getAlpha());
    }

    @Test
    public void startsFromTheSavedFileOfItsEyeOrFromTheEditedDrawing() throws Exception {
        Sims.save("customSavedDirectory", "beach", 30, 40);
        DrawingScreen saved = open(new Intent().putExtra("eye", "Left").putExtra("simName", "beach")
                .putExtra("path", Sims.dir("customSavedDirectory").getAbsolutePath()));
        // Only the left file is read for the Left eye: it was saved 30 wide and the right one 40.
        assertEquals(30, ((Bitmap) field(saved.drawView, "initBitmap")).getWidth());

        DrawingScreen edited = open(new Intent().putExtra("eye", "Left").putExtra("edit", Sims.png(70)));
        assertEquals(70, ((Bitmap) field(edited.drawView, "initBitmap")).getWidth());
    }

    @Test
    public void startsBlankWhenItsEyeHasNoSavedFile() {
        DrawingScreen screen = open(new Intent().putExtra("eye", "Right").putExtra("simName", "beach")
                .putExtra("path", Sims.dir("customSavedDirectory").getAbsolutePath()));
        // Nothing was saved in this test, so the right file is missing and the picture returned is
        // a blank one as wide as the view.
        assertEquals(screen.drawView.getWidth(), Sims.width(done(screen).getByteArrayExtra("drawing")));
    }
}
