/*
 * Shows the car id, report code and check type passed in by startIntentCloudDetectionActivity, and
 * lets the user type a licence plate and car type. Save stores them with the report code and car
 * id as a new row of tb_drivingLicense and returns RESULT_OK. Submit sends the same fields as JSON
 * through CloudDetectionModel and only toasts the answer, leaving the screen open. BaseActivity's
 * ButterKnife call binds the views before init runs.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.basecomponents.baseactivitys.BaseActivity;
import com.velvimex.cypcloudcheck.basecomponents.dialog.DialogUtils;
import com.velvimex.cypcloudcheck.basecomponents.interfaces.ICommonDataCallBack;
import com.velvimex.cypcloudcheck.businesscomponents.db.CYPDBHelper;
import com.velvimex.cypcloudcheck.checks.model.CloudDetectionModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * 云检测录入: the car's licence plate and type; saving keeps them as a draft of the draft box.
 */
public class CloudDetectionEntryActivity extends BaseActivity {
    /**
     * These views are bound by ButterKnife in BaseActivity.onCreate, so they are ready in init and
     * not before.
     */
    @BindView(R.id.tv_entry_car_id)
    TextView tvCarId;
    @BindView(R.id.tv_entry_report_code)
    TextView tvReportCode;
    @BindView(R.id.tv_entry_check_type)
    TextView tvCheckType;
    @BindView(R.id.et_entry_license)
    EditText etLicense;
    @BindView(R.id.et_entry_cartype)
    EditText etCarType;
    @BindView(R.id.btn_entry_save)
    View btnSave;
    @BindView(R.id.btn_entry_submit)
    View btnSubmit;

    private String carId;
    private String reportCode;

    /**
     * Opened for a result: requestCode comes back to the caller's onActivityResult, with RESULT_OK
     * only after a draft is saved.
     */
    public static void startIntentCloudDetectionActivity(Activity activity, String carId, String reportCode,
                                                         String checkType, int requestCode) {
        Intent intent = new Intent(activity, CloudDetectionEntryActivity.class);
        intent.putExtra("carId", carId);
        intent.putExtra("reportCode", reportCode);
        intent.putExtra("checkType", checkType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int bindLayoutID() {
        return R.layout.check_cloud_detection_entry;
    }

    @Override
    protected void init() {
        setToolBarTitle("云检测录入");
        // Kept in fields because both submit and saveDraft need them; checkType is read again from
        // the Intent each time.
        carId = getIntent().getStringExtra("carId");
        reportCode = getIntent().getStringExtra("reportCode");
        tvCarId.setText(carId);
        tvReportCode.setText(reportCode);
        tvCheckType.setText(getIntent().getStringExtra("checkType"));
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraft();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** Posts the entry to the server; the answer or the failure text is shown. */
    private void submit() {
        JSONObject entry = new JSONObject();
        try {
            entry.put("carId", carId);
            entry.put("reportCode", reportCode);
            entry.put("checkType", getIntent().getStringExtra("checkType"));
            // Plate and car type are trimmed, so spaces typed around them are not sent.
            entry.put("license", etLicense.getText().toString().trim());
            entry.put("carType", etCarType.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CloudDetectionModel().saveCloudInfoMode(this, entry, new ICommonDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The answer object is added to the toast text through its toString.
                DialogUtils.showToast(CloudDetectionEntryActivity.this, "提交成功：" + o);
            }

            @Override
            public void onFailure(String msg, Object o) {
                DialogUtils.showToast(CloudDetectionEntryActivity.this, msg);
            }
        });
    }

    private void saveDraft() {
        String license = etLicense.getText().toString().trim();
        // An empty or all-space plate stops here with a toast, and nothing is stored.
        if (license.isEmpty()) {
            DialogUtils.showToast(this, "请输入车牌号");
            return;
        }
        ContentValues values = new ContentValues();
        // Each save gets a fresh UUID, so saving the same plate twice gives two draft rows.
        values.put("uu_id", UUID.randomUUID().toString());
        values.put("license", license);
        values.put("cartype", etCarType.getText().toString().trim());
        // No photo is taken here, so the path is empty. A missing report code or car id is stored
        // as empty text, and the car id goes into ordernumber.
        values.put("licensephotopath", "");
        values.put("reportcode", reportCode == null ? "" : reportCode);
        values.put("ordernumber", carId == null ? "" : carId);
        // insert throws on failure, so the result is set and the screen closes only when the row
        // was written.
        CYPDBHelper.create(this).insert("tb_drivingLicense", values);
        setResult(RESULT_OK);
        finish();
    }
}
