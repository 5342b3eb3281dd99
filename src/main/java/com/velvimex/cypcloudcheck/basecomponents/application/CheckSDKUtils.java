package com.velvimex.cypcloudcheck.basecomponents.application;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velvimex.core.base.bean.LoginUserBean;
import com.velvimex.core.base.common.CypGlobalBaseInfo;
import com.velvimex.core.base.utils.CypAppUtils;
import com.velvimex.cypcloudcheck.basecomponents.baseactivitys.CommonCloudBridgeActivity;
import com.velvimex.cypcloudcheck.basecomponents.interfaces.InterfaceManage;
import com.velvimex.cypcloudcheck.businesscomponents.db.CYPDBHelper;
import com.velvimex.cypcloudcheck.checks.activity.DraftBoxActivity;

/**
 * The cloud-check SDK's entry calls: start the check from the draft box, and read or delete drafts.
 */
public class CheckSDKUtils {

    /**
     * Keeps the caller's shop, user and reservation as the SDK's login info, then opens the draft
     * box. appKey and secretKey are handed in by the host; the SDK checks neither here.
     */
    public static void startCloudCheck(Activity activity, String shopMemberCode, String appKey, String secretKey,
                                       String unused, String userId, String reservationNo) {
        login(activity, shopMemberCode, userId, reservationNo);
        DraftBoxActivity.startIntentCloudDetectionDraftBoxActivity(activity);
    }

    /** Answers every draft as a map of its columns, or the reason it could not. */
    public static void queryDraftListData(Context context, String shopMemberCode, String appKey, String secretKey,
                                          String unused, String userId, InterfaceManage.ICallBackQueryDraftData callBack) {
        try {
            callBack.onSuccessQueryDraftData(CYPDBHelper.create(context)
                    .queryBySqlReturnArrayList("SELECT * FROM tb_drivingLicense ORDER BY _id DESC"));
        } catch (Exception e) {
            callBack.onFailed("草稿查询失败：" + e.getMessage());
        }
    }

    /** Deletes the draft whose uu_id is given; an id that no draft holds is a failure. */
    public static void deleteDraftData(Context context, String uuId, InterfaceManage.ICallBackResult callBack) {
        int deleted;
        try {
            deleted = CYPDBHelper.create(context).delete("tb_drivingLicense", "uu_id = ?", uuId);
        } catch (Exception e) {
            callBack.onCallBackResultFailure("草稿删除失败：" + e.getMessage());
            return;
        }
        if (deleted > 0) {
            callBack.onCallBackResultSuccess(uuId);
        } else {
            callBack.onCallBackResultFailure("草稿不存在：" + uuId);
        }
    }

    /**
     * Opens a rejected report for editing: keeps the shop and user as the SDK's login info,
     * as startCloudCheck does, then CommonCloudBridgeActivity copies the report for the car source,
     * with the reservation as its external id. appKey, secretKey and the mobile are
     * handed in by the host; the SDK checks none of them here.
     */
    public static void authorizeEditReport(Activity activity, String shopMemberCode, String appKey, String secretKey, String mobile,
                                           String userId, String reservationNo, String carSourceId, String reportCode) {
        if (activity == null) {
            return;
        }
        login(activity, shopMemberCode, userId, reservationNo);
        CommonCloudBridgeActivity.startCopyReport(activity, reportCode, carSourceId, userId, shopMemberCode, reservationNo);
    }

    private static void login(Activity activity, String shopMemberCode, String userId, String reservationNo) {
        initSdk(activity);
        LoginUserBean.DataBean dataBean = new LoginUserBean.DataBean();
        dataBean.setSpMbCode(shopMemberCode);
        dataBean.setUid(userId);
        dataBean.setBusinessId(reservationNo);
        CypGlobalBaseInfo.saveLoginInfo(activity, dataBean);
    }

    private static void initSdk(Activity activity) {
        if (CypAppUtils.getContext() == null) {
            CypAppUtils.setContext(activity);
        }
        // Does nothing when the app has already started the router.
        ARouter.init(activity.getApplication());
    }
}
