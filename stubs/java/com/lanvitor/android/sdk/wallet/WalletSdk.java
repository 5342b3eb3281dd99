/*
 * Stand-in for the wallet SDK (com.lanvitor.android.sdk.wallet), a payment service that is not rebuilt: it keeps
 * the app's settings only and makes no payment.
 */
package com.lanvitor.android.sdk.wallet;

public final class WalletSdk {

    private static WalletSdk sInstance;

    private String businessCode;
    private String walletServerBaseUrl;
    private boolean posCollection;
    private boolean withdraw;

    private WalletSdk() {
    }

    public static WalletSdk init() {
        sInstance = new WalletSdk();
        return sInstance;
    }

    public static WalletSdk getInstance() {
        return sInstance;
    }

    public WalletSdk setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
        return this;
    }

    public WalletSdk setWalletServerBaseUrl(String url) {
        this.walletServerBaseUrl = url;
        return this;
    }

    public WalletSdk enablePosCollection(boolean enable) {
        this.posCollection = enable;
        return this;
    }

    public WalletSdk enableWithdraw(boolean enable) {
        this.withdraw = enable;
        return this;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public String getWalletServerBaseUrl() {
        return walletServerBaseUrl;
    }

    public boolean isPosCollectionEnabled() {
        return posCollection;
    }

    public boolean isWithdrawEnabled() {
        return withdraw;
    }
}
