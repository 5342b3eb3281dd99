package com.velvimex.cypcloudcheck.basecomponents.interfaces;

/**
 * The answer of a cloud-check request: the data, or the reason it failed.
 */
public interface ICommonDataCallBack {
    void onSuccess(Object o);

    void onFailure(String msg, Object o);
}
