package com.cnlaunch.technician.diagnose.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cnlaunch.technician.diagnose.sdk.init.DiagnoseSdkManager;

/**
 * Stand-in for the ECU diagnosis SDK's screen: no diagnostic device can be had here, so it answers that the
 * diagnosis failed and closes.
 */
public class DiagnoseMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DiagnoseSdkManager.getInstance().sendDiagnoseResult(null);
        finish();
    }
}
