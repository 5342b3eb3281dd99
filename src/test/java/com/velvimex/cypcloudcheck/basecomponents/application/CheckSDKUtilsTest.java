/*
 * Tests the SDK entry points in CheckSDKUtils inside a Robolectric application whose init hooks do
 * nothing. saveDraft writes rows straight into the tb_drivingLicense table through CYPDBHelper.
 * The query and delete calls are then checked through callbacks that append to the shared answers
 * list. Each callback is expected to run before its call returns, because the tests read answers
 * with remove(0) right after the call. An asynchronous answer would make remove(0) throw on an
 * empty list.
 */
package com.velvimex.cypcloudcheck.basecomponents.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.velvimex.core.base.common.CypGlobalBaseInfo;
import com.velvimex.cypcloudcheck.CheckTestApplication;
import com.velvimex.cypcloudcheck.basecomponents.interfaces.InterfaceManage;
import com.velvimex.cypcloudcheck.businesscomponents.db.CYPDBHelper;
import com.velvimex.cypcloudcheck.checks.activity.DraftBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = CheckTestApplication.class)
public class CheckSDKUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds one entry per callback, in arrival order. A query success adds the list itself, a
     * failure adds a string starting with "failed", and a delete success adds "deleted " plus the
     * returned object.
     */
    private final List<Object> answers = new ArrayList<>();

    /**
     * Fills every column the query test reads back; licensephotopath and ordernumber are derived
     * from uuId, so for "u2" they become "/p/u2" and "R-u2".
     */
    static void saveDraft(Context context, String uuId, String license, String reportCode) {
        ContentValues values = new ContentValues();
        values.put("uu_id", uuId);
        values.put("license", license);
        values.put("cartype", "SUV");
        values.put("licensephotopath", "/p/" + uuId);
        values.put("reportcode", reportCode);
        values.put("ordernumber", "R-" + uuId);
        CYPDBHelper.create(context).insert("tb_drivingLicense", values);
    }

    @Test
    public void startCloudCheckKeepsLoginAndOpensDraftBoxByRoute() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The call should start DraftBoxActivity from the host and store the shop code, user id
        // and report number in the global login bean, where the asserts below read them back.
        CheckSDKUtils.startCloudCheck(host, "shop1", "key", "secret", "", "user1", "R-9");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(DraftBoxActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("shop1", CypGlobalBaseInfo.getLoginUserDataBean().getSpMbCode());
        assertEquals("user1", CypGlobalBaseInfo.getLoginUserDataBean().getUid());
        assertEquals("R-9", CypGlobalBaseInfo.getLoginUserDataBean().getBusinessId());
    }

    private InterfaceManage.ICallBackQueryDraftData queryAnswer() {
        return new InterfaceManage.ICallBackQueryDraftData() {
            @Override
            public void onSuccessQueryDraftData(List datas) {
                answers.add(datas);
            }

            @Override
            public void onFailed(String s) {
                answers.add("failed " + s);
            }
        };
    }

    private InterfaceManage.ICallBackResult deleteAnswer() {
        return new InterfaceManage.ICallBackResult() {
            @Override
            public void onCallBackResultSuccess(Object o) {
                answers.add("deleted " + o);
            }

            @Override
            public void onCallBackResultFailure(String s) {
                answers.add("failed " + s);
            }
        };
    }

    @Test
    public void queryAnswersEveryDraftWithItsColumnsAndDeleteRemovesOneById() {
        saveDraft(context, "u1", "京A11111", "RC1");
        saveDraft(context, "u2", "京B22222", "RC2");

        CheckSDKUtils.queryDraftListData(context, "shop", "k", "s", "", "138", queryAnswer());
        List<Map> drafts = (List<Map>) answers.remove(0);
        assertEquals(2, drafts.size());
        // Index 0 holds the second row saved, so the query is expected to answer the latest insert
        // first.
        Map newest = drafts.get(0);
        assertEquals("u2", newest.get("uu_id"));
        assertEquals("京B22222", newest.get("license"));
        assertEquals("SUV", newest.get("cartype"));
        assertEquals("/p/u2", newest.get("licensephotopath"));
        assertEquals("RC2", newest.get("reportcode"));
        assertEquals("R-u2", newest.get("ordernumber"));

        CheckSDKUtils.deleteDraftData(context, "u1", deleteAnswer());
        assertEquals("deleted u1", answers.remove(0));
        // Deleting the same id again finds no row and must reach onCallBackResultFailure rather
        // than succeed twice.
        CheckSDKUtils.deleteDraftData(context, "u1", deleteAnswer());
        assertTrue(((String) answers.remove(0)).startsWith("failed"));

        CheckSDKUtils.queryDraftListData(context, "shop", "k", "s", "", "138", queryAnswer());
        drafts = (List<Map>) answers.remove(0);
        assertEquals(1, drafts.size());
        assertEquals("u2", drafts.get(0).get("uu_id"));
    }

    @Test
    public void queryOfAnUnreadableStoreAnswersTheReason() {
        // Dropping the table makes the query's read fail, and that failure must arrive through
        // onFailed instead of as an exception out of queryDraftListData.
        CYPDBHelper.create(context).getWritableDatabase().execSQL("DROP TABLE tb_drivingLicense");
        CheckSDKUtils.queryDraftListData(context, "shop", "k", "s", "", "138", queryAnswer());
        assertTrue(((String) answers.get(0)).startsWith("failed"));
    }
}
