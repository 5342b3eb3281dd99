package com.velvimex.core.base.versionupgrade;

import android.view.View;
import android.widget.Button;

import com.velvimex.core.base.activity.AbsBaseActivity;

/**
 * Screen started for check state 4; the maintenance URL arrives in the extra "maintainingUrl".
 */
public class ServiceSystemMaintainingActivity extends AbsBaseActivity {
    Button btn_exit;
    @Override
    protected int getLayoutID() {
        return 0;
    }

    @Override
    protected void init() {
        setListener();
    }

    private void setListener() {
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

}
