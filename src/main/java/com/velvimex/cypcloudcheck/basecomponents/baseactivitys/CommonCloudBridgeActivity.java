package com.velvimex.cypcloudcheck.basecomponents.baseactivitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvimex.cypcloudcheck.checks.model.CommonModel;

/**
 * A screen without a view that bridges a host's call into the SDK: it asks CommonModel.copyReport for a copy
 * of the report in its extras; the copy opens the entry screen and finishes this one.
 */
public class CommonCloudBridgeActivity extends Activity {

    public static void startCopyReport(Activity activity, String reportCode, String sCarSourceID, String uid,
                                       String userMemberCode, String externalUniqueId) {
        Intent intent = new Intent(activity, CommonCloudBridgeActivity.class);
        intent.putExtra("reportCode", reportCode);
        intent.putExtra("sCarSourceID", sCarSourceID);
        intent.putExtra("uid", uid);
        intent.putExtra("userMemberCode", userMemberCode);
        intent.putExtra("externalUniqueId", externalUniqueId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        CommonModel.getInstance().copyReport(this, "", intent.getStringExtra("reportCode"), 0,
                intent.getStringExtra("sCarSourceID"), "", intent.getStringExtra("uid"),
                intent.getStringExtra("userMemberCode"), intent.getStringExtra("externalUniqueId"));
    }
}
