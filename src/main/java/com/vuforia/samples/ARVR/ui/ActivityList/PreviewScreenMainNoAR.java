/*
 * Shows one stored simulation's pair of eye images, lets either eye be redrawn, and then keeps or
 * discards those edits on disk. onCreate loads the two PNGs named after the simulation into both a
 * current and an original bitmap for each eye. Each drawing result replaces one current bitmap and
 * is written straight to the files, while the originals stay as loaded. Leaving with edits asks
 * first and, on yes, writes the originals back or deletes files that had none. Saving under a name
 * copies the current pair into customSavedDirectory and then restores the source, and the edit
 * flag links the result handler to these exit paths.
 */
package com.vuforia.samples.ARVR.ui.ActivityList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps two bitmaps per eye: the current image, which follows every drawing result, and the
 * original, which changes only when a save lands on the files that were opened.
 */
public class PreviewScreenMainNoAR extends AppCompatActivity implements View.OnClickListener {

    private static final String LOGTAG = "AboutScreen";
    /**
     * Base of every file name this screen reads and writes: for a name such as Demo, the files are
     * Demo_simulation_left.png and Demo_simulation_right.png.
     */
    String simName;
    /**
     * Absolute path of the folder onCreate read from; it is passed to the drawing screen and
     * compared with the save folder to detect a save over the opened files.
     */
    String path;
    /**
     * Holds the last name typed into the save dialog.
     */
    String mfileNameText = "";

    String mClassToLaunch;
    String mClassToLaunchPackage;

    Button mSimulateButton;
    Bitmap leftEyeImage;
    /**
     * Originals hold the bitmaps as loaded in onCreate and stay null for an eye whose file was
     * missing; the exit paths treat null as a request to delete that eye's file.
     */
    Bitmap oldLeftEyeImage;
    Bitmap oldRightEyeImage;
    Bitmap rightEyeImage;
    ImageButton rightEyeButton;
    Button mFileButton;
    Button mSaveButton;
    Button mDeleteButton;

    /**
     * Request codes for the drawing screen; onActivityResult uses them to pick which eye's bitmap
     * the returned drawing replaces.
     */
    final int LEFT_EYE = 1;
    final int RIGHT_EYE = 2;

    /**
     * Set once any drawing result reports a stroke; while it is false, leaving skips the confirm
     * dialog and writes nothing.
     */
    boolean edit_made = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title and fullscreen window features are set before setContentView, because window
        // features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.preview_screen_main_no_ar);

        // Dynamically manage launch class based on package
        mClassToLaunchPackage = getPackageName();
        mClassToLaunch = mClassToLaunchPackage + ".app.ARVR.ARVR";

        // launch button
        mSimulateButton = (Button) findViewById(R.id.simulate_button);
        mSimulateButton.setOnClickListener(this);

        simName = getIntent().getStringExtra("sim_name");

