/*
 * Shows a simulation's left-eye and right-eye PNG images from app-private storage and lets the
 * user redraw either eye in DrawingScreen. Each redraw result is written straight back to both eye
 * files. onCreate keeps the bitmaps it first loaded. Leaving with edits asks before writing those
 * first-loaded bitmaps back, or deleting a file that did not exist on opening. Save writes the
 * current eyes under a typed name in "customSavedDirectory", restores the opened files and opens
 * AboutScreen. Simulate starts MainActivity with the simulation name.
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
 * State is shared across handlers: the current eye bitmaps, the bitmaps as opened, the folder path
 * and edit_made. The redraw, discard and save paths all read and write these fields.
 */
public class PreviewScreenMain extends AppCompatActivity implements View.OnClickListener {

    Button mDeleteButton;
    Button mFileButton;
    Button mSaveButton;
    Button mSimulateButton;
    /**
     * Filled from the save dialog's text. Compared with simName to decide whether a save replaces
     * the images the discard paths restore.
     */
    String mfileNameText = "";
    String mClassToLaunch;
    String mClassToLaunchPackage;

    ImageButton leftEyeButton;
    ImageButton rightEyeButton;
    Bitmap leftEyeImage;
    Bitmap rightEyeImage;
    /**
     * Bitmaps as loaded in onCreate, null when a file was missing or did not decode. The discard
     * paths write them back, or delete the file when null. Only a save over the opened files
     * reassigns them.
     */
    Bitmap oldLeftEyeImage;
    Bitmap oldRightEyeImage;

    /**
     * simName comes from the "sim_name" extra and prefixes every file name. path is the folder
     * onCreate chose; it is passed to DrawingScreen and checked on save.
     */
    String simName;
    String path;

    /**
     * Used as request codes for DrawingScreen; onActivityResult matches them to tell the eyes
     * apart.
     */
    final int LEFT_EYE = 1;
    final int RIGHT_EYE = 2;

    private static final String LOGTAG = "AboutScreen";

    /**
     * Set once a DrawingScreen result reports "pathMade" and never cleared afterwards. While true,
     * back and the home arrow ask before leaving.
     */
    boolean edit_made = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make the activity take up the full screen
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, otherwise Android throws; this
        // ordering keeps the screen free of a title bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.preview_screen_main);

        mClassToLaunchPackage = getPackageName();
        mClassToLaunch = mClassToLaunchPackage + ".app.ARVR.ARVR";

        mSimulateButton = (Button) findViewById(R.id.simulate_button);
        mSimulateButton.setOnClickListener(this);

        // If the extra is absent, simName is null and Java string concatenation builds names like
        // "null_simulation_right.png".
        simName = getIntent().getStringExtra("sim_name");

        rightEyeButton = (ImageButton) findViewById(R.id.right_eye);
        rightEyeButton.setOnClickListener(this);
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // Only the presence of "isCustom" matters, not its value. Later writes pick the folder by
        // whether the left file exists in "imageDir" instead.
        if (getIntent().hasExtra("isCustom")) {
            directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
        }

        path = directory.getAbsolutePath();
        // A missing file throws FileNotFoundException, an IOException, and is caught here. The
        // bitmap stays null and the button keeps its layout image.
        try {
            File f = new File(path, simName + "_simulation_right.png");
            FileInputStream in = new FileInputStream(f);
            rightEyeImage = BitmapFactory.decodeStream(in);
            in.close();
            // Both fields point to the same Bitmap. A redraw assigns a new decoded bitmap rather
            // than altering this one, so the old field keeps the opening image.
            oldRightEyeImage = rightEyeImage;
            rightEyeButton.setImageBitmap(rightEyeImage);
        } catch (IOException e) {
            e.printStackTrace();
        }

        leftEyeButton = (ImageButton) findViewById(R.id.left_eye);
        leftEyeButton.setOnClickListener(this);

        try {
            File f = new File(path, simName + "_simulation_left.png");
            FileInputStream in = new FileInputStream(f);
            leftEyeImage = BitmapFactory.decodeStream(in);
            in.close();
            oldLeftEyeImage = leftEyeImage;
            leftEyeButton.setImageBitmap(leftEyeImage);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mSaveButton = (Button) findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(this);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);

        this.setSupportActionBar(myToolbar);
        // The custom toolbar replaces the title bar removed above and shows the simulation name as
        // its title.
        TextView mTitle = (TextView) myToolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(simName);
        mTitle.setTextColor(Color.parseColor("#ffffff"));

