/*
 * Holds one app-wide flag telling whether an AR headset is in use.
 */
package com.vuforia.samples.ARVR.ui.ActivityList;

import android.app.Application;

public class Options extends Application {

    public boolean usingARHeadset = false;

    public void setUsingARHeadset(boolean var) {
        usingARHeadset = var;
    }

    public boolean getUsingARHeadset() {
        return usingARHeadset;
    }

}