        rightEyeButton = (ImageButton) findViewById(R.id.right_eye);
        rightEyeButton.setOnClickListener(this);

        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        // The folder defaults to imageDir and switches to customSavedDirectory only when the
        // launching intent carries an isCustom extra, whatever its value.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        if (getIntent().hasExtra("isCustom")) {
            directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
        }
        path = directory.getAbsolutePath();

        // A missing file raises FileNotFoundException, which is an IOException, so that eye keeps
        // null bitmaps and the button keeps whatever image the layout gives it. The two eyes load
        // in separate blocks, so one missing file does not stop the other.
        try {
            File f = new File(path, simName + "_simulation_right.png");
            FileInputStream in = new FileInputStream(f);
            rightEyeImage = BitmapFactory.decodeStream(in);
            in.close();
            // The original and the current field share the same Bitmap object; a later result
            // assigns a new object to the current field, which leaves the original untouched.
            oldRightEyeImage = rightEyeImage;
            rightEyeButton.setImageBitmap(rightEyeImage);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File f = new File(path, simName + "_simulation_left.png");
            FileInputStream in = new FileInputStream(f);
            leftEyeImage = BitmapFactory.decodeStream(in);
            in.close();
            oldLeftEyeImage = leftEyeImage;
        } catch (IOException e) {
            e.printStackTrace();
        }

        mSaveButton = (Button) findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(this);

        //Set Toolbar as ActionBar
        final Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        TextView mTitle = (TextView) myToolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(simName);
        mTitle.setTextColor(Color.parseColor("#ffffff"));

        //Show up navigation(button back)
        ActionBar ab = getSupportActionBar();
        //Change the color
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP keeps the arrow's shape and replaces its colour with white.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        ab.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Only a result code of exactly 1 is handled; the standard RESULT_OK (-1) and RESULT_CANCELED
     * (0) both leave bitmaps and files alone. A handled result must carry a drawing byte array,
     * which is decoded into the eye picked by the request code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {

            if (requestCode == LEFT_EYE) {
                leftEyeImage = BitmapFactory.decodeByteArray(data.getByteArrayExtra("drawing"),
                        0,
                        data.getByteArrayExtra("drawing").length);
            } else if (requestCode == RIGHT_EYE) {
                rightEyeImage = BitmapFactory.decodeByteArray(data.getByteArrayExtra("drawing"),
                        0,
                        data.getByteArrayExtra("drawing").length);
                // The right eye's button is the only image view this class keeps, so a new left
                // bitmap is stored but not shown here.
                rightEyeButton.setImageBitmap(rightEyeImage);
            }


            ContextWrapper cw = new ContextWrapper(getApplicationContext());

            // The folder is chosen by whether imageDir holds the left file, not by the isCustom
            // extra used in onCreate, so a simulation whose left file exists only in
            // customSavedDirectory is written there.
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File checkingCustomFile = new File(directory, simName + "_simulation_left.png");
            if (!checkingCustomFile.exists()) {
                directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
            }


            // Both eyes are rewritten on every result, so the eye that was not drawn on is written
            // back unchanged. An eye with no bitmap has no file. A write error lands in the catch,
            // and then no toast is shown.
            try {
                File image = new File(directory, simName + "_simulation_left.png");
                if (leftEyeImage != null) {
                    FileOutputStream outputStream = new FileOutputStream(image);

                    leftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                    outputStream.close();
                }

                File image2 = new File(directory, simName + "_simulation_right.png");
                if (rightEyeImage != null) {
                    FileOutputStream outputStream2 = new FileOutputStream(image2);

                    rightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream2);

                    outputStream2.close();
                }

                final int duration = Toast.LENGTH_SHORT;
                CharSequence text = "New simulation created.";
                Toast toast = Toast.makeText(getApplicationContext(), text, duration);
                toast.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A result without a stroke keeps an earlier edit, which the files already hold.
            edit_made = edit_made || data.getBooleanExtra("pathMade", false);
            Log.d("testing", "from onActivityResult " + edit_made);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean action_handled;
        switch (item.getItemId()) {
            // The up arrow gets the same exit handling as onBackPressed, and it returns true at
            // once, even while the dialog is still open.
            case android.R.id.home:



                if(!edit_made){
                    finish();
                }
                else{
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Are you sure want to exit? (Current changes will be lost)");
                    // Yes performs the same restore as revertToOriginal and then closes the
                    // screen; a failed write is only logged, and the screen closes anyway.
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContextWrapper cw = new ContextWrapper(getApplicationContext());

                            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

                            File checkingCustomFile = new File(directory, simName + "_simulation_left.png");
                            if (!checkingCustomFile.exists()) {
                                directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
                            }
                            try {
                                File image = new File(directory, simName + "_simulation_left.png");
                                // An eye that had no file when the screen opened gets none again.
                                if (oldLeftEyeImage == null) {
                                    image.delete();
                                } else {
                                    FileOutputStream outputStream = new FileOutputStream(image);

                                    oldLeftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                                    outputStream.close();
                                }

                                File image2 = new File(directory, simName + "_simulation_right.png");
                                if (oldRightEyeImage == null) {
                                    image2.delete();
                                } else {
                                    FileOutputStream outputStream2 = new FileOutputStream(image2);

                                    oldRightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream2);

                                    outputStream2.close();
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                            finish();

                        }
                    });
                    // No only dismisses the dialog, so the edited files stay on disk and edit_made
                    // stays set, and the next exit asks again.
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }

                // app icon in action bar clicked; go home
                action_handled = true;
                break;

            default:
                action_handled = super.onOptionsItemSelected(item);
                break;
        }
        return action_handled;
    }

    @Override
    public void finish() {
        // The slide animation is applied right after super.finish, so every exit path, including
        // both dialogs, gets it.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    /**
     * Writes the originals back with the same folder rule as onActivityResult and the exit
     * dialogs: imageDir, or customSavedDirectory when the left image is missing from imageDir.
     */
    public void revertToOriginal(){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File checkingCustomFile = new File(directory, simName + "_simulation_left.png");
        if (!checkingCustomFile.exists()) {
            directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
        }

        // Both eyes share one try, so a failure while writing the left eye skips the right eye
        // entirely.
        try {
            File image = new File(directory, simName + "_simulation_left.png");
            // An eye that had no file when the screen opened gets none again.
            if (oldLeftEyeImage == null) {
                image.delete();
            } else {
                FileOutputStream outputStream = new FileOutputStream(image);

                oldLeftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                outputStream.close();
            }

            File image2 = new File(directory, simName + "_simulation_right.png");
            if (oldRightEyeImage == null) {
                image2.delete();
            } else {
                FileOutputStream outputStream2 = new FileOutputStream(image2);

                oldRightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream2);

                outputStream2.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        // With no edits, the files still match what was loaded, so the screen closes without
        // asking.
        if(!edit_made){
            finish();
        }

        else{


            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Are you sure want to exit? (Current changes will be lost)");
            // Yes restores the originals in the same way as revertToOriginal before finishing, and
            // any write error is only logged.
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContextWrapper cw = new ContextWrapper(getApplicationContext());

                    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                    File checkingCustomFile = new File(directory, simName + "_simulation_left.png");
                    if (!checkingCustomFile.exists()) {
                        directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
                    }

                    try {
                        File image = new File(directory, simName + "_simulation_left.png");
                        // An eye that had no file when the screen opened gets none again.
                        if (oldLeftEyeImage == null) {
                            image.delete();
                        } else {
                            FileOutputStream outputStream = new FileOutputStream(image);

                            oldLeftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                            outputStream.close();
                        }

                        File image2 = new File(directory, simName + "_simulation_right.png");
                        if (oldRightEyeImage == null) {
                            image2.delete();
                        } else {
                            FileOutputStream outputStream2 = new FileOutputStream(image2);

                            oldRightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream2);

                            outputStream2.close();
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }

    /**
     * Builds a folder under the public Pictures directory. mkdirs returns false both when the
     * folder already exists and when it cannot be made, so the error line is logged in either
     * case, and the File is returned regardless.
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
        switch (view.getId()) {
            // Starts the simulation with usingHeadset set and the simulation name; this screen
            // stays open underneath.
            case R.id.simulate_button:
                // Launch the simulation activity
                Intent i = new Intent(getApplicationContext(), MainActivity.class);

                i.putExtra("usingHeadset", true);
                i.putExtra("simName", simName);
                Log.d("Morgan", simName);
                startActivity(i);
                break;
            // Each drawing screen is started with its own request code, which onActivityResult
            // uses to route the drawing back to the matching eye; the eye label, name and folder
            // path go along as extras.
            case R.id.left_eye:
                i = new Intent(this, DrawingScreen.class);
                i.putExtra("eye", "Left");
                i.putExtra("simName", simName);
                i.putExtra("path", path);
                startActivityForResult(i, LEFT_EYE);
                break;
            case R.id.right_eye:
                i = new Intent(this, DrawingScreen.class);
                i.putExtra("eye", "Right");
                i.putExtra("simName", simName);
                i.putExtra("path", path);
                startActivityForResult(i, RIGHT_EYE);
                break;
            case R.id.save_button:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Enter the name for a new simulation");
                // Set up the input
                final EditText input = new EditText(this);
                // Specify the type of input expected;
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(input);

                // Set up the buttons
                builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContextWrapper cw = new ContextWrapper(getApplicationContext());

                        // Saves always go to customSavedDirectory, whatever folder the simulation
                        // was opened from.
                        File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
                        mfileNameText = input.getText().toString();
                        // Typing Copy gives Copy_simulation_left.png and
                        // Copy_simulation_right.png, and an eye with a null bitmap writes no file.
                        String filename = mfileNameText + "_simulation";
                        try {
                            System.out.println(filename);
                            File image = new File(directory, filename + "_left.png");
                            if (leftEyeImage != null) {
                                FileOutputStream outputStream = new FileOutputStream(image);

                                leftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                                outputStream.close();
                            }

                            File image2 = new File(directory, filename + "_right.png");
                            if (rightEyeImage != null) {
                                FileOutputStream outputStream2 = new FileOutputStream(image2);

                                rightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream2);

                                outputStream2.close();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            // Nothing is restored, and the screen stays open with the edits.
                            Toast.makeText(getApplicationContext(), "Simulation not saved.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The edited images go to the new name first. The source simulation's
                        // files are then restored from the originals, so the edits move to the new
                        // name and the source stays as it was when loaded. An existing name is
                        // overwritten without asking. Saved over the files it opened, the edits
                        // are what the source now keeps.
                        if (mfileNameText.equals(simName) && path.equals(directory.getAbsolutePath())) {
                            oldLeftEyeImage = leftEyeImage;
                            oldRightEyeImage = rightEyeImage;
                        }
                        // edit_made stays set and this screen is not finished, so coming back to
                        // it later still asks before exit.
                        revertToOriginal();

                        // Opens AboutScreen on top of this screen.
                        Intent i = new Intent(getApplicationContext(), AboutScreen.class);
                        startActivity(i);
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
        }
    }




}