        android.support.v7.app.ActionBar ab = getSupportActionBar();

        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        ab.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled. Any other code, including RESULT_OK (-1) and
        // RESULT_CANCELED (0), leaves the images and files as they were.
        if (resultCode == 1) {
            if (requestCode == LEFT_EYE) {
                // Expects non-null data carrying a "drawing" byte array. Only the eye named by the
                // request code is replaced.
                leftEyeImage = BitmapFactory.decodeByteArray(data.getByteArrayExtra("drawing"), 0, data.getByteArrayExtra("drawing").length);
                leftEyeButton.setImageBitmap(leftEyeImage);
            } else if (requestCode == RIGHT_EYE) {
                rightEyeImage = BitmapFactory.decodeByteArray(data.getByteArrayExtra("drawing"), 0, data.getByteArrayExtra("drawing").length);
                rightEyeButton.setImageBitmap(rightEyeImage);
            }

            // Files go to "imageDir" when the left file already exists there, else to
            // "customSavedDirectory". Example: "Demo" opened from the custom folder with no
            // "imageDir" copy is written back into the custom folder.
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File checkingCustomFile = new File(directory, simName + "_simulation_left.png");
            if (!checkingCustomFile.exists()) {
                directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
            }

            try {
                // Both eyes are rewritten on every result, so the unedited eye is saved again from
                // its current bitmap. An eye with no bitmap has no file.
                File imageL = new File(directory, simName + "_simulation_left.png");
                if (leftEyeImage != null) {
                    FileOutputStream outputStreamL = new FileOutputStream(imageL);
                    leftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamL);
                    outputStreamL.close();
                }

                File imageR = new File(directory, simName + "_simulation_right.png");
                if (rightEyeImage != null) {
                    FileOutputStream outputStreamR = new FileOutputStream(imageR);
                    rightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamR);
                    outputStreamR.close();
                }

