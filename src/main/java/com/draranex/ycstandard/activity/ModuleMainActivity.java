/*
 * Entry screen that reads launch parameters from the intent's "datas" bundle and asks for the
 * phone-state permission every time it is created. The permission result decides what happens
 * next: it either closes the screen or hands the stored parameters to
 * CheckSDKUtils.startCloudCheck. The screen never stays open past onStop.
 */
package com.draranex.ycstandard.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.velvimex.cypcloudcheck.basecomponents.application.CheckSDKUtils;
import com.draranex.ycstandard.R;

public class ModuleMainActivity extends AppCompatActivity {
    private String shopMemberCode = "";
    private String appkey = "";
    private String secretKey = "";
    private String userId = "";
    private String reservationNo = "";
    private String Method = "";
    private Button cloud_check_btn;
    public Bundle bundle;
    /**
     * Request code sent with the phone-state request; onRequestPermissionsResult handles only
     * results carrying this value.
     */
    public static int CODE_FOR_WRITE_PERMISSION = 14;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_main);
        // The launching intent must carry a "datas" bundle. Without one, getBundleExtra returns
        // null and the getString calls below throw before any permission is requested.
        bundle = getIntent().getBundleExtra("datas");
        shopMemberCode = bundle.getString("shopMemberCode");
        appkey = bundle.getString("appkey");
        secretKey = bundle.getString("secretKey");
        userId = bundle.getString("userId");
        Method = bundle.getString("Method");
        reservationNo = bundle.getString("reservationNo");
        boolean isPermissionOk = ContextCompat.checkSelfPermission(this.getApplication(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;

        // The request is made whether or not the permission is already granted, so the result
        // callback always runs and picks the next step.
        ActivityCompat.requestPermissions(ModuleMainActivity.this, new String[]{
                Manifest.permission.READ_PHONE_STATE
        }, CODE_FOR_WRITE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            // An empty grantResults array counts as a denial and closes the screen, just like an
            // explicit refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意授权
                if ("getCYPAllDraftDatas".equals(Method)) {
                    this.finish();
                } else {
                    // Passes the stored bundle values in order, with an empty string in the fifth
                    // position.
                    CheckSDKUtils.startCloudCheck(ModuleMainActivity.this, shopMemberCode, appkey, secretKey, "", userId, reservationNo);
                }
            } else {
                this.finish();
            }
        }
    }

    // The permission prompt only pauses this screen; it finishes once another screen covers it.
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
