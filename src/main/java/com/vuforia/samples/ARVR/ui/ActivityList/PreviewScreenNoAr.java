/*
 * Shows one saved simulation and lets the user edit, copy, run or delete it. A simulation is a
 * pair of left and right eye PNG bitmaps in the app's private customSavedDirectory, with file
 * names built from simName. onCreate loads both files and keeps the loaded bitmaps as a restore
 * point. Each drawing returned by DrawingScreen replaces one eye's bitmap and is written straight
 * back to disk. Leaving with edits asks for confirmation, then rewrites or deletes the files from
 * the restore point, so edits already on disk are discarded. Saving under a new name writes the
 * current bitmaps to that name and restores the opened simulation the same way.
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
 * Acts as its own click listener, so every button registered in onCreate reports to onClick, which
 * tells them apart by view id.
 */
public class PreviewScreenNoAr extends AppCompatActivity implements View.OnClickListener
{
    private static final String LOGTAG = "AboutScreen";
    
    /**
     * Filled from the save dialog's text field and compared with simName to decide whether a save
     * overwrites the opened simulation's restore point.
     */
    String mfileNameText = "";
    
    String mClassToLaunch;
    String mClassToLaunchPackage;
    Button mSimulateButton;
    Button mDeleteButton;
    Button mSaveButton;
    Button mFileButton;
    
    /**
     * Current bitmap per eye. It is null when the file was missing or unreadable at load and no
     * drawing has arrived since, and then no file is written for that eye.
     */
    Bitmap rightEyeImage;
    Bitmap leftEyeImage;
    /**
     * Bitmaps as loaded in onCreate, used as the restore point by the exit dialogs and
     * revertToOriginal. A null entry means that eye's file is deleted on restore. The save handler
     * moves them forward only when saving under simName.
     */
    Bitmap oldRightEyeImage;
    Bitmap oldLeftEyeImage;

    /**
     * Absolute path of the private directory, handed to DrawingScreen as the path extra.
     */
    String path;

    /**
     * Taken from the sim_name extra, it prefixes every file this screen reads, writes or deletes:
     * a name of demo gives demo_simulation_left.png and demo_simulation_right.png.
     */
    String simName;
    ImageButton rightEyeButton;

