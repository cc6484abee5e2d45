package com.vuforia.samples.ARVR.ui.ActivityList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.vuforia.samples.ARVR.R;
import com.vuforia.samples.ARVR.gl.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Lets the user draw a background for each eye, save both as PNG files, or start the simulation
 * with them. Eyes the user never drew fall back to blank images.
 */
public class CreateSimulationScreen extends AppCompatActivity implements View.OnClickListener {

    // Strings containing package and class name for creation
    String mClassToLaunch;
    String mClassToLaunchPackage;

    // String for saving the file name
    String mfileNameText = "";

    // Buttons
    Button mSimulateButton;
    Button mSaveSimulationButton;
    Button mLoadSimulationButton;

    //ImageButtons for drawing backgrounds
    ImageButton mcreateLeft;
    ImageButton mcreateRight;

    // Create a context
    Context mContext;

    // Buttons to move to different screens
    Button mSettingsButton;
    Button mCreateSimulationButton;
    Button mFileButton;

    // Text view
    TextView mAboutTextTitle;

    DrawingView drawingCanvas;

    // Number values for left and right eyes
    final int LEFT_EYE = 1;
    final int RIGHT_EYE = 2;

    // Byte arrays for background images of each eye
    byte[] leftBytes;
    byte[] rightBytes;

    // Bitmaps for eye backgrounds
    Bitmap leftDrawing;
    Bitmap rightDrawing;

