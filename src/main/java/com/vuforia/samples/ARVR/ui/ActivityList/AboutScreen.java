/*
 * Lists the simulations saved in customSavedDirectory and starts the next screen for the create
 * button, a tap or a long press. The AR headset flag lives in the shared Options application
 * object. The checkbox writes it and every click reads it at that moment, so toggling it changes
 * which class later launches use. The list is rebuilt from the directory in onResume.
 */
package com.vuforia.samples.ARVR.ui.ActivityList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.vuforia.samples.ARVR.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Home screen: the headset setting, a button to create a simulation and the list of saved ones.
 * The headset flag decides whether the AR or the no-AR screens open.
 */
public class AboutScreen extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Only left files name a simulation, so a pair saved without its left file is not listed.
     */
    private static final String LEFT_FILE_END = "_simulation_left.png";

    Options mOptions;
    ArrayAdapter<String> mSimulations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_screen);

        // The app's Application must be an Options, or this cast throws.
        mOptions = (Options) getApplication();

        CheckBox headset = (CheckBox) findViewById(R.id.headset_checkbox);
        // The saved value is shown before the listener is attached, so this setChecked does not
        // write it back.
        headset.setChecked(mOptions.getUsingARHeadset());
        headset.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOptions.setUsingARHeadset(isChecked);
            }
        });

        findViewById(R.id.create_simulation_button).setOnClickListener(this);

        mSimulations = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.simulation_list);
        list.setAdapter(mSimulations);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again each time, so that a simulation saved, copied or deleted shows at once.
        ArrayList<String> names = new ArrayList<String>();
        String[] files = getDir("customSavedDirectory", Context.MODE_PRIVATE).list();
        for (String file : files) {
            if (file.endsWith(LEFT_FILE_END)) {
                // Cutting the 20-character suffix turns beach_simulation_left.png into beach.
                names.add(file.substring(0, file.length() - LEFT_FILE_END.length()));
            }
        }
        // Plain String order, so beach comes before city and upper case sorts before lower case.
        Collections.sort(names);
        mSimulations.clear();
        mSimulations.addAll(names);
    }

    @Override
    public void onClick(View view) {
        // Only the create button is registered with this listener, so the view is not checked.
        startActivity(new Intent(this, mOptions.getUsingARHeadset()
                ? CreateSimulationScreen.class : CreateSimulationScreenNoAR.class));
    }

    // Tap: the main preview of a saved (custom) simulation
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, mOptions.getUsingARHeadset()
                ? PreviewScreenMain.class : PreviewScreenMainNoAR.class);
        i.putExtra("sim_name", mSimulations.getItem(position));
        // isCustom is sent only from a tap; the long-press preview gets sim_name alone.
        i.putExtra("isCustom", true);
        startActivity(i);
    }

    // Long press: the preview that can also delete
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, mOptions.getUsingARHeadset()
                ? PreviewScreen.class : PreviewScreenNoAr.class);
        i.putExtra("sim_name", mSimulations.getItem(position));
        startActivity(i);
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }
}
