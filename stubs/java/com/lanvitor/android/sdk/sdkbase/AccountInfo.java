/*
 * Stand-in for the SDK base library's account: user id, token, shop number, phone and free extras;
 * NOT_LOGIN has empty ones.
 */
package com.lanvitor.android.sdk.sdkbase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AccountInfo {

    public static final AccountInfo NOT_LOGIN = new AccountInfo("", "", "", "", null);

    private final String userId;
    private final String token;
    private final String shopNo;
    private final String phone;
    private final Map<String, Object> extras;

    public AccountInfo(String userId, String token, String shopNo, String phone, Map<String, Object> extras) {
        this.userId = userId;
        this.token = token;
        this.shopNo = shopNo;
        this.phone = phone;
        this.extras = extras == null ? Collections.<String, Object>emptyMap() : new HashMap<>(extras);
    }

    public boolean isLoggedIn() {
        return userId != null && !userId.isEmpty();
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getShopNo() {
        return shopNo;
    }

    public String getPhone() {
        return phone;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }
}
