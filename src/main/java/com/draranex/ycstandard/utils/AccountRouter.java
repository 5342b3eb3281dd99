/*
 * Answers a router call for privilege data. It reads the account the SDK currently reports, copies
 * its shop number and the username, orgs, nickname and tokenType extras into a map, and passes
 * that map to Router.invokeCallback under the caller's callback id.
 */
package com.draranex.ycstandard.utils;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号库方法路由
 */
public class AccountRouter {

    public static class Privilege {
        public static void openPrivilege(int callBackId) {
            AccountInfo accountInfo = Sdk.getLazyPattern().getAccountInfo();
            Map<String, Object> result = new HashMap<>(200);
            result.put("shopCode", accountInfo.getShopNo());
            result.put("username", accountInfo.getExtra("username"));
            result.put("orgs",accountInfo.getExtra("orgs"));
            result.put("nickname",accountInfo.getExtra("nickname"));
            result.put("tokenType",accountInfo.getExtra("tokenType"));
            Router.invokeCallback(callBackId, result);
        }
    }

}