    /**
     * Request codes for startActivityForResult; onActivityResult compares against them to learn
     * which eye a returned drawing belongs to.
     */
    final int LEFT_EYE = 1;
    final int RIGHT_EYE = 2;
    /**
     * Becomes true once any drawing result reports a stroke and is never cleared here. It decides
     * whether leaving asks for confirmation and restores the files.
     */
    boolean edit_made = false;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The no-title feature has to be requested before setContentView, which is why these calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.preview_screen_no_ar);

        mClassToLaunchPackage = getPackageName();

        mClassToLaunch = mClassToLaunchPackage + ".app.ARVR.ARVR";

        mSimulateButton = (Button) findViewById(R.id.simulate_button);
        mSimulateButton.setOnClickListener(this);

        mDeleteButton = (Button) findViewById(R.id.delete_button);
        mDeleteButton.setOnClickListener(this);

        simName = getIntent().getStringExtra("sim_name");

        rightEyeButton = (ImageButton) findViewById(R.id.right_eye);
        rightEyeButton.setOnClickListener(this);

        // getDir creates the folder if needed and returns the same private directory on every
        // call; each handler below looks it up again this way.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);
        path = directory.getAbsolutePath();

        // A missing file throws FileNotFoundException, an IOException, so that eye keeps a null
        // bitmap and a null restore point. decodeStream can also return null for an undecodable
        // file without throwing.
        try {
            File f = new File(path, simName + "_simulation_right.png");
            FileInputStream in = new FileInputStream(f);
            rightEyeImage = BitmapFactory.decodeStream(in);
            in.close();
            // Holds the same object as the current bitmap until a drawing result assigns a new one
            // to the current field.
            oldRightEyeImage = rightEyeImage;
            rightEyeButton.setImageBitmap(rightEyeImage);
        }
        catch (IOException e){
            e.printStackTrace();
        }

        // The left eye is loaded the same way but has no preview button to update.
        try {
            File f = new File(path, simName + "_simulation_left.png");
            FileInputStream in = new FileInputStream(f);
            leftEyeImage = BitmapFactory.decodeStream(in);
            in.close();
            oldLeftEyeImage = leftEyeImage;
        }
        catch (IOException e){
            e.printStackTrace();
        }

        mSaveButton = (Button) findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(this);

        // The toolbar stands in for the title bar removed above and shows the simulation name in
        // white.
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        TextView mTitle = (TextView)myToolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(simName);
        mTitle.setTextColor(Color.parseColor("#ffffff"));

        ActionBar ab = getSupportActionBar();
        // The back arrow is tinted white and set as the up indicator; its clicks arrive in
        // onOptionsItemSelected as android.R.id.home.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        ab.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Only resultCode 1 is handled. Any other result, including a cancelled drawing, leaves the
     * bitmaps, the files and edit_made unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == 1)
        {
            if (requestCode == LEFT_EYE)
            {
                // The drawing extra holds encoded image bytes. Assigning the decoded bitmap leaves
                // oldLeftEyeImage on the loaded bitmap, which is what makes a later restore
                // possible.
                leftEyeImage = BitmapFactory.decodeByteArray(data.getByteArrayExtra("drawing"), 0, data.getByteArrayExtra("drawing").length);
            }
            else if (requestCode == RIGHT_EYE)
            {
                // Only the right eye has a preview button, so only it is refreshed.
                rightEyeImage = BitmapFactory.decodeByteArray(data.getByteArrayExtra("drawing"), 0, data.getByteArrayExtra("drawing").length);
                rightEyeButton.setImageBitmap(rightEyeImage);
            }

            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);

            // Both eye files are rewritten after every drawing result, so the files on disk always
            // hold the latest edits; an eye with no image has no file. Leaving with edits made
            // writes the original bitmaps back.
            try
            {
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

                // Reached only when both writes complete without throwing; a failure skips the
                // toast and goes to the catch.
                CharSequence text = "New simulation created.";
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(getApplicationContext(), text, duration);
                toast.show();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // A result without a stroke keeps an earlier edit, which the files already hold.
            edit_made = edit_made || data.getBooleanExtra("pathMade", false);

            Log.d("testing", "from onActivityResult " + edit_made);

        }
    }


    /**
     * Gives the toolbar up arrow the same exit rule as onBackPressed; any other item is left to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                if (!edit_made) {
                    finish();
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Are you sure want to exit? (Current changes will be lost)");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContextWrapper cw = new ContextWrapper(getApplicationContext());
                            File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);

                            try {

                                File imageL = new File(directory, simName + "_simulation_left.png");
                                // Restores the images as they were when this screen opened,
                                // discarding edits already written by onActivityResult. An eye
                                // that had no file then gets none again.
                                if (oldLeftEyeImage == null) {
                                    // delete on a file that does not exist simply returns false,
                                    // so this holds even if no file was ever written.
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

                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Runs even when a restore write failed, because the catch above only
                            // logs the error.
                            finish();

                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing No keeps the edits both in memory and on disk, and the
                            // screen stays open.
                            dialog.cancel();
                        }
                    });
                    builder.show();

                }
                // True consumes the up click even while the dialog is still open, so no other
                // handler navigates away.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Every close of this screen, including those from the dialogs and the delete handler, passes
     * through here and plays the slide animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * Writes the restore-point bitmaps back over the simName files, or deletes a file whose eye
     * had none, using the same steps as the exit dialogs but without finishing. The save handler
     * calls it after writing its copy.
     */
    public void revertToOriginal () {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);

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

        }
        catch (Exception e) {
            // Both files share one try block, so an exception on the left file skips the right
            // one.
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed is never called, so the screen closes only through finish, either here
     * or in the Yes handler.
     */
    @Override
    public void onBackPressed(){
        if (!edit_made)
        {
            finish();
        }
        else
            {
            // Same confirmation and restore steps as the up arrow path in onOptionsItemSelected.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Are you sure want to exit? (Current changes will be lost)");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContextWrapper cw = new ContextWrapper(getApplicationContext());
                    File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);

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
     * Returns a folder named albumName under the shared Pictures directory. mkdirs also returns
     * false when the folder already exists, so the error is logged in that case too, and the File
     * is returned either way.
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

    /**
     * Each case either starts another screen or opens a confirmation dialog; only the dialogs' Yes
     * or Save buttons touch files.
     */
    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.simulate_button:
                // Only the name and the headset flag are passed, not the bitmaps.
                Intent i =  new Intent(getApplicationContext(),  MainActivity.class);
                i.putExtra("usingHeadset", true);
                i.putExtra("simName", simName);
                startActivity(i);
                break;

            case R.id.delete_button:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Are you sure you want to delete this simulation?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContextWrapper cw = new ContextWrapper(getApplicationContext());
                        File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);

                        File fileL = new File(directory, simName + "_simulation_left.png");
                        File fileR = new File(directory, simName + "_simulation_right.png");

                        // Both eye files are removed with no restore step and no backup, and the
                        // screen closes right after.
                        fileL.delete();
                        fileR.delete();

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

                // The request code matches the eye, so onActivityResult stores the returned
                // drawing in the matching field and file.
                Intent i2 = new Intent(this, DrawingScreen.class);
                i2.putExtra("eye", "Left");
                i2.putExtra("simName", simName);
                i2.putExtra("path", path);
                startActivityForResult(i2, LEFT_EYE);

                break;

            case R.id.right_eye:

                Intent i3 = new Intent(this, DrawingScreen.class);
                i3.putExtra("eye", "Right");
                i3.putExtra("simName", simName);
                i3.putExtra("path", path);
                startActivityForResult(i3, RIGHT_EYE);

                break;

            case R.id.save_button:

                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setTitle("Enter the name for a new simulation");

                // Set up the input
                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_CLASS_TEXT);

                builder2.setView(input);

                // Set up the buttons
                builder2.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContextWrapper cw = new ContextWrapper(getApplicationContext());
                        File directory = cw.getDir("customSavedDirectory", Context.MODE_PRIVATE);

                        // The name is used as typed, with no trimming or check against existing
                        // simulations, so the files of a name already in use are overwritten.
                        mfileNameText = input.getText().toString();
                        // For an entry of copy this gives copy_simulation, and the files become
                        // copy_simulation_left.png and copy_simulation_right.png.
                        String filename = mfileNameText + "_simulation";

                        try {
                            System.out.println(filename);
                            File imageL = new File(directory, filename + "_left.png");
                            // A null eye writes no file under the new name, so the copy can hold
                            // only one eye.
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

                        // After the copy is written, the opened simulation is put back to its
                        // loaded state, so the edits exist only under the new name. Saved under
                        // simName itself, the edits are what it now keeps.
                        if (mfileNameText.equals(simName)) {
                            // Moving the restore point forward makes revertToOriginal rewrite the
                            // new bitmaps, so the edits survive when the name is unchanged.
                            oldLeftEyeImage = leftEyeImage;
                            oldRightEyeImage = rightEyeImage;
                        }
                        // For example, opening demo and saving as copy leaves the edits in
                        // copy_simulation_*.png and puts demo_simulation_*.png back as they were
                        // loaded.
                        revertToOriginal();

                        // AboutScreen is started on top and this screen is not finished here, so
                        // it stays in the back stack with its edit_made value unchanged.
                        Intent i = new Intent(getApplicationContext(), AboutScreen.class);
                        startActivity(i);
                    }
                });
                builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                // Dismissing or cancelling the dialog writes nothing and leaves the bitmaps and
                // files as they were.
                builder2.show();
                break;

        }
    }
}
