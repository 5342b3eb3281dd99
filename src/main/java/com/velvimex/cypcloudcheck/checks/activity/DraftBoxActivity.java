/*
 * Shows the cloud-detection draft box. On each resume it reads the ten newest rows of the
 * tb_drivingLicense table through CYPDBHelper and lists them with DraftListAdapter. The toolbar's
 * right text asks for confirmation, then deletes every row of that table and refreshes the list.
 * The bottom bar opens a new entry screen. Leaving by the toolbar back arrow or the back key posts
 * a CloudCheckBackTabEvent on EventBus. dbHelper and adapter are created in searchDraftBox, so the
 * delete path relies on onResume having run.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.velvimex.core.base.common.CypGlobalBaseInfo;
import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.basecomponents.baseactivitys.BaseActivity;
import com.velvimex.cypcloudcheck.basecomponents.dialog.DialogUtils;
import com.velvimex.cypcloudcheck.basecomponents.utils.IntentUtil;
import com.velvimex.cypcloudcheck.businesscomponents.db.CYPDBHelper;
import com.velvimex.cypcloudcheck.checks.adapter.DraftListAdapter;
import com.velvimex.cypcloudcheck.checks.event.CloudCheckBackTabEvent;
import com.velvimex.cypcloudcheck.checks.event.CloudCheckBackTabEventData;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

@Route(path = "/cloudcheck/draftbox")
public class DraftBoxActivity extends BaseActivity {
    @BindView(R.id.lv_cloud_draftbox)
    ListView lvCloudDraftbox;
    @BindView(R.id.draftbox_bottom)
    LinearLayout draftboxBottom;
    /**
     * This names the only table this screen reads and clears. The SQL strings below spell the name
     * out literally.
     */
    private final String drivingLicenseTable = "tb_drivingLicense";
    private CYPDBHelper dbHelper;
    DraftListAdapter adapter;
    /**
     * Set in onCreate to the most recently created screen.
     */
    public static DraftBoxActivity instance;

    @Autowired
    String uu_id;

    /**
     * Deletes every row of the draft table. Exceptions are passed up so that deleteDraftAll can
     * show its failure toast.
     */
    private void deleteDraftall() throws Exception {
        String userId = "";
        if (CypGlobalBaseInfo.getLoginUserDataBean() != null && CypGlobalBaseInfo.getLoginUserDataBean().getSpMbCode() != null) {
            userId = CypGlobalBaseInfo.getLoginUserDataBean().getSpMbCode();
        }
        try {
            dbHelper.deleteall(drivingLicenseTable);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    protected void init() {
        this.setToolBarTitle("云检测录入");
        this.setToobarRightText("清空草稿");
    }

    /**
     * Opens this screen by its ARouter path with an empty bundle, so uu_id stays null when it is
     * launched this way.
     */
    public static void startIntentCloudDetectionDraftBoxActivity(Activity activity) {
        IntentUtil.aRouterIntent(activity, "/cloudcheck/draftbox", new Bundle());
    }

    @Override
    protected int bindLayoutID() {
        return R.layout.check_draftbox;
    }

    @Override
    protected void onClickToolbarLeft() {
        // Posts the back-to-tab event with type 0 before the screen closes.
        startTabCloudRecord(0);
        finish();
    }

    /**
     * 清空全部草稿
     */
    @Override
    protected void onClickToolbarRightText() {
        // The first listener belongs to the cancel button and only logs. Only the confirm listener
        // deletes.
        DialogUtils.showMessageDialog(
                this,
                "提示",
                "是否清空全部草稿？",
                "取消",
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("GARAGE", "onClick: ddd");

                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("GARAGE", "onClick: ddd");
                        deleteDraftAll();
                    }
                });
    }

    private void deleteDraftAll() {
        try {
            deleteDraftall();

            // Re-queries the whole table, without the ten-row limit or the ordering used on
            // resume. After a delete that succeeds, this list is empty.
            ArrayList<HashMap<String, Object>> DatalistMap = dbHelper.queryBySqlReturnArrayList("SELECT * FROM 'tb_drivingLicense'");
            // The adapter's list is replaced rather than edited, so notifyDataSetChanged then
            // shows the new rows.
            adapter.mListData = DatalistMap;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any failure, whether in the delete or the re-query, leaves the shown list as it was
            // and shows a toast.
            Toast.makeText(DraftBoxActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the list is refreshed whenever the user comes back to
        // this screen.
        searchDraftBox();
    }

    private void searchDraftBox() {
        // The helper is created once and then reused on later resumes and by the delete path.
        if (dbHelper == null) {
            dbHelper = CYPDBHelper.create(this);
        }
        // Shows the ten rows with the highest _id first. Older drafts are not listed.
        String sql = "SELECT  * FROM 'tb_drivingLicense'ORDER BY _id DESC LIMIT 10";
        ArrayList<HashMap<String, Object>> DatalistMap = dbHelper.queryBySqlReturnArrayList(sql);

        // A new adapter is built on each resume, and it becomes the one that deleteDraftAll
        // updates.
        adapter = new DraftListAdapter(this);

        adapter.mListData.clear();
        adapter.mListData = DatalistMap;
        lvCloudDraftbox.setAdapter(adapter);
        // The listener is set again on every resume, and each call replaces the previous one.
        draftboxBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudDetectionEntryActivity.startIntentCloudDetectionActivity(DraftBoxActivity.this, "", "", "1", 102);

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back posts the event, so it is posted once per press. super still
        // runs, so default back handling closes the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            startTabCloudRecord(0);
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * The tab index is always 0 whatever type is. type only carries the caller's value, which is 0
     * at both call sites.
     */
    private void startTabCloudRecord(int type) {
        CloudCheckBackTabEventData backTabEventData = new CloudCheckBackTabEventData();
        backTabEventData.setTabIndex(0);
        backTabEventData.setType(type);
        EventBus.getDefault().post(new CloudCheckBackTabEvent(backTabEventData));
    }
}
