/*
 * Shows a simulation's two eye pictures full screen, without a title bar. The pictures come from
 * the starting intent in one of two ways: as PNG bytes under leftBytes and rightBytes, or as a
 * simName whose files are looked up in the app's private directories.
 */
package com.vuforia.samples.ARVR.gl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vuforia.samples.ARVR.R;

import java.io.File;

/**
 * Stand-in for the headset's simulation view. The full app draws the camera picture with OpenGL
 * and lays each eye's picture over it; the camera is a device and the renderer is not rebuilt, so
 * this shows the left eye's picture on the left half and the right eye's on the right half, on
 * grey where the camera picture would be, so that black strokes show.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar has to be turned off before setContentView, because window features can't
        // be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.simulation_screen);

        Intent i = getIntent();
        byte[] leftBytes = i.getByteArrayExtra("leftBytes");
        Bitmap left, right;
        if (leftBytes != null) {
            // Pictures handed over by a create screen
            left = BitmapFactory.decodeByteArray(leftBytes, 0, leftBytes.length);
            byte[] rightBytes = i.getByteArrayExtra("rightBytes");
            right = BitmapFactory.decodeByteArray(rightBytes, 0, rightBytes.length);
        } else {
            // A saved simulation: from imageDir, else from customSavedDirectory
            String simName = i.getStringExtra("simName");
            File directory = getDir("imageDir", MODE_PRIVATE);
            // The left file alone picks the directory, and both eyes are then read from it. For
            // beach, if imageDir/beach_simulation_left.png exists, the right eye also comes from
            // imageDir, even when customSavedDirectory holds another pair.
            if (!new File(directory, simName + "_simulation_left.png").exists()) {
                directory = getDir("customSavedDirectory", MODE_PRIVATE);
            }
            // decodeFile returns null for a missing file, which leaves that eye's ImageView empty.
            left = BitmapFactory.decodeFile(new File(directory, simName + "_simulation_left.png").getPath());
            right = BitmapFactory.decodeFile(new File(directory, simName + "_simulation_right.png").getPath());
        }
        ((ImageView) findViewById(R.id.left_eye)).setImageBitmap(left);
        ((ImageView) findViewById(R.id.right_eye)).setImageBitmap(right);
    }
}
