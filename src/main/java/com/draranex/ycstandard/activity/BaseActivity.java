/*
 * Base activity that records whether it sits between onStart and onStop and exposes this through
 * isVisible. It also logs the concrete subclass name on each start.
 */
package com.draranex.ycstandard.activity;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public abstract class BaseActivity extends AppCompatActivity {

    private boolean isVisible = false;

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
        Log.i("BaseActivity", getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        isVisible = false;
        super.onStop();
    }

    public boolean isVisible() {
        return isVisible;
    }
}
