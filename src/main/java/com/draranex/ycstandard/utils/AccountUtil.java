/*
 * Keeps the current account in memory and mirrors it into the private "account" SharedPreferences
 * file so it survives restarts. Loading the class restores the saved account, or
 * AccountInfo.NOT_LOGIN when no user id was stored, and if logged in announces it to the SDK
 * account notifier on the main thread. login and logout may be called from any thread, but they do
 * their work in runnables posted to the main looper. The in-memory account, the stored fields and
 * the notifications therefore change in posting order, and only after the caller returns.
 */
package com.draranex.ycstandard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Scut账号管理中心
 */
public final class AccountUtil {
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_TOKEN = "userToken";
    private static final String KEY_USER_PHONE = "userPhone";
    public static final String KEY_USER_ROLE = "userRoles";
    public static final String KEY_SHOP_CODE = "shopCode";

    /**
     * Created during class loading, so Sdk host info must already hold the application before this
     * class is first touched.
     */
    private static final SharedPreferences sUserAccountSp = Sdk.getHostInfo().getApplication()
            .getSharedPreferences("account", Context.MODE_PRIVATE);

    /**
     * Every state change goes through this handler, which serializes the startup notification,
     * login and logout on the main thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Read without locking by getCurrentAccountInfo; written only by the static initializer and
     * inside main-thread runnables.
     */
    private static AccountInfo sCurrentAccountInfo;

    static {
        String userId = sUserAccountSp.getString(KEY_USER_ID, "");
        String userToken = sUserAccountSp.getString(KEY_USER_TOKEN, "");
        String SHOP_CODE = sUserAccountSp.getString(KEY_SHOP_CODE, "");
        Integer  auditStatus = sUserAccountSp.getInt("auditStatus", 0);// 审核状态
        String  userPhone= sUserAccountSp.getString("phone", "");//手机号
        String  orgs= sUserAccountSp.getString("orgs", "");
        String username = sUserAccountSp.getString("username", "");
        String nickname = sUserAccountSp.getString("nickname", "");
        String tokenType = sUserAccountSp.getString("tokenType", "");

        AccountInfo accountInfo;
        // An empty or missing stored user id means logged out, which is also what logout leaves
        // behind because it writes empty strings rather than removing keys.
        if (TextUtils.isEmpty(userId)) {
            accountInfo = AccountInfo.NOT_LOGIN;
        } else {
            Map<String, Object> extras = new ArrayMap<>();
            extras.put(KEY_USER_ROLE, sUserAccountSp.getString(KEY_USER_ROLE, ""));
            extras.put("auditStatus", sUserAccountSp.getInt("auditStatus", 0));
            // A missing phone extra defaults to the string "0" here, not to an empty string.
            extras.put("phone", sUserAccountSp.getString("phone", "0"));
            extras.put("orgs", sUserAccountSp.getString("orgs", ""));

            extras.put("username", sUserAccountSp.getString("username", ""));
            extras.put("nickname", sUserAccountSp.getString("nickname", ""));
            extras.put("tokenType", sUserAccountSp.getString("tokenType", ""));

            // The AccountInfo phone argument comes from the "userPhone" key, separate from the
            // "phone" extra stored alongside it.
            accountInfo = new AccountInfo(userId, userToken, SHOP_CODE,
                    sUserAccountSp.getString(KEY_USER_PHONE, ""), extras);
        }
        sCurrentAccountInfo = accountInfo;

        if (sCurrentAccountInfo.isLoggedIn()) {
            // The runnable captures the restored account so listeners hear of it on the main
            // thread after class loading finishes; it passes false where login passes true.
            final AccountInfo accountInfoCopy = sCurrentAccountInfo;
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Sdk.accountNotifier().notifyAccountLoggedIn(accountInfoCopy, false);
                }
            });
        }

    }

    @AnyThread
    @NonNull
    public static AccountInfo getCurrentAccountInfo() {
        // Right after login or logout is called, this still returns the previous account until the
        // posted runnable has run on the main thread.
        return sCurrentAccountInfo;
    }

    @AnyThread
    public static void login(final String userId, final String userToken, final String userPhone,
                             final String SHOP_CODE, final String roles, Integer auditStatus,String phone,String orgs,String username,String nickname,String tokenType) {
        final Map<String, Object> extras = new HashMap<>();
        extras.put(KEY_USER_ROLE, roles);
        // A null auditStatus becomes 0 both in the extras and in preferences, matching the default
        // read at startup.
        extras.put("auditStatus", auditStatus == null ? 0 : auditStatus);
        extras.put("phone", phone);
        extras.put("orgs", orgs);
        extras.put("username", username);
        extras.put("nickname", nickname);
        extras.put("tokenType", tokenType);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountInfo accountInfo =
                        new AccountInfo(userId, userToken, SHOP_CODE, userPhone, extras);
                // Memory is updated before the preferences write and the notification, so
                // listeners that call getCurrentAccountInfo see the new account.
                sCurrentAccountInfo = accountInfo;
                // apply writes asynchronously; the static initializer reads these same keys back
                // on the next process start.
                sUserAccountSp.edit()
                        .putString(KEY_USER_ID, userId)
                        .putString(KEY_USER_TOKEN, userToken)
                        .putString(KEY_USER_PHONE, userPhone)
                        .putString(KEY_USER_ROLE, roles)
                        .putString(KEY_SHOP_CODE, SHOP_CODE)
                        .putInt("auditStatus", auditStatus == null ? 0 : auditStatus)
                        .putString("phone", phone)
                        .putString("username", username)
                        .putString("orgs", orgs)
                        .putString("nickname", nickname)
                        .putString("tokenType", tokenType)
                        .apply();

                Sdk.accountNotifier().notifyAccountLoggedIn(accountInfo, true);
            }
        });
    }

    @AnyThread
    public static void logout() {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountInfo accountInfo = sCurrentAccountInfo;
                try {
                    // Listeners receive the account being logged out, still current here; the
                    // finally block clears memory and preferences even if a listener throws.
                    Sdk.accountNotifier().notifyAccountLoggedOut(accountInfo, true);
                } finally {
                    sCurrentAccountInfo = AccountInfo.NOT_LOGIN;
                    // Keys are overwritten with empty values and 0 instead of removed; the empty
                    // user id is what makes the next start treat the account as logged out.
                    sUserAccountSp.edit()
                            .putString(KEY_USER_ID, "")
                            .putString(KEY_USER_TOKEN, "")
                            .putString(KEY_USER_PHONE, "")
                            .putString(KEY_USER_ROLE, "")
                            .putString(KEY_SHOP_CODE, "")
                            .putInt("auditStatus", 0)
                            .putString("phone", "")
                            .putString("username", "")
                            .putString("orgs", "")
                            .putString("nickname", "")
                            .putString("tokenType", "")
                            .apply();
                }
            }
        });
    }

    public static void privilege(int callBackId) {
        // Reads the account from the SDK's lazy pattern rather than from sCurrentAccountInfo, then
        // replies through the router with the shop code and four extras.
        AccountInfo accountInfo = Sdk.getLazyPattern().getAccountInfo();
        Map<String, Object> result = new HashMap<>(200);
        result.put("shopCode", accountInfo.getShopNo());
        result.put("username", accountInfo.getExtra("username"));
        result.put("orgs", accountInfo.getExtra("orgs"));
        result.put("nickname", accountInfo.getExtra("nickname"));
        result.put("tokenType", accountInfo.getExtra("tokenType"));
        Router.invokeCallback(callBackId, result);
    }
}