                // The toast shows even when both bitmaps are null and nothing was written. A
                // failed write skips it and only logs the stack trace.
                CharSequence text = "New simulation created.";
                int duration = Toast.LENGTH_SHORT;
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
        boolean result = true;
        // The home arrow follows the same discard rules as onBackPressed.
        switch (item.getItemId()){
            case android.R.id.home:
                if (!edit_made) {
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Are you sure want to exit? (Current changes will be lost)");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restores the opening images the same way revertToOriginal does, then
                            // closes the screen.
                            ContextWrapper cw = new ContextWrapper(getApplicationContext());
                            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                            File checkingCustomFile = new File(directory, simName + "_simulation_left.png");
                            if (!checkingCustomFile.exists()) {
                                directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
                            }
                            try {
                                File imageL = new File(directory, simName + "_simulation_left.png");
                                // An eye that had no file when the screen opened gets none again.
                                if (oldLeftEyeImage == null) {
                                    // The result of delete is ignored; a file that is already
                                    // absent changes nothing.
                                    imageL.delete();
                                } else {
                                    FileOutputStream outputStreamL = new FileOutputStream(imageL);
                                    oldLeftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamL);
                                    outputStreamL.close();
                                }

                                File imageR = new File(directory, simName + "_simulation_right.png");
                                if (oldRightEyeImage == null) {
                                    imageR.delete();
                                } else {
                                    FileOutputStream outputStreamR = new FileOutputStream(imageR);
                                    oldRightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamR);
                                    outputStreamR.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes only the dialog; the screen stays open with the edits and
                            // with edit_made still true.
                            dialog.cancel();
                        }
                    });
                    builder.show();

                }
                break;
            default: // calls the super class method in case it is not one of the above ones
                result = super.onOptionsItemSelected(item);
        }

        return result ;
    }

    @Override
    public void finish() {
        // Every close, including both discard paths, slides this screen out to the right; the
        // transition is set right after finish.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Writes the originals back with the same folder rule as onActivityResult: "imageDir", or
     * "customSavedDirectory" when the left image is not in "imageDir".
     */
    public void revertToOriginal() {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File checkingCustomFile = new File(directory, simName + "_simulation_left.png");
        if (!checkingCustomFile.exists()) {
            directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
        }

        // One try block covers both eyes, so an exception on the left eye skips restoring the
        // right.
        try {
            File imageL = new File(directory, simName + "_simulation_left.png");
            // An eye that had no file when the screen opened gets none again.
            if (oldLeftEyeImage == null) {
                imageL.delete();
            } else {
                FileOutputStream outputStreamL = new FileOutputStream(imageL);
                oldLeftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamL);
                outputStreamL.close();
            }

            File imageR = new File(directory, simName + "_simulation_right.png");
            if (oldRightEyeImage == null) {
                imageR.delete();
            } else {
                FileOutputStream outputStreamR = new FileOutputStream(imageR);
                oldRightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamR);
                outputStreamR.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; finish closes the screen with the slide animation. The dialog
        // follows the same rules as the home arrow.
        if (!edit_made) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Are you sure want to exit? (Current changes will be lost)");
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
                        File imageL = new File(directory, simName + "_simulation_left.png");
                        // An eye that had no file when the screen opened gets none again.
                        if (oldLeftEyeImage == null) {
                            imageL.delete();
                        } else {
                            FileOutputStream outputStreamL = new FileOutputStream(imageL);
                            oldLeftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamL);
                            outputStreamL.close();
                        }

                        File imageR = new File(directory, simName + "_simulation_right.png");
                        if (oldRightEyeImage == null) {
                            imageR.delete();
                        } else {
                            FileOutputStream outputStreamR = new FileOutputStream(imageR);
                            oldRightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamR);
                            outputStreamR.close();
                        }
                    } catch (Exception e) {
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
     * Builds a folder under the public Pictures directory. mkdirs also returns false when the
     * folder already exists, so the error is logged then too, and the File is returned in every
     * case.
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
    public void onClick(View v) {
        // Dispatches by view id. Only the four buttons registered in onCreate reach here.
        switch (v.getId()) {
            case R.id.simulate_button:
                // MainActivity receives the headset flag and the simulation name only, not the
                // folder or the bitmaps.
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("usingHeadset", true);
                i.putExtra("simName", simName);
                Log.d("Morgan", simName);
                startActivity(i);
                break;
            case R.id.save_button:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Enter the name for a new simulation");

                // Any text is accepted; an empty name gives "_simulation_left.png" and
                // "_simulation_right.png".
                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(input);

                builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContextWrapper cw = new ContextWrapper(getApplicationContext());
                            // A save always targets "customSavedDirectory", whatever folder the
                            // screen opened from.
                            File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);

                            mfileNameText = input.getText().toString();
                            String filename = mfileNameText + "_simulation";
                            try {
                                System.out.println(filename);
                                File imageL = new File(directory, filename + "_left.png");
                                // A null eye is skipped, so a simulation saved with one missing
                                // eye has one file.
                                if (leftEyeImage != null) {
                                    FileOutputStream outputStreamL = new FileOutputStream(imageL);
                                    leftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamL);
                                    outputStreamL.close();
                                }

                                File imageR = new File(directory, filename + "_right.png");
                                if (rightEyeImage != null) {
                                    FileOutputStream outputStreamR = new FileOutputStream(imageR);
                                    rightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamR);
                                    outputStreamR.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Nothing is restored, and the screen stays open with the edits.
                                Toast.makeText(getApplicationContext(), "Simulation not saved.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Restores the originals, so the edits remain only under the new name.
                            // Saved over the files it opened, the edits are what it now keeps.
                            if (mfileNameText.equals(simName) && path.equals(directory.getAbsolutePath())) {
                                // Example: "Demo" opened from "customSavedDirectory" and saved as
                                // "Demo" makes the edits the new originals, so the revert below
                                // rewrites them. Saved as "Demo2", the old fields keep the opening
                                // images and "Demo" is restored.
                                oldLeftEyeImage = leftEyeImage;
                                oldRightEyeImage = rightEyeImage;
                            }
                            // Runs even when nothing was edited, rewriting the opened files with
                            // the bitmaps they already held.
                            revertToOriginal();

                            // This screen is not finished; AboutScreen opens on top of it.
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

            case R.id.left_eye:
                // DrawingScreen gets the eye label, name and folder. The request code LEFT_EYE
                // routes its result to the left eye in onActivityResult.
                Intent i1 = new Intent(this, DrawingScreen.class);
                i1.putExtra("eye", "Left");
                i1.putExtra("simName", simName);
                i1.putExtra("path", path);
                startActivityForResult(i1, LEFT_EYE);

                break;
            case R.id.right_eye:
                Intent i2 = new Intent(this, DrawingScreen.class);
                i2.putExtra("eye", "Right");
                i2.putExtra("simName", simName);
                i2.putExtra("path", path);
                startActivityForResult(i2, RIGHT_EYE);
                break;
        }
    }

}
