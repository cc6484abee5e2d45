/*
 * Test helpers for Robolectric screen tests. They write left and right PNG pairs named
 * `<name>_simulation_<eye>.png` into app-private folders, and read widths back from files, bytes
 * or image views. They also build drawing-result intents and drive the most recent alert dialog.
 * Since every saved image is a square of the given size, tests check which file or picture was
 * used by its width.
 */
package com.vuforia.samples.ARVR.ui.ActivityList;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saved simulations, drawing results and dialog answers, as the screens make and read them. */
public final class Sims {

    /**
     * `getDir` creates the folder under the app's data area if it does not exist yet, so `save`
     * can write into it directly.
     */
    public static File dir(String name) {
        return RuntimeEnvironment.getApplication().getDir(name, Context.MODE_PRIVATE);
    }

    /**
     * The new bitmap is a blank `size`×`size` square; PNG is lossless, so decoding it back gives
     * width `size` (for example, `png(40)` reads as 40).
     */
    public static byte[] png(int size) {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bs);
        return bs.toByteArray();
    }

    /** Saves simulation name in folder dir with square eyes of the given sizes. */
    public static void save(String dir, String name, int left, int right) throws IOException {
        write(new File(dir(dir), name + "_simulation_left.png"), png(left));
        write(new File(dir(dir), name + "_simulation_right.png"), png(right));
    }

    private static void write(File f, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
    }

    /** Width of the PNG file of one eye, or -1 when there is none. */
    public static int width(String dir, String name, String eye) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the header is read, which fills `outWidth` without allocating pixels.
        o.inJustDecodeBounds = true;
        // Preset so that the -1 is what comes back when the file can't be read.
        o.outWidth = -1;
        BitmapFactory.decodeFile(new File(dir(dir), name + "_simulation_" + eye + ".png").getPath(), o);
        return o.outWidth;
    }

    public static int width(byte[] png) {
        return BitmapFactory.decodeByteArray(png, 0, png.length).getWidth();
    }

    public static int width(ImageView view) {
        // The view's drawable must be a `BitmapDrawable`, or the cast throws.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /** A DrawingScreen result: the picture and whether a stroke was made. */
    public static Intent drawing(int size) {
        return new Intent().putExtra("drawing", png(size)).putExtra("pathMade", true);
    }

    /** Types text into the latest dialog's field, if given, and presses one of its buttons. */
    public static void answer(String text, int which) {
        // `which` is a button constant such as `DialogInterface.BUTTON_POSITIVE`.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(which).performClick();
        // Runs work the click posted to the main looper, so its effects are visible before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Sims() {
    }
}
