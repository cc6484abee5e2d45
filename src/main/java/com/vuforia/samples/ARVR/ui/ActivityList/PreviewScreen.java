/*
 * Shows the left and right eye drawings of one saved simulation and lets the user edit, save,
 * delete or run it. The images are PNG files in an app-private directory, named from the
 * simulation name that the launching intent supplies. Tapping an eye opens DrawingScreen for a
 * result; a returned drawing replaces the shown bitmap and is written straight back under the
 * current name. The bitmaps first loaded are kept apart, so leaving with edits, or saving under a
 * new name, can put the opened simulation's files back as they were. The edit_made flag decides
 * whether leaving asks for confirmation first.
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

public class PreviewScreen extends AppCompatActivity implements View.OnClickListener {
    private static final String LOGTAG = "AboutScreen";

    String mClassToLaunchPackage;
    String mClassToLaunch;
    Button mSimulateButton, mDeleteButton, mSaveButton, mFileButton;
    ImageButton leftEyeButton, rightEyeButton;
    /**
     * Name typed into the save dialog; the Save handler compares it with simName.
     */
    String mfileNameText = "";
    /**
     * simName comes from the "sim_name" extra and prefixes every file name used here; path is the
     * private directory's absolute path, handed to DrawingScreen.
     */
    String simName, path;

    /**
     * Bitmaps currently shown for each eye; null when that eye's file was missing or no drawing
     * has come back yet.
     */
    Bitmap leftEyeImage, rightEyeImage;
    /**
     * The bitmaps as loaded in onCreate. Restoring writes them back, or deletes the eye's file
     * when one is null, so the opened simulation returns to its state on entry.
     */
    Bitmap oldLeftEyeImage, oldRightEyeImage;


    /**
     * Request codes passed to startActivityForResult so onActivityResult knows which eye a
     * returned drawing belongs to.
     */
    final int LEFT_EYE = 1;
    final int RIGHT_EYE = 2;

    /**
     * Assigned only in onActivityResult, and only by OR-ing, so once true it stays true while this
     * activity lives.
     */
    boolean edit_made = false;//if any edit is done to drawing
    //will need it to prompt user to check if want to save changes before going back
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.preview_screen);

        mClassToLaunchPackage = getPackageName();
        mClassToLaunch = mClassToLaunchPackage + ".app.ARVR.ARVR";

        mSimulateButton= (Button) findViewById(R.id.simulate_button);
        mSimulateButton.setOnClickListener(this);

        mDeleteButton = (Button) findViewById(R.id.delete_button);
        mDeleteButton.setOnClickListener(this);

        Intent i = getIntent();
        // A missing extra leaves simName null; Java string concatenation then turns the file names
        // into "null_simulation_right.png" and the like.
        simName = i.getStringExtra("sim_name");

        rightEyeButton = (ImageButton)findViewById(R.id.right_eye);
        rightEyeButton.setOnClickListener(this);

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the directory if it does not exist yet, so the path is usable even before
        // any simulation has been saved.
        File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
        path = directory.getAbsolutePath();
        // A missing right-eye file throws FileNotFoundException, which is an IOException and is
        // caught here. rightEyeImage then stays null and the button keeps the image it was
        // inflated with.
        try {
            File f=new File(path, simName + "_simulation_right.png");
            FileInputStream in = new FileInputStream(f);
            rightEyeImage = BitmapFactory.decodeStream(in);
            in.close();
            // The same Bitmap reference, not a copy. A later drawing is assigned to rightEyeImage
            // as a new object, so this original stays as loaded.
            oldRightEyeImage = rightEyeImage;
            rightEyeButton.setImageBitmap(rightEyeImage);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        leftEyeButton = (ImageButton)findViewById(R.id.left_eye);
        leftEyeButton.setOnClickListener(this);
        try {
            File f=new File(path, simName + "_simulation_left.png");
            FileInputStream in = new FileInputStream(f);
            leftEyeImage = BitmapFactory.decodeStream(in);
            in.close();
            oldLeftEyeImage = leftEyeImage;
            leftEyeButton.setImageBitmap(leftEyeImage);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        mSaveButton = (Button) findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(this);


        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // The toolbar title shows the simulation name instead of an app title.
        TextView mTitle = (TextView) myToolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(simName);
        mTitle.setTextColor(Color.parseColor("#ffffff"));

        ActionBar ab = getSupportActionBar();
        // The up arrow is tinted white with SRC_ATOP, which recolours its pixels but keeps its
        // shape.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        ab.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled. Any other code changes nothing, including RESULT_CANCELED
        // (0), which Android returns when the drawing screen is left with Back.
        if (resultCode == 1) {
            if(requestCode == LEFT_EYE){
                // The "drawing" extra holds encoded image bytes. It is read twice, once for the
                // data and once for its length.
                leftEyeImage = BitmapFactory.decodeByteArray(data.getByteArrayExtra("drawing"),0, data.getByteArrayExtra("drawing").length);
                leftEyeButton.setImageBitmap(leftEyeImage);
            }
            else if(requestCode == RIGHT_EYE){
                rightEyeImage = BitmapFactory.decodeByteArray(data.getByteArrayExtra("drawing"),0, data.getByteArrayExtra("drawing").length);
                rightEyeButton.setImageBitmap(rightEyeImage);
            }
            // Both eye files are rewritten under the current name, not only the one just edited.
            // The files on disk then always hold the pair now shown; an eye with no image has no
            // file. oldLeftEyeImage and oldRightEyeImage still hold the images first loaded, so
            // the exit dialogs can restore them.
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
            FileOutputStream outputStreamL;
            try {
                File imageL = new File(directory, simName + "_simulation_left.png");
                if (leftEyeImage != null) {
                    outputStreamL = new FileOutputStream(imageL);
                    leftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamL);
                    outputStreamL.close();
                }

                File imageR = new File(directory, simName + "_simulation_right.png");

                if (rightEyeImage != null) {
                    FileOutputStream outputStreamR = new FileOutputStream(imageR);
                    rightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamR);
                    outputStreamR.close();
                }
                // The toast confirms the write to disk, and it appears even when neither eye had
                // an image to write.
                CharSequence text = "New simulation created.";
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(getApplicationContext(), text, duration);
                toast.show();

            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // A result without a stroke keeps an earlier edit, which the files already hold.
            edit_made = edit_made || data.getBooleanExtra("pathMade", false);
            Log.d("testing", "from onActivityResult " + edit_made);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the home item as handled; other items go to the superclass.
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Without edits the files still match what was loaded, so there is nothing to
                // restore.
                if (!edit_made)
                    finish();
                else
                {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setTitle("Are you sure want to exit? (Current changes will be lost)");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContextWrapper cw = new ContextWrapper(getApplicationContext());
                            File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);

                            FileOutputStream outputStreamL;

                            try {
                                File imageL = new File( directory, simName + "_simulation_left.png" );

                                // An eye that had no file when the screen opened gets none again.
                                if (oldLeftEyeImage == null) {
                                    imageL.delete();
                                } else {
                                    outputStreamL = new FileOutputStream(imageL);
                                    oldLeftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamL);
                                    outputStreamL.close();
                                }

                                File imageR = new File( directory, simName + "_simulation_right.png" );

                                if (oldRightEyeImage == null) {
                                    imageR.delete();
                                } else {
                                    FileOutputStream outputStreamR = new FileOutputStream(imageR);
                                    oldRightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamR);
                                    outputStreamR.close();
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();

                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only closes the dialog; the edits and the written files
                            // stay.
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Puts the pair loaded in onCreate back under simName: it rewrites an eye that had an image
     * and deletes the file of an eye that had none. Both eyes share one try, so an exception on
     * the left eye means the right eye is not touched.
     */
    public void revertToOriginal()
    {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);

        FileOutputStream outputStreamL;

        try {
            File imageL = new File( directory, simName + "_simulation_left.png" );

            // An eye that had no file when the screen opened gets none again.
            if (oldLeftEyeImage == null) {
                imageL.delete();
            } else {
                outputStreamL = new FileOutputStream(imageL);
                oldLeftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamL);
                outputStreamL.close();
            }

            File imageR = new File( directory, simName + "_simulation_right.png" );

            if (oldRightEyeImage == null) {
                imageR.delete();
            } else {
                FileOutputStream outputStreamR = new FileOutputStream(imageR);
                oldRightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamR);
                outputStreamR.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        if (!edit_made)
            finish();
        else
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Are you sure want to exit? (Current changes will be lost)");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContextWrapper cw = new ContextWrapper(getApplicationContext());
                    File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);

                    FileOutputStream outputStreamL;

                    try {
                        File imageL = new File( directory, simName + "_simulation_left.png" );

                        // An eye that had no file when the screen opened gets none again.
                        if (oldLeftEyeImage == null) {
                            imageL.delete();
                        } else {
                            outputStreamL = new FileOutputStream(imageL);
                            oldLeftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamL);
                            outputStreamL.close();
                        }

                        File imageR = new File( directory, simName + "_simulation_right.png" );

                        if (oldRightEyeImage == null) {
                            imageR.delete();
                        } else {
                            FileOutputStream outputStreamR = new FileOutputStream(imageR);
                            oldRightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamR);
                            outputStreamR.close();
                        }
                    }
                    catch (Exception e) {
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
     * Builds a folder in the shared Pictures directory of external storage. mkdirs returns false
     * when the folder already exists as well as when it cannot be created, so this error log also
     * appears for an existing folder. The File is returned either way.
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
        // One listener serves every button; the view id picks the action.
        switch (view.getId()) {
            case R.id.simulate_button:
                // Runs the simulation in MainActivity, passing the headset flag and the name whose
                // files should be used.
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("usingHeadset", true);
                i.putExtra("simName", simName);
                startActivity(i);
                break;
            case R.id.delete_button:
                // Deleting asks first. Yes removes both eye files; File.delete just returns false
                // when a file is absent, so a simulation with only one eye deletes without error.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Are you sure you want to delete this simulation?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContextWrapper cw = new ContextWrapper(getApplicationContext());
                        File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
                        File fileL = new File( directory, simName + "_simulation_left.png" );
                        File fileR = new File( directory, simName + "_simulation_right.png" );
                        fileL.delete();
                        fileR.delete();
                        // Closes without restoring anything, because the files have just been
                        // removed on purpose.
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
                break;
            case R.id.left_eye:
                // Opens the drawing screen for the left eye with the name, directory and eye
                // label. The LEFT_EYE request code routes the returned drawing to leftEyeImage.
                Intent i1 = new Intent(this, DrawingScreen.class);
                i1.putExtra("eye", "Left");
                i1.putExtra ("simName", simName);
                i1.putExtra("path", path);
                startActivityForResult(i1,LEFT_EYE);
                break;
            case R.id.right_eye:
                // Same as the left eye, but tagged RIGHT_EYE so the result replaces rightEyeImage.
                Intent i2 = new Intent(this, DrawingScreen.class);
                i2.putExtra("eye", "Right");
                i2.putExtra ("simName", simName);
                i2.putExtra("path", path);
                startActivityForResult(i2,RIGHT_EYE);
                break;
            case R.id.save_button:


                // Saving asks for a new name in a single-line text field inside the dialog.
                final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

                builder1.setTitle("Enter the name for a new simulation");

                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_CLASS_TEXT);

                builder1.setView(input);
                builder1.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContextWrapper cw = new ContextWrapper(getApplicationContext());
                        File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
                        // The name is used exactly as typed. Entering "Demo" writes
                        // "Demo_simulation_left.png" and "Demo_simulation_right.png" to the
                        // private directory.
                        mfileNameText = input.getText().toString();
                        String filename = mfileNameText + "_simulation";
                        FileOutputStream outputStreamL;

                        try {
                            System.out.println(filename);
                            File imageL = new File( directory, filename + "_left.png" );

                            // An eye without an image writes no file, so the new simulation may
                            // hold only one eye.
                            if (leftEyeImage != null) {
                                outputStreamL = new FileOutputStream(imageL);
                                leftEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamL);
                                outputStreamL.close();
                            }

                            File imageR = new File( directory, filename + "_right.png" );

                            if (rightEyeImage != null) {
                                FileOutputStream outputStreamR = new FileOutputStream(imageR);
                                rightEyeImage.compress(Bitmap.CompressFormat.PNG, 100, outputStreamR);
                                outputStreamR.close();
                            }



                        }

                        catch (Exception e) {
                            e.printStackTrace();
                            // Nothing is restored, and the screen stays open with the edits.
                            Toast.makeText(getApplicationContext(), "Simulation not saved.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The edited pair has just been written under the new name. Restoring the
                        // loaded images under simName leaves the simulation that was opened
                        // unchanged on disk. Saved under simName itself, the edits are what it
                        // now keeps.
                        if (mfileNameText.equals(simName)) {
                            oldLeftEyeImage = leftEyeImage;
                            oldRightEyeImage = rightEyeImage;
                        }
                        revertToOriginal();
                        // AboutScreen is opened on top of this activity. This screen is not
                        // finished, so it stays on the back stack.
                        Intent i2 = new Intent(getApplicationContext(), AboutScreen.class);
                        startActivity(i2);
                    }
                });
                // Cancel closes the dialog without writing anything.
                builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder1.show();
                break;
        }
    }
}
