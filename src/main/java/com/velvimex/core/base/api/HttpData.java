/*
 * Builds the header map sent with requests: AppCode always, plus Uid and SsionId from the stored
 * login user once the application context has been set.
 */
package com.velvimex.core.base.api;

import com.velvimex.core.base.bean.LoginUserBean;
import com.velvimex.core.base.common.CypGlobalBaseInfo;
import com.velvimex.core.base.utils.CypAppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Common request headers of the SDKs: the app code and the logged-in user's session.
 */
public class HttpData {

    public static Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("AppCode", CypAppUtils.getAppCode());
        // Before the context is set, only AppCode goes out.
        if (CypAppUtils.getContext() != null) {
            LoginUserBean.DataBean user = CypGlobalBaseInfo.getLoginUserDataBean();
            header.put("Uid", user.getUid());
            header.put("SsionId", user.getSsionId());
        }
        return header;
    }
}
