package com.velvimex.core.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base screen of the SDKs: shows the subclass's layout, then lets it set itself up.
 */
public abstract class AbsBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        init();
    }

    protected abstract int getLayoutID();

    protected abstract void init();
}
