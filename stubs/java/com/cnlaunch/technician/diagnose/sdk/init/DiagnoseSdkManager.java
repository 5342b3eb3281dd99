package com.cnlaunch.technician.diagnose.sdk.init;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Stand-in for the ECU diagnosis SDK, the host of the diagnostic device: it launches nothing real. Its
 * diagnosis screen answers the way the SDK does, by the broadcast "send.cyp.action.save.diagnosedata.success"
 * with the result file's "path", or "send.cyp.action.save.diagnosedata.fail".
 */
public class DiagnoseSdkManager {

    private static final DiagnoseSdkManager INSTANCE = new DiagnoseSdkManager();
    private Context context;

    public static DiagnoseSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Answers a finished diagnosis: success with a readable result file, else failure. */
    public void sendDiagnoseResult(String path) {
        boolean saved = path != null && new File(path).isFile();
        Intent intent = new Intent(saved ? "send.cyp.action.save.diagnosedata.success" : "send.cyp.action.save.diagnosedata.fail");
        intent.setPackage(context.getPackageName());
        if (saved) {
            intent.putExtra("path", path);
        }
        context.sendBroadcast(intent);
    }
}
