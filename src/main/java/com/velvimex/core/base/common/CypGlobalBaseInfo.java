/*
 * Keeps the logged-in user's data in SharedPreferences and hands it out as a
 * LoginUserBean.DataBean, alongside two in-memory strings. saveLoginInfo writes each DataBean
 * field under its own key. getLoginUserDataBean rebuilds a fresh DataBean from those keys on every
 * call. clearLoginInfo overwrites the same keys with empty strings and zeros. All three methods
 * must use the same key names and value types for a field to survive the round trip.
 */
package com.velvimex.core.base.common;

import android.content.Context;

import com.velvimex.core.base.bean.LoginUserBean;
import com.velvimex.core.base.utils.CypAppUtils;
import com.velvimex.core.base.utils.SharedPrefersUtils;

/**
 * 描述：
 * APP 全局基本信息：包括登录，用户信息
 */
public class CypGlobalBaseInfo {
    //当前登录用户信息
    private static LoginUserBean.DataBean loginUserDataBean;
    //退出标志
    private static String appExitFlag;

    /**
     * Like appExitFlag, this is held only in a static field and is never written to preferences
     * here, so it starts as null in a new process.
     */
    private static String appCallBack;

    /**
     * Each call reloads from preferences and replaces the cached bean, so a value set through
     * setLoginUserDataBean is overwritten, and edits to a returned bean are not kept unless passed
     * to saveLoginInfo.
     */
    public static LoginUserBean.DataBean getLoginUserDataBean() {
        getLoginInfo();
        return loginUserDataBean;
    }

    public static void setLoginUserDataBean(LoginUserBean.DataBean loginUserDataBean) {
        CypGlobalBaseInfo.loginUserDataBean = loginUserDataBean;
    }


    public static String getAppExitFlag() {
        return appExitFlag;
    }

    public static void setAppExitFlag(String appExitFlag) {
        CypGlobalBaseInfo.appExitFlag = appExitFlag;
    }

    public static String getAppCallBack() {
        return appCallBack;
    }

    public static void setAppCallBack(String appCallBack) {
        CypGlobalBaseInfo.appCallBack = appCallBack;
    }

    /**
     * 获取数据
     */
    private static void getLoginInfo() {
        // Built fresh on each call and needs CypAppUtils.getContext() to be ready; after
        // clearLoginInfo it yields a non-null bean with empty strings and zero ints.
        LoginUserBean.DataBean dataBean = new LoginUserBean.DataBean();
        dataBean.setUid(SharedPrefersUtils.getValue(CypAppUtils.getContext(), "uid", ""));
        dataBean.setMbCode(SharedPrefersUtils.getValue(CypAppUtils.getContext(), "mbCode", ""));
        dataBean.setSpMbCode(SharedPrefersUtils.getValue(CypAppUtils.getContext(), "SpMbCode", ""));
        // The int defaults here match the int values saveLoginInfo stores for ShopId, RId and
        // sourceId; every other key is read with a string default.
        dataBean.setShopId(SharedPrefersUtils.getValue(CypAppUtils.getContext(), "ShopId", 0));
        dataBean.setRId(SharedPrefersUtils.getValue(CypAppUtils.getContext(), "RId", 0));
        dataBean.setSourceId(SharedPrefersUtils.getValue(CypAppUtils.getContext(), "sourceId", 0));
        dataBean.setSsionId(SharedPrefersUtils.getValue(CypAppUtils.getContext(), "ssionId", ""));
        dataBean.setUname(SharedPrefersUtils.getValue(CypAppUtils.getContext(), "uname", ""));
        dataBean.setUMobile(SharedPrefersUtils.getValue(CypAppUtils.getContext(), "UMobile", ""));
        dataBean.setStoreName(SharedPrefersUtils.getValue(CypAppUtils.getContext(), "StoreName", ""));
        dataBean.setBusId(SharedPrefersUtils.getValue(CypAppUtils.getContext(), "BusId",""));
        dataBean.setBusinessId(SharedPrefersUtils.getValue(CypAppUtils.getContext(), "BusinessId", ""));
        dataBean.setPhone(SharedPrefersUtils.getValue(CypAppUtils.getContext(), "Phone", ""));
        setLoginUserDataBean(dataBean);
    }

    /**
     * 存储数据
     */
    public static void saveLoginInfo(Context context, LoginUserBean.DataBean dataBean) {
        // dataBean must be non-null. Fields with null-safe getters are stored as empty strings.
        // uname, BusinessId, BusId and Phone are passed on as they are, and AreaIDs and AreaNames
        // are not stored at all.
        SharedPrefersUtils.putValue(context, "uid", dataBean.getUid());
        SharedPrefersUtils.putValue(context, "mbCode", dataBean.getMbCode());
        SharedPrefersUtils.putValue(context, "SpMbCode", dataBean.getSpMbCode());
        SharedPrefersUtils.putValue(context, "ShopId", dataBean.getShopId());
        SharedPrefersUtils.putValue(context, "RId", dataBean.getRId());
        SharedPrefersUtils.putValue(context, "sourceId", dataBean.getSourceId());
        SharedPrefersUtils.putValue(context, "ssionId", dataBean.getSsionId());
        SharedPrefersUtils.putValue(context, "uname", dataBean.getUname());
        SharedPrefersUtils.putValue(context, "UMobile", dataBean.getUMobile());
        SharedPrefersUtils.putValue(context, "StoreName", dataBean.getStoreName());
        SharedPrefersUtils.putValue(context, "BusinessId", dataBean.getBusinessId());
        SharedPrefersUtils.putValue(context, "BusId",dataBean.getBusId());
        SharedPrefersUtils.putValue(context, "Phone", dataBean.getPhone());
    }

    /**
     * 清除数据
     */
    public static void clearLoginInfo(Context context) {
        // Writes default values rather than removing the keys, using the same value type for each
        // key as saveLoginInfo does.
        SharedPrefersUtils.putValue(context, "uid", "");
        SharedPrefersUtils.putValue(context, "mbCode", "");
        SharedPrefersUtils.putValue(context, "SpMbCode", "");
        SharedPrefersUtils.putValue(context, "ShopId", 0);
        SharedPrefersUtils.putValue(context, "RId", 0);
        SharedPrefersUtils.putValue(context, "sourceId", 0);
        SharedPrefersUtils.putValue(context, "ssionId", "");
        SharedPrefersUtils.putValue(context, "uname", "");
        SharedPrefersUtils.putValue(context, "UMobile", "");
        SharedPrefersUtils.putValue(context, "StoreName","");
        SharedPrefersUtils.putValue(context, "BusinessId", "");
        SharedPrefersUtils.putValue(context, "BusId","");
        SharedPrefersUtils.putValue(context, "Phone", "");
    }
}
