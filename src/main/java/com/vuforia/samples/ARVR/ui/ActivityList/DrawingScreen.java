/*
 * Lets the user draw one eye's picture and returns it to the screen that started it for a result.
 * Drawing may start from earlier bytes or from a saved file. The seek bars and buttons only
 * forward to the DrawingView, and the Done button snapshots the view into PNG bytes and finishes.
 */
package com.vuforia.samples.ARVR.ui.ActivityList;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.vuforia.samples.ARVR.R;

import java.io.ByteArrayOutputStream;

/**
 * Hosts a DrawingView for one eye. Done returns result code 1 with the picture as PNG bytes in
 * "drawing" and whether a stroke was made in "pathMade".
 */
public class DrawingScreen extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    DrawingView drawView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.drawing_screen);

        drawView = (DrawingView) findViewById(R.id.drawing);

        // The starting image must be set before the view is laid out.
        Intent i = getIntent();
        byte[] edit = i.getByteArrayExtra("edit");
        // Bytes under edit win over a saved file; with neither extra the view starts blank.
        if (edit != null) {
            drawView.setInitBitmap(BitmapFactory.decodeByteArray(edit, 0, edit.length));
        } else if (i.hasExtra("simName")) {
            // The callers send "Left" or "Right"; the files end in _left.png or _right.png.
            drawView.setInitBitmap(i.getStringExtra("path"), i.getStringExtra("simName"),
                    i.getStringExtra("eye").toLowerCase());
        }

        ((SeekBar) findViewById(R.id.brush_size)).setOnSeekBarChangeListener(this);
        ((SeekBar) findViewById(R.id.opacity)).setOnSeekBarChangeListener(this);
        findViewById(R.id.undo_button).setOnClickListener(this);
        findViewById(R.id.redo_button).setOnClickListener(this);
        findViewById(R.id.done_button).setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every seek bar other than brush_size is taken as opacity, and the raw progress is passed
        // on. fromUser is ignored, so a setProgress from code also applies.
        if (seekBar.getId() == R.id.brush_size) {
            drawView.setBrushSize(progress);
        } else {
            drawView.setOpacity(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.undo_button:
                drawView.undo();
                break;
            case R.id.redo_button:
                drawView.redo();
                break;
            case R.id.done_button:
                // With the drawing cache on, getDrawingCache returns a bitmap of the view at its
                // laid-out size, so the returned picture is as wide as the view.
                drawView.setDrawingCacheEnabled(true);
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 100 has no effect.
                drawView.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, bs);

                Intent data = new Intent();
                data.putExtra("drawing", bs.toByteArray());
                data.putExtra("pathMade", drawView.pathMade());
                // Result code 1 is Activity.RESULT_FIRST_USER, not RESULT_OK, so callers must test
                // for 1. Leaving with Back sets no result, and the caller then gets
                // RESULT_CANCELED with no data.
                setResult(1, data);
                finish();
                break;
        }
    }
}
