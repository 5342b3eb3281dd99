/*
 * Screen shown while the service is under maintenance: it displays the URL that
 * startSystemMaintaining passes in the maintainingUrl extra, and its button leaves the app.
 */
package com.velvimex.core.base.versionupgrade;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvimex.core.R;
import com.velvimex.core.base.activity.AbsBaseActivity;

public class ServiceSystemMaintainingActivity extends AbsBaseActivity {
    Button btn_exit;
    @Override
    protected int getLayoutID() {
        return R.layout.activity_service_system_maintaining;
    }

    @Override
    protected void init() {
        btn_exit = (Button) findViewById(R.id.btn_exit);
        ((TextView) findViewById(R.id.tv_maintaining_url)).setText(getIntent().getStringExtra("maintainingUrl"));
        setListener();
    }

    private void setListener() {
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this activity and the ones below it in the task that share its
                // affinity.
                finishAffinity();
            }
        });
    }

}