    // Boolean for whether each eye has been modified by the user
    boolean left_drawn = false;
    boolean right_drawn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.create_screen);

        // Create the drawing canvas and find the activity
        drawingCanvas = (DrawingView) findViewById(R.id.drawingCanvas);

        // Save the package and the class name for displaying later
        mClassToLaunchPackage = this.getPackageName();
        mClassToLaunch = mClassToLaunchPackage + ".app.ARVR.ARVR";

        // Find and set listener on Simulate button
        mSimulateButton = (Button) findViewById(R.id.simulate_button);
        mSimulateButton.setOnClickListener(this);

        // Find and set listener on Save button
        mSaveSimulationButton = (Button) findViewById(R.id.save_button);
        mSaveSimulationButton.setOnClickListener(this);

        // Find and set listeners on the eye drawing buttons
        mcreateLeft = (ImageButton) findViewById(R.id.left_eye);
        mcreateLeft.setOnClickListener(this);

        mcreateRight = (ImageButton) findViewById(R.id.right_eye);
        mcreateRight.setOnClickListener(this);

        // Set up toolbar elements
        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();

        // Initialize edited background images to all be transparent
        rightDrawing = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_4444);
        leftDrawing = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_4444);

        ab.setDisplayHomeAsUpEnabled(true);

        // Change the toolbar text
        TextView textView = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        textView.setText("Create Custom Simulation");

        // Create a context
        mContext = getApplicationContext();

        // Find bitmap for tips
        Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tips);

        mcreateLeft.setImageBitmap(b);
        mcreateRight.setImageBitmap(b);

    }

    // Handle activities opened for result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Get background images after returning from DrawingScreen activity
        if (resultCode == 1) {
            // The request code is the eye constant passed to startActivityForResult, so it tells
            // which eye the drawing belongs to. Only result code 1 is read. The raw bytes are kept
            // so the drawing can be handed back for editing.
            if (requestCode == LEFT_EYE) {
                left_drawn = true;
                leftBytes = data.getByteArrayExtra("drawing");
                leftDrawing = BitmapFactory.decodeByteArray(data.getByteArrayExtra("drawing"),
                        0,data.getByteArrayExtra("drawing").length);
                mcreateLeft.setImageBitmap(leftDrawing);
            } else if (requestCode == RIGHT_EYE) {
                right_drawn = true;
                rightBytes = data.getByteArrayExtra("drawing");
                rightDrawing = BitmapFactory.decodeByteArray(data.getByteArrayExtra("drawing"),
                        0,data.getByteArrayExtra("drawing").length);
                mcreateRight.setImageBitmap(rightDrawing);
            }
        }
    }

    /**
     * Builds a folder under the shared Pictures directory. mkdirs() also returns false when the
     * folder already exists, so the log line fires then too. The File is returned either way.
     */
    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("Error", "Directory not created");
        }
        return file;
    }

    @Override
    public void onClick(View view) {

        // Find out which button was clicked and create appropriate action
        switch (view.getId()) {

            // User wishes to draw for the left screen
            case R.id.left_eye:
                // The request code doubles as the eye key that onActivityResult reads back.
                Intent i = new Intent(this, DrawingScreen.class);
                i.putExtra("eye", "Left");
                // User wishes to edit previously created drawing
                if (leftBytes != null) {
                    // Lets DrawingScreen reopen the earlier drawing for more editing instead of
                    // starting from a blank canvas.
                    i.putExtra("edit", leftBytes);
                }
                startActivityForResult(i, LEFT_EYE);
                break;

            // User wishes to draw for the right screen
            case R.id.right_eye:

                Intent z = new Intent(this, DrawingScreen.class);
                z.putExtra("eye", "Right");
                // User wishes to edit previously created drawing
                if (rightBytes != null) {
                    z.putExtra("edit", rightBytes);
                }
                startActivityForResult(z, RIGHT_EYE);
                break;

            // User has finished modifying both eye drawings
            case R.id.save_button:
                // Open dialog to enter simulation name
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Name this simulation");

                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(input);

                builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The files go to the app-private directory from getDir, which creates the
                        // directory when it is absent.
                        ContextWrapper cw = new ContextWrapper(getApplicationContext());
                        File directory  = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
                        mfileNameText = input.getText().toString();
                        // For example, the name "beach" gives beach_simulation_left.png and
                        // beach_simulation_right.png. This pattern must match
                        // DrawingView.setInitBitmap(path, simName, eye), which reads
                        // <simName>_simulation_<eye>.png. An empty name still saves, as
                        // _simulation_left.png, and a name already used overwrites its files.
                        String filename = mfileNameText + "_simulation";

                        FileOutputStream outputStream;

                        try {

                            System.out.println(filename);

                            File imageL = new File(directory, filename + "_left.png");
                            outputStream = new FileOutputStream(imageL);
                            // The quality value is ignored for PNG, which is lossless.
                            leftDrawing.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.close();

                            File imageR = new File(directory, filename + "_right.png");
                            outputStream = new FileOutputStream(imageR);
                            rightDrawing.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.close();

                            // Reached only when both files were written. Any exception before this
                            // point is printed and told in a toast, and no screen opens.
                            Intent i = new Intent(getApplicationContext(), AboutScreen.class);
                            CharSequence text = "New simulation created.";
                            int duration = Toast.LENGTH_SHORT;
                            Toast toast = Toast.makeText(getApplicationContext(), text, duration);
                            toast.show();
                            startActivity(i);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Simulation not saved.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
                break;

            // User wishes to run the simulation
            case R.id.simulate_button:
                // Eyes the user hasn't drawn take the blank drawing canvas
                if (!left_drawn) {
                    // An undrawn eye takes a snapshot of the on-screen canvas. When neither eye
                    // was drawn, both eyes are built from the same drawing cache.
                    drawingCanvas.setDrawingCacheEnabled(true);
                    leftDrawing = drawingCanvas.getDrawingCache();

                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    // The quality value 50 has no effect on PNG output.
                    leftDrawing.compress(Bitmap.CompressFormat.PNG, 50 , bs);
                    leftBytes = bs.toByteArray();
                }

                if (!right_drawn) {
                    drawingCanvas.setDrawingCacheEnabled(true);
                    rightDrawing = drawingCanvas.getDrawingCache();

                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    rightDrawing.compress(Bitmap.CompressFormat.PNG, 50 , bs);
                    rightBytes = bs.toByteArray();
                }

                // Open the activity and pass it the image byte arrays
                i = new Intent(getApplicationContext(), MainActivity.class);
                // The headset flag is always true from this screen, whatever Options holds.
                i.putExtra("usingHeadset", true);
                i.putExtra("rightBytes", rightBytes);
                i.putExtra("leftBytes", leftBytes);
                startActivity(i);

        }
    }
}
